/*
 * A serializable code and name pair that Material refers to through materialType. The fixed
 * serialVersionUID keeps stored copies readable as long as the fields stay compatible.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

import java.io.Serializable;

/** A material chapter (table MATERIALTYPE; also read from the old db4o user material file). */
public class MaterialType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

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
}
