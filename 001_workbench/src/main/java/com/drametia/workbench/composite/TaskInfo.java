/*
 * Holds one download task's path with its downloaded and total sizes as plain values; nothing here
 * checks or relates the two sizes.
 */
package com.drametia.workbench.composite;

/**
 * 单个下载任务的进度信息
 */
public class TaskInfo {

	private String taskPath;
	private long downloadSize;
	private long totalSize;

	public String getTaskPath() {
		return taskPath;
	}

	public void setTaskPath(String taskPath) {
		this.taskPath = taskPath;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
