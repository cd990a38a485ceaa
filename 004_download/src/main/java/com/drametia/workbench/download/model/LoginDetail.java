/*
 * JAXB-bound bean with the user name and serial number of a login.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 * 用户权限中的登录信息
 */
@XmlRootElement
public class LoginDetail {

	private String userName;

	private String serialNumber;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
