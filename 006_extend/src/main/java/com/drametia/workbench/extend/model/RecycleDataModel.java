/*
 * Describes a project in the recycle bin: where it came from (srcFilePath), where it now lies
 * (filePath), its file name and the details of its deletion.
 */
package com.drametia.workbench.extend.model;

import java.io.File;

/**
 * 功能介绍 回收站中的工程：原目录、回收目录及删除信息
 */
public class RecycleDataModel {

	private String name;			//工程名称
	private String fileName;
	private String srcFilePath;		//原目录
	private String filePath;		//回收目录
	/**
	 * A boxed Double, so the total price may be null.
	 */
	private Double totalPrice;
	private String modifyDate;
	private String createDate;
	private String appType;			//工程类型名称
	private String deleteTime;
	private boolean deleted;
	private String code;			//工程编号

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

	public String getSrcFilePath() {
		return srcFilePath;
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	/**
	 * Joins the original folder and the file name with java.io.File: srcFilePath /projects and
	 * fileName a.mqd give /projects/a.mqd on Unix. A null folder gives the file name alone; a null
	 * file name throws NullPointerException.
	 */
	public String getSrcFileFullPath() {
		return new File(srcFilePath, fileName).getPath();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The same join for the folder the project was moved to.
	 */
	public String getFileFullPath() {
		return new File(filePath, fileName).getPath();
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(String deleteTime) {
		this.deleteTime = deleteTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
