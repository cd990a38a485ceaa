/*
 * Adds to a project its creation date as text, its operation time as a long and its total cost as
 * text.
 */
package com.drametia.workbench.extend.model;

/**
 * 功能介绍 最近打开的工程
 */
public class RecentProjectModel extends ProjectModel {

	private String createDate;		//yyyy-MM-dd HH:mm:ss
	private long optTime;			//操作时间
	private String total;			//总造价

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getOptTime() {
		return optTime;
	}

	public void setOptTime(long optTime) {
		this.optTime = optTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
