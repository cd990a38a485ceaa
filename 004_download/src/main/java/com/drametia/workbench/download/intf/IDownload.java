package com.drametia.workbench.download.intf;

import com.drametia.workbench.download.model.DownloadTask;

/***
 * 功能介绍:
 *  下载资源接口
 */
public interface IDownload {
	/**
	 * 添加新的下载任务，用url,fileName,localPath指定
	 * @param url
	 * @param fileName
	 * @param localPath
	 */
	public void add(String url, String fileName, String localPath);

	/**
	 * 添加新的下载任务，需要指定各项参数, @see DownloadTask 类
	 * @param task 需要下载的资源对象
	 */
	public void add(DownloadTask task);

	/**
	 * 启动带有编号为id的task任务
	 * @param id 编号
	 */
	public void start(String id);

	/**
	 * 暂停带有编号为id的task任务
	 * @param id 编号
	 */
	public void pause(String id);

	/**
	 * 取消带有编号为id的task任务
	 * @param id 编号
	 */
	public void cancel(String id);

	/**
	 * 暂停全部任务
	 */
	public void pauseAll();

	/**
	 * 删除带有编号为id的task任务
	 * @param id 编号
	 */
	public void delete(String id);

	/**
	 * 解压缩位于路径上的文件
	 * @param zipFilePath 地址
	 * @return 解压结果
	 */
	public int decompressFile(String zipFilePath);
}
