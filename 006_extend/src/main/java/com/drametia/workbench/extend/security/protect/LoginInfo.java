/*
 * Describes one key login and also acts as the holder of a list of such records in logs.
 * addLoginInfo always appends. addCopyLoginInfo first looks up an entry by key ID. If there is
 * none, it appends the given record marked as copied. If one exists, it marks that entry as copied
 * and sets its last-use time to now.
 */
package com.drametia.workbench.extend.security.protect;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 登陆信息
 */
public class LoginInfo {
	private Date loginDate;				//最后一次登陆时间
	private String keyId;  				//加密狗ID
	private String keyType; 			//加密狗类型
	private String dogCurrentNo; 		//本次登录的加密狗流水号
	private Date useFirstDateTime;  	//首次 保密狗登陆使用时间
	private Date useLastDateTime;  		//最后使用时间
	private int notCheckedTimes;  		//未校验次数
	private boolean copyed;  			//该加密狗登陆是否曾是copy版本
	private String verInfo ;			//加密狗持有验证信息
	
	public String getVerInfo() {
		return verInfo;
	}

	public void setVerInfo(String verInfo) {
		this.verInfo = verInfo;
	}

	public int getNotCheckedTimes() {
		return notCheckedTimes;
	}

	public void setNotCheckedTimes(int notCheckedTimes) {
		this.notCheckedTimes = notCheckedTimes;
	}

	public boolean isCopyed() {
		return copyed;
	}

	public void setCopyed(boolean copyed) {
		this.copyed = copyed;
	}

	public Date getUseFirstDateTime() {
		return useFirstDateTime;
	}

	public void setUseFirstDateTime(Date useFirstDateTime) {
		this.useFirstDateTime = useFirstDateTime;
	}

	public Date getUseLastDateTime() {
		return useLastDateTime;
	}

	public void setUseLastDateTime(Date useLastDateTime) {
		this.useLastDateTime = useLastDateTime;
	}

	public String getDogCurrentNo() {
		return dogCurrentNo;
	}

	public void setDogCurrentNo(String dogCurrentNo) {
		this.dogCurrentNo = dogCurrentNo;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	
	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	
	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}
	
	public List<LoginInfo> getLogs() {
		return logs;
	}

	public void setLogs(List<LoginInfo> logs) {
		this.logs = logs;
	}

	/**
	 * The list is null until the first add; both add methods create it on demand, and setLogs can
	 * replace it.
	 */
	private List<LoginInfo> logs;
	
	public boolean addLoginInfo(LoginInfo info){
		if(logs==null) logs = new ArrayList<>();
		// Duplicates are allowed here, and ArrayList.add always returns true.
		return logs.add(info);
	}
	
	public boolean addCopyLoginInfo(LoginInfo info) {
		if(logs==null) logs = new ArrayList<>();
		// Matching uses the key ID only, and the first match in list order wins.
		LoginInfo findLogInfo = findLogInfo(info.getKeyId());
		if(findLogInfo==null) {
			// The record passed in is itself changed and stored, so the caller's object ends up
			// marked as copied.
			info.setCopyed(true);
			return logs.add(info);
		}else {
			// The new record is discarded in this branch, and the existing entry keeps all its
			// other fields unchanged.
			findLogInfo.setUseLastDateTime(Calendar.getInstance().getTime());
			findLogInfo.setCopyed(true);
			return true;
		}
	}

	private LoginInfo findLogInfo(String keyId) {
		if(CollectionUtil.isEmpty(logs)) return null;
		for(LoginInfo info : logs) {
			if(StringUtil.sameStr(keyId, info.getKeyId())) {
				return info;
			}
		}
		return null;
	}
}
