package com.drametia.workbench.download.intf;

import com.drametia.workbench.download.model.DownloadTask;

import java.io.File;
import java.util.List;

/***
 * 功能介绍:
 *  下载管理器接口
 */
public interface IDownloadManager {
	/**
	 * 运行一个已经存在的任务
	 * @param task
	 */
	public void start(DownloadTask task);

	/**
	 * 传递一个下载资源的列表，加入
	 * @param tasks
	 * @param notify 添加的过程中，是否发通知
	 * @param allowReAdd 是否允许重新添加
	 */
	void add(List<DownloadTask> tasks, boolean notify, boolean allowReAdd);

	/**
	 * 传递一个下载资源，加入
	 * @param task
	 * @param notify
	 */
	void add(DownloadTask task, boolean notify);

	/**
	 * 设置下载器
	 * @param downloader
	 */
	void setDownloader(IDownload downloader);

	/**
	 * 删除已完成的任务,数组
	 * @param pairs
	 */
	void deleteCompletedTask(List<DownloadTask> pairs);

	/**
	 * 删除已完成的任务
	 * @param task
	 */
	void deleteCompletedTask(DownloadTask task);

	/**
	 * 设置下载通知类
	 * @param notification
	 */
	void setDownLoadNotification(IDownLoadNotification notification);

	/**
	 * 启动解压任务
	 * @param task
	 * @return 解压结果
	 */
	int decompress(DownloadTask task);

	/**
	 * 当前的路径是否属于在进行的map
	 * @param file 检查文件路径是否在现有的下载任务队列中
	 * @return
	 */
	boolean isInActiveMap(File file);

	/**
	 * 当前的路径是否属于在进行的map
	 * @param filePath 检查文件路径是否在现有的下载任务队列中
	 * @return
	 */
	boolean isInActiveMapByFilePath(String filePath);

	/**
	 * 当前的地址是否属于已完成的map
	 * @param url 下载地址
	 * @return
	 */
	public boolean isInCompletedMap(String url);

	/**
	 * 处理文件是否已经下载，但未更新的情况
	 * @param md5Value 文件的MD5值
	 * @return
	 */
	boolean isDownloaded(String md5Value);

	/**
	 * 刷新下载任务
	 * @param task
	 */
	public void refreshDownloadTask(DownloadTask task);

	/**
	 * 获取当前任务列表
	 * @return
	 */
	List<DownloadTask> getActivityTasks();
}
