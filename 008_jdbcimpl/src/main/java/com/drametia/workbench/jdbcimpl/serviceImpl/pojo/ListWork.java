/*
 * A serializable bean for one row, holding a string no, an int code and a sequence. Because
 * sequence is an Integer it stays null when the value is missing, while code reads 0 when unset.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

/** A work content of a listing (table LISTWORK; SNO read as sequence). */
public class ListWork implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private int code;
	private Integer sequence;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
