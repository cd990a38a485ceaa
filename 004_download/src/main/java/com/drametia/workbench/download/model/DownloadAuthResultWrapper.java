/*
 * Carries the outcome of a download authorization check as a result code plus a message, bound by
 * JAXB. Each is* helper compares against one enum constant, so a null result makes all three
 * return false.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

/***
 * 下载接口返回结果，包装一下
 */
@XmlRootElement
public class DownloadAuthResultWrapper {
	
    @XmlRootElement
	public enum DownloadAuthResult{
		//全部通过
		PASS,
		//全部拒绝
		REJECT, 
		//部分通过
		PART;
	}
	
	private DownloadAuthResult result;
	
	private String message; 
	
	/**
	 * Private no-argument constructor, so that JAXB can create instances when unmarshalling.
	 */
	private DownloadAuthResultWrapper(){}
	
	public DownloadAuthResultWrapper(DownloadAuthResult result,String message){
		this.result = result;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DownloadAuthResult getResult() {
		return result;
	}

	public void setResult(DownloadAuthResult result) {
		this.result = result;
	}
	
    public boolean isPassed(){
    	return DownloadAuthResult.PASS.equals(result);
    }
    
    public boolean isPartPassed(){
    	return DownloadAuthResult.PART.equals(result);
    }
    
    public boolean isRejected(){
    	return DownloadAuthResult.REJECT.equals(result);
    }
}
