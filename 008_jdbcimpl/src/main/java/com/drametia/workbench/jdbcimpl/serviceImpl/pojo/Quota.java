/*
 * A serializable quota bean holding code, name, unit and price, plus workCode, sectionCode and
 * conGroupNo as text. It does no validation: price defaults to 0.0 and the strings default to
 * null. As a result, a caller cannot tell an unset price from a price of zero, or a missing code
 * from one that was never assigned.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

/** A user quota of the old db4o user quota file (table QUOTA). */
public class Quota implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String unit;
	private double price;
	private String workCode;
	private String sectionCode;
	private String conGroupNo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getWorkCode() {
		return workCode;
	}

	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getConGroupNo() {
		return conGroupNo;
	}

	public void setConGroupNo(String conGroupNo) {
		this.conGroupNo = conGroupNo;
	}
}
