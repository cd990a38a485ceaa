/*
 * Wraps a list of MonFile entries in one JAXB root element, so a set of files travels as one
 * request body.
 */
package com.drametia.workbench.download.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 监测文件请求包装类
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MonFileAuthorizeWrapper {

	private List<MonFile> files;
	
	/**
	 * Private no-argument constructor for JAXB. With field access, files is bound directly.
	 */
	private MonFileAuthorizeWrapper(){}
	
	public MonFileAuthorizeWrapper(List<MonFile> files){
		this.files = files;
	}

	public List<MonFile> getFiles() {
		return files;
	}

	public void setFiles(List<MonFile> files) {
		this.files = files;
	}
	
	

}
