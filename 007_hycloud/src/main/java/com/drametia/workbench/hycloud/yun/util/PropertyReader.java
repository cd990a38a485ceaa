/*
 * Loads a properties file from a path at construction and serves its string values, returning an
 * empty string when nothing was loaded or a key is missing.
 */
package com.drametia.workbench.hycloud.yun.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyReader {

	private Properties params;
	private boolean loaded = false;

	public PropertyReader(String configFile) {
		loaded = loadConfig(configFile);
	}

	/**
	 * A null or nonexistent path returns false and leaves any earlier params and loaded flag
	 * untouched.
	 */
	public boolean loadConfig(String configFile) {
		if (configFile == null)
			return false;
		File cfg = new File(configFile);
		if (!cfg.exists()) {
			return false;
		}
		params = new Properties();
		readConfig(cfg, params);
		loaded = true;
		return true;
	}

	public String getProperyValue(String fieldName) {
		if (!loaded)
			return "";
		return params.getProperty(fieldName, "");
	}

	// 读取配置文件
	private void readConfig(File cfg, Properties params) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cfg);
			try {
				params.load(fis);
			} finally {
				if (null != fis) {
					fis.close();
				}
			}
		} catch (IOException e) {
		}
	}
}
