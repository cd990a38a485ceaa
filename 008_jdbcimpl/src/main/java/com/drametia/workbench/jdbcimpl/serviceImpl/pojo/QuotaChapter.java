/*
 * A serializable bean with a code, a name and a separate workName, so one instance can carry both
 * a section name and a work name. All three fields start null and are set independently.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.pojo;

import java.io.Serializable;

/** A quota section or work name (table SECTION; also read from the old db4o user quota file). */
public class QuotaChapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String workName;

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

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}
}
