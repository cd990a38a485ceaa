/*
 * Describes a software update package by guid, version and MD5 value. It holds nested
 * SoftwareUpdate entries in a list, so one entry can group several packages. The old version and
 * update type are transient, so Java serialization skips them.
 */
package com.drametia.workbench.download.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 在线升级软件类型
 */
@XmlRootElement
public class SoftwareUpdate extends DownloadResource {

	private static final long serialVersionUID = -8669731156678876385L;
	
	/***
	 * 更新包类型
	 * FULL_VERSION:完整包
	 * PATCH: 补丁包
	 */
	public enum UPDATE_TYPE{
		FULL_VERSION,
		PATCH;
	}
	
	private String guid;
	
	private transient String oldversion;
	
	private String version;
	
	private String md5Value;
	
	/**
	 * Defaults to PATCH, so FULL_VERSION must be set explicitly.
	 */
	private transient UPDATE_TYPE updateType = UPDATE_TYPE.PATCH;
	
	/**
	 * Starts as an empty list, but setUpdates can replace it with any list, including null.
	 */
	private List<SoftwareUpdate> updates = new ArrayList<>();
	
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	public String getOldversion() {
		return oldversion;
	}

	public void setOldversion(String oldversion) {
		this.oldversion = oldversion;
	}
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public UPDATE_TYPE getUpdateType() {
		return updateType;
	}

	public void setUpdateType(UPDATE_TYPE updateType) {
		this.updateType = updateType;
	}

	public List<SoftwareUpdate> getUpdates() {
		return updates;
	}

	public void setUpdates(List<SoftwareUpdate> updates) {
		this.updates = updates;
	}
}
