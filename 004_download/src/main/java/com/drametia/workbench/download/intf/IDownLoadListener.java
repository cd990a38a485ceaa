package com.drametia.workbench.download.intf;

import com.drametia.workbench.download.model.DownloadTask;

/**
 * 下载通知接口，不同的界面实现该接口，重点处理 {@link IDownLoadListener#downLoadRefresh(DownloadTask)}接口<br>
 * 主界面接收到下载服务的通知后，需要在这里刷新界面上的每个下载任务
 */
public interface IDownLoadListener {
	/**
	 * 下载监听，主界面实现
	 * @param task
	 */
	public void downLoadRefresh(DownloadTask task);
}
