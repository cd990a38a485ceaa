/*
 * Loads key-value settings from a properties file named by path and answers lookups, returning an
 * empty string when nothing was loaded or the key is absent.
 */
package com.drametia.workbench.enterprisespace.util;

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
	 * A null path or a path naming no existing file returns false and leaves any earlier table and
	 * flag unchanged.
	 */
	public boolean loadConfig(String configFile) {
	    if (configFile == null)
		return false;
	    File cfg = new File(configFile);
	    if (!cfg.exists())
		return false;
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
	
	private void readConfig(File cfg, Properties params) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cfg);
			try {
				params.load(fis);
			} finally {
				if (fis != null)
					fis.close();
			}
		} catch (IOException e) {
		}
	}
}
