/*
 * Holds one server root: an id, a configuration code, the root URL and an encoding name. It is
 * Serializable and bound by JAXB under ServerRoot.
 */
package com.drametia.workbench.download.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 功能介绍:
 *  服务器根路径及配置编码
 */
@XmlRootElement(name = "ServerRoot")
public class ServerRoot implements Serializable {
	
	private static final long serialVersionUID = 7492908425805620952L;

	/**
	 * An int, so an id that was never set reads as 0.
	 */
	private int Id;
	
	private String code;
    
	private String rootUrl;
    
    private String enCoding;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getEnCoding() {
		return enCoding;
	}

	public void setEnCoding(String enCoding) {
		this.enCoding = enCoding;
	} 
}
