/*
 * Holds one entry of the overwrite dialog: the chosen Operate value, the old and new file names
 * and the target folder. It also carries two flags that the dialog's validation rewrites:
 * collideAgainFlag and the focus flag.
 */
package com.drametia.workbench.project.overwrite;

import com.drametia.workbench.extend.model.Survey;

public class OverwriteModel {
	
	/**
	 * The dialog's checks treat only RENAME differently; COVER, CANCEL and DEFAULT all skip the
	 * rename checks.
	 */
	public enum Operate{
		COVER,
		CANCEL,
		RENAME,
		DEFAULT
	}
	
	/**
	 * 处理方式
	 */
	private Operate operate;
	/**
	 * 原文件名称
	 */
	private String oldFileName;
	/**
	 * 新文件名称
	 */
	private String newFileName;
	/**
	 * 目标文件夹路径
	 */
	private String targetFolder;
	/**
	 * 重命名后文件名称存在冲突
	 */
	private boolean collideAgainFlag=false;
	
	/**
	 * Set to true by the dialog on the one model that failed the name check, and cleared for each
	 * model the check visits before that.
	 */
	private boolean isFocusFlag=false;
	
	private Survey survey;
	
	public OverwriteModel(Operate operate, String oldFileName, String newFileName, String targetFolder) {
		this.operate = operate;
		this.oldFileName = oldFileName;
		this.newFileName = newFileName;
		this.targetFolder = targetFolder;
	}
	
	public Operate getOperate() {
		return operate;
	}
	public void setOperate(Operate operate) {
		this.operate = operate;
	}
	public String getNewFileName() {
		return newFileName;
	}
	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}
	public String getOldFileName() {
		return oldFileName;
	}
	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}
	public String getTargetFolder() {
		return targetFolder;
	}
	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}
	
	public boolean isCollideAgainFlag() {
		return collideAgainFlag;
	}

	public void setCollideAgainFlag(boolean collideAgainFlag) {
		this.collideAgainFlag = collideAgainFlag;
	}

	public boolean isFocusFlag() {
		return isFocusFlag;
	}

	public void setFocusFlag(boolean isFocusFlag) {
		this.isFocusFlag = isFocusFlag;
	}
	
	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}
}
