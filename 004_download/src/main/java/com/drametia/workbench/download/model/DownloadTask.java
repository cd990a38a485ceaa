/*
 * Holds one download's address, target path, byte counters and state, and derives display values
 * such as percent and remaining time from those counters. Callers keep sizeDownloaded and
 * sizeRemaining current. getRemainTimeStr samples them at most every two seconds to recompute
 * speed. doNotify hands the task to the DownloadManager singleton so listeners can refresh, and
 * compareTo orders tasks by state.
 */
package com.drametia.workbench.download.model;

import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.util.DownLoadTaskUtil;

import java.io.Serializable;

/***
 * 功能介绍:
 *  下载任务
 */
public class DownloadTask implements Serializable,Comparable<DownloadTask> {
	private static final long serialVersionUID = -714939886904227639L;
	// 显示文件名称
	private String simpleFileName;
	// 下载时文件名称
	protected String downLoadFileName;
	/**
	 * 下载地址
	 */
	private String url;
	/***
	 * 下载参数编码
	 */
	private String urlEncoder;
	/**
	 * 待下载文件保存位置
	 */
	protected String localPath;
	/***
	 * 文件大小
	 */
	private long size;
	/***
	 * 已经下载大小
	 */
	private long sizeDownloaded;
	/***
	 * 剩余文件大小
	 */
	private long sizeRemaining;
	/***
	 * 当前任务状态 见枚举： {@link TaskState}
	 */
	private String state;
	/***
	 * 下载百分比
	 */
	private long percent;
	// MD5值
	private String md5Value;
	// 下载完成时间
	private long finishTime;
	/***
	 * 下载速度
	 */
	private transient long speed = 0;
	/***
	 * 耗时
	 */
	private transient long timeElapsed;
	/***
	 * 剩余时间
	 */
	private transient long timeRemaining = 0;
	// 当前任务执行尝试次数
	private transient int tryCount = 0;
	// 失败后的等待时间
	private transient long failWaitTime;
	/***
	 * 出现错误时，是否发送信息
	 */
	private boolean notify;
	/***
	 * 资源的id数字
	 */
	private long resourceId;

	// 资源类型
	private String resourceType;

	// 前一时刻时间
	private transient long oriTime = System.currentTimeMillis();
	// 前一时刻数据大小
	private transient long oriDownloaded = sizeDownloaded;
	/**
	 * oriTime, oriDownloaded and this tip hold the sampling state for getRemainTimeStr.
	 * oriDownloaded starts at 0, because sizeDownloaded is still 0 when initializers run. They are
	 * transient fields of a Serializable class, so after Java deserialization they come back as 0
	 * and null, since initializers are not rerun.
	 */
	private transient String timeRemainingTip = "";

	/**
	 * Computes the percentage from byte counts whenever size is known, using truncating integer
	 * division. For example, 512 of 2048 bytes gives 25. Only when size is 0 does it return the
	 * stored percent.
	 */
	public long getPercent() {
		if (size != 0) {
			return sizeDownloaded * 100 / size;
		} else {
			return percent;
		}
	}

	public void setPercent(long percent) {
		this.percent = percent;
	}

	public String getDownLoadFileName() {
		return downLoadFileName;
	}

	public void setDownLoadFileName(String fileName) {
		this.downLoadFileName = fileName;
	}

	public String getUrlEncoder() {
		return urlEncoder;
	}

	public void setUrlEncoder(String urlEncoder) {
		this.urlEncoder = urlEncoder;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSizeDownloaded() {
		return sizeDownloaded;
	}

	public void setSizeDownloaded(long sizeDownloaded) {
		this.sizeDownloaded = sizeDownloaded;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public long getSizeRemaining() {
		return sizeRemaining;
	}

	public void setSizeRemaining(long sizeRemaining) {
		this.sizeRemaining = sizeRemaining;
	}

	public long getTimeElapsed() {
		return timeElapsed;
	}

	public void setTimeElapsed(long timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public long getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public String getSimpleFileName() {
		return simpleFileName;
	}

	public void setSimpleFileName(String simpleFileName) {
		this.simpleFileName = simpleFileName;
	}

	public long getResourceId() {
		return resourceId;
	}

	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public int getTryCount() {
		return tryCount;
	}

	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	/***
	 * 任务通知，用来刷新界面
	 */
	public void doNotify() {
		((DownloadManager) (DownloadManager.getInstance())).fireListener(this);
	}

	/**
	 * Puts ACTIVITY tasks first and ORIGINAL tasks last. Equal states and any other pair compare
	 * as 0. For example, ACTIVITY against ORIGINAL gives -1. A null state on this task throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(DownloadTask o) {
		String anotherValue = o.getState();
		if (state.equals(anotherValue)) {
			return 0;
		}
		if (TaskState.ACTIVITY.name().equals(state) || TaskState.ORIGINAL.name().equals(anotherValue)) {
			return -1;
		} else if (TaskState.ORIGINAL.name().equals(state) || TaskState.ACTIVITY.name().equals(anotherValue)) {
			return 1;
		}
		return 0;
	}

	public void addTryCount() {
		this.tryCount++;
	}

	public long getFailWaitTime() {
		return failWaitTime;
	}

	public void setFailWaitTime(long failWaitTime) {
		this.failWaitTime = failWaitTime;
	}

	/**
	 * Returns "" when no bytes arrived since the last sample or none remain. Otherwise it returns
	 * the cached tip unless two seconds have passed. At that point speed is bytes per millisecond
	 * and remaining time is sizeRemaining / speed / 1000 seconds. For example, 400000 bytes in
	 * 2000 ms gives speed 200, and 1000000 bytes left gives 5. If speed truncates to 0, the sample
	 * point is kept, so the next call measures a longer span.
	 */
	public String getRemainTimeStr() {
		// 下载量没有变化时不用显示
		if (oriDownloaded == sizeDownloaded) {
			return "";
		}
		if (sizeRemaining == 0) {
			return "";
		}
		long curTime = System.currentTimeMillis();
		long timeStep = curTime - oriTime;
		if (timeStep >= 2 * 1000) {
			speed = (sizeDownloaded - oriDownloaded) / timeStep;
			if (speed > 0) {
				oriTime = curTime;
				oriDownloaded = sizeDownloaded;
				timeRemaining = (sizeRemaining / speed) / 1000;
				timeRemainingTip = DownLoadTaskUtil.getTimeRemainingTip(this);
			}
		}
		return timeRemainingTip;
	}
}
