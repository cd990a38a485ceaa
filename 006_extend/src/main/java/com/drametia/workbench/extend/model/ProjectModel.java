/*
 * Describes a project file by name, file name, folder and numeric application type.
 */
package com.drametia.workbench.extend.model;

/**
 * 功能介绍 工程文件模型：名称、文件名、所在目录、应用程序类型
 */
public class ProjectModel {

	private String name;
	private String fileName;
	private String filePath;		//所在目录
	private int appType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	/**
	 * Copies all four fields from model onto this one; a null model throws NullPointerException.
	 */
	public void assign(ProjectModel model) {
		this.name = model.getName();
		this.fileName = model.getFileName();
		this.filePath = model.getFilePath();
		this.appType = model.getAppType();
	}
}
