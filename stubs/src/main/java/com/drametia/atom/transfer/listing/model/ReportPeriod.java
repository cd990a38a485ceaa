/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.listing.model;

import java.util.List;

/** Header of a report-period file (stored in db4o: keep class and field names). */
public class ReportPeriod {
	private String monCode;
	private String remark;
	private List<PeriodInfo> preiodInfos;
	private String timeStamp;
	private String area;
	private String periodType;
	private int encryptType;

	public String getMonCode() {
		return monCode;
	}

	public void setMonCode(String monCode) {
		this.monCode = monCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<PeriodInfo> getPreiodInfos() {
		return preiodInfos;
	}

	public void setPreiodInfos(List<PeriodInfo> preiodInfos) {
		this.preiodInfos = preiodInfos;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}
}
