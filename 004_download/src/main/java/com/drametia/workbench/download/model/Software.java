/*
 * Adds a guid and a version to DownloadResource; CacheManagerTest looks up the running
 * application's guid and reads the version.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 已发布的软件
 */
@XmlRootElement
public class Software extends DownloadResource {

	private static final long serialVersionUID = 1L;

	private String guid;

	private String version;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
