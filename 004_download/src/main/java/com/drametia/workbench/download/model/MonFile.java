/*
 * Describes a monitoring data file offered for download. It adds a start and end month code, an
 * area code, a file type code and downloaded, authorized and update flags to DownloadResource.
 * JAXB binds it under the root element MonFile.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MonFile")
public class MonFile extends DownloadResource {
	private static final long serialVersionUID = 2751972881932481041L;

	// 监测时间起始开始
	private String startMonthCode;
	// 监测时间起始截至
	private String endMonthCode;
	// 地域码
	private String areaCode;
	// 类型码
	private String fileTypeCode;

	private boolean downloaded;

	private boolean authorized;

	/**
	 * Marked transient, so Java serialization skips it. It is read and written only through
	 * isUpdate and setUpdate.
	 */
	private transient boolean Update;
	
	
	/**
	 * getMonthCode and setMonthCode read and write startMonthCode, so they give another name for
	 * the start of the range, not a separate value.
	 */
	public String getMonthCode() {
		return startMonthCode;
	}

	public void setMonthCode(String monthcode) {
		this.startMonthCode = monthcode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setEndMonthCode(String endMonthCode) {
		this.endMonthCode = endMonthCode;
	}

	public String getEndMonthCode() {
		return endMonthCode;
	}

	public String getStartMonthCode() {
		return startMonthCode;
	}

	public void setStartMonthCode(String startMonthCode) {
		this.startMonthCode = startMonthCode;
	}

	public String getFileTypeCode() {
		return fileTypeCode;
	}

	public void setFileTypeCode(String fileTypeCode) {
		this.fileTypeCode = fileTypeCode;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public boolean isUpdate() {
		return Update;
	}

	public void setUpdate(boolean update) {
		Update = update;
	}

}
