/*
 * Runnable that performs a single file download on a TaskManager pool thread. It first clears old
 * files for the URL, then checks again that the target file is still in DownloadManager's active
 * map, and only then calls HttpStorageUtil.downloadFile. When it was built from a DownloadTask, it
 * records COMPLETED or FAILED from the result and asks DownloadManager to refresh that task on the
 * SWT UI thread.
 */
package com.drametia.workbench.download.download;

import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.util.HttpStorageUtil;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * 运行任务线程
 */
public class TaskThread implements Runnable {

	private String url;

	private String localFoderPath;

	private String md5Value;

	/**
	 * Stays 0 when the URL-based constructor is used.
	 */
	private long size;// 文件大小，下载时传入

	/**
	 * Null for the URL-based constructor, in which case no state change or UI refresh happens
	 * after the download.
	 */
	private DownloadTask task;

	public TaskThread(DownloadTask task) {
		super();
		this.task = task;
		this.url = task.getUrl();
		this.localFoderPath = task.getLocalPath();
		this.md5Value = task.getMd5Value();
		this.size = task.getSize();
	}

	public TaskThread(String url, String localFolderPath, String md5Value) {
		super();
		this.url = url;
		this.localFoderPath = localFolderPath;
		this.md5Value = md5Value;
	}

	@Override
	public void run() {
		HttpStorageUtil.clearOldFiles(url, localFoderPath);
		// 再次判断 是否可以启动
		if (canStart(localFoderPath, url)) {
			// The download runs on the pool thread, and this call returns its status string.
			String result = HttpStorageUtil.downloadFile(url, localFoderPath, md5Value, size);
			// 刷新显示page
			changeTaskState(result);
		} else {
			HyLogUtil.logError("再次检查是否可以启动:不可启动");
		}

	}

	/**
	 * 更新page状态
	 * 
	 * @param result
	 */
	private void changeTaskState(String result) {
		if (task == null) {
			return;
		}
		HyLogUtil.logInfo("changeTaskState:" + result);
		// Only the exact string "SUCCESS" marks the task as completed; any other result, including
		// null, marks it as failed.
		if ("SUCCESS".equals(result)) {
			task.setState(TaskState.COMPLETED.name());
		} else {
			task.setState(TaskState.FAILED.name());
		}
		// The refresh is posted with asyncExec because widgets may only be touched on the display
		// thread, and this worker thread does not wait for the refresh to run.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				DownloadManager.getInstance().refreshDownloadTask(task);
			}
		});
	}

	/**
	 * 检查目标文件是否在活动任务中
	 * 
	 * @param localFoderPath
	 * @param url
	 * @return
	 */
	private boolean canStart(String localFoderPath, String url) {
		String fileName = HttpStorageUtil.getFileName(url);
		File mainFile = new File(localFoderPath + File.separator + fileName);
		return DownloadManager.getInstance().isInActiveMap(mainFile);
	}

}
