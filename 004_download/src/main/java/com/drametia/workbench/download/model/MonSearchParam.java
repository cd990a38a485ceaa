/*
 * Holds criteria for searching monitoring files: area, a start and end time, software type and
 * monitoring file type, bound by JAXB as a root element.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 监测文件检索
 */
@XmlRootElement
public class MonSearchParam {
	private String area;
	private String startTime;
	private String endTime;
	private String softwareType;
	private String monfileType;
	
	public MonSearchParam(String area, String startTime, String endTime, String softwareType, String monfileType) {
		super();
		this.area = area;
		this.startTime = startTime;
		this.endTime = endTime;
		this.softwareType = softwareType;
		this.monfileType = monfileType;
	}
	
	
	
	/**
	 * Sets start and end to the same value, so the search covers a single time. Area and
	 * monfileType stay null.
	 */
	public MonSearchParam(String time, String softwareType) {
		super();
		this.startTime = time;
		this.endTime = time;
		this.softwareType = softwareType;
	}


	/**
	 * Private no-argument constructor, so that JAXB can create instances when unmarshalling.
	 */
	private MonSearchParam() {
		super();
	}


	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getSoftwareType() {
		return softwareType;
	}
	public void setSoftwareType(String softwareType) {
		this.softwareType = softwareType;
	}
	public String getMonfileType() {
		return monfileType;
	}
	public void setMonfileType(String monfileType) {
		this.monfileType = monfileType;
	}
	
	

}
