/*
 * Holds four default string settings for an explorer view: the parent type name, the default
 * directory name and two type keys. The fields are protected, so subclasses can assign other
 * values, and each value is exposed through a read-only getter.
 */
package com.drametia.workbench.project.util;

/**
 * windows
 * 
 *
 */
public class WindowsExplorerParams {
	
	/**
	 * 上一级文件夹的名称，如工作区、模板文件
	 */
	protected String typeName = "工作区";
	/**
	 * 父目录某一类型文件的默认目录的名称，如【工程文件】
	 */
	protected String directoryDefault = "工程文件";
	/**
	 * 文件目录的层级类型_具体过滤条件
	 */
	protected String typeDefault = "PROJECT_FILE_DEFAULT";
	/**
	 * 文件类型_模块过滤类型
	 */
	protected String typeFullString = "PROJECT_FILE_STRING";
	
	/**
	 * 获取默认的目录，如工程文件
	 * @return
	 */
	public String getDirectoryDefault() {
		return directoryDefault;
	}
	
	/**
	 * 获取目录的类别，工作区、模板类型
	 * @return
	 */
	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * 获取默认的工程文件类型
	 * @return
	 */
	public String getTypeDefault() {
		return typeDefault;
	}
	
	/**
	 * 模块给出需要显示的【模块类型】
	 * @return
	 */
	public String getTypeFullString() {
		return typeFullString;
	}
	
}
