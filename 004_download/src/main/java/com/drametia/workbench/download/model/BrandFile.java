/*
 * Wraps an existing MonFile as a merged-package entry. The copy constructor copies the source's
 * values one by one through setters, except the type, which is always set to
 * ResourceTypeEnum.BRAND_ALL's code. JAXB binds it by field under the root element BrandFile.
 */
package com.drametia.workbench.download.model;

import com.drametia.workbench.download.constant.ResourceTypeEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 *  合并包类型
 */
@XmlRootElement(name = "BrandFile")
@XmlAccessorType(XmlAccessType.FIELD)
public class BrandFile extends MonFile {
	private static final long serialVersionUID = 2751972881932481041L;

	/**
	 * No-argument constructor used when instances are created empty, as JAXB unmarshalling does.
	 */
	public BrandFile() {

	}

	/**
	 * Any field of MonFile or DownloadResource that is not set below keeps its default in the
	 * copy. Object values are assigned by reference, so they are shared with the source.
	 */
	public BrandFile(MonFile file) {
		super();
		this.setId(file.getId());
		this.setName(file.getName());
		this.setAreaCode(file.getAreaCode());
		this.setAuthorized(file.isAuthorized());
		this.setType(ResourceTypeEnum.BRAND_ALL.getCode());
		this.setIssueDate(file.getIssueDate());
		this.setSize(file.getSize());
		this.setDescription(file.getDescription());
		this.setUrlPath(file.getUrlPath());
		this.setIconName(file.getIconName());
		this.setPublished(file.isPublished());
		this.setMd5(file.getMd5());
		this.setDownloadCount(file.getDownloadCount());
		this.setStartMonthCode(file.getStartMonthCode());
		this.setEndMonthCode(file.getEndMonthCode());
		this.setFileTypeCode(file.getFileTypeCode());
		this.setDownloaded(file.isDownloaded());
		this.setUpdate(file.isUpdate());
	}
}
