/*
 * Common fields of every downloadable resource, bound by JAXB through its getter/setter pairs
 * since access is PROPERTY. It is Serializable and carries no XmlRootElement, so it is bound
 * through subclasses such as Software.
 */
package com.drametia.workbench.download.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 功能介绍:
 * 可下载资源（软件、在线升级包、信息价文件、品牌价文件）的公共属性
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class DownloadResource implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects readable while the class keeps the same
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The resource's number; the download tests count server downloads by resource type and this
	 * id.
	 */
	private long id;

	private String name;

	// 资源类型码
	private String type;

	/**
	 * The download tests record this date after a download, and a later search uses it to mark the
	 * resource as downloaded rather than updated.
	 */
	private Date issueDate;

	private long size;

	private String description;

	// 文件服务器上的相对路径
	private String urlPath;

	private String iconName;

	/**
	 * Filled from the published element of the server's list XML.
	 */
	private boolean published;

	private String md5;

	private long downloadCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}
}
