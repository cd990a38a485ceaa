/*
 * A serializable bean pairing an int code, 0 until set, with a name; apart from its getters and
 * setters it has no behaviour.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

/** A measure rule (table MEASURERULE). */
public class MeasureRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String name;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
