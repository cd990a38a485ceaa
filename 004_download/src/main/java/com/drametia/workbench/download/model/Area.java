/*
 * JAXB-bound bean with an area's code and name; XmlRootElement lets it be the root element of an
 * XML document.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 地区
 */
@XmlRootElement
public class Area {

	private String areaCode;

	private String areaName;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
