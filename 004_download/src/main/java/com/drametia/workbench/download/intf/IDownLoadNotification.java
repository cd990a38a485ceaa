package com.drametia.workbench.download.intf;

import com.drametia.workbench.download.model.DownloadTask;

import java.util.List;

/***
 * 功能介绍:
 *  下载管理器，动作通知接口，需要通知用户的，可以实现下面的方法。
 */
public interface IDownLoadNotification {
	/**
	 * 下载完毕通知
	 * @param task
	 */
	public void downLoadFinishNotification(DownloadTask task);

	/**
	 * 下载错误的通知
	 * @param task
	 */
	public void downLoadErrorNotification(DownloadTask task);

	/**
	 * 增加下载之前，是否需要确认
	 * @param tasks 需要增加的下载资源
	 * @return true 继续下载，返回false后续不运行
	 */
	public boolean beforeAddTaskNotification(List<DownloadTask> tasks);

	/**
	 * 开始下载的通知，下载任务被成功添加到管理器，可以开始
	 * @param tasks
	 */
	public void successAddTaskNotification(List<DownloadTask> tasks);
}
