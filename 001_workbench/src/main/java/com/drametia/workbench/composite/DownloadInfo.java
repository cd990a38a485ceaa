/*
 * Holds the figures of one download run: total and downloaded sizes and a task count, each set by
 * callers, plus a growing list of per-task TaskInfo entries.
 */
package com.drametia.workbench.composite;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度信息：正在下载的任务及其大小合计
 */
public class DownloadInfo {

	private long totalSize;
	private long downloadSize;
	private int taskNum;
	/**
	 * Created with the object and never replaced, so it is never null; duplicates are kept, and
	 * nothing here keeps taskNum or the totals in step with the list.
	 */
	private List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public void addTaskInfo(TaskInfo taskInfo) {
		taskInfoList.add(taskInfo);
	}

	/**
	 * The live list, not a copy: callers may remove from it.
	 */
	public List<TaskInfo> getTaskInfoList() {
		return taskInfoList;
	}
}
