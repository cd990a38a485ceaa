/*
 * Holds one database's type, its key and the H2 file path without suffix, which ConnectionManager
 * sets after reading the config.
 */
package com.drametia.workbench.jdbcimpl.service;

public class CommonDBFileConfig {
	public final static String LISTING_TYPE = "LISTING";
	public final static String QUOTA_TYPE = "QUOTA";
	public final static String MATERIAL_TYPE = "MATERIAL";

	private String type;
	private String dbKey;
	/**
	 * transient, so Java serialization leaves the path out.
	 */
	private transient String path;

	public String getType() {
		return type;
	}

	public String getDBKey() {
		return dbKey;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDBKey(String db) {
		this.dbKey = db;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
