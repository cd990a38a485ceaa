package com.drametia.workbench.download.intf;

import com.drametia.workbench.download.model.DownloadResource;

import java.util.List;

/***
 * 功能介绍:
 *  下载控制接口
 */
public interface IDownloadControl {
	/**
	 * 启动资源的下载
	 * @param resources
	 */
	void startDownload(List<? extends DownloadResource> resources);

	/**
	 * 下载指定资源
	 * @param resource
	 */
	public void startDownload(DownloadResource resource);
}
