/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {

	/** The value of key in the properties file, or null when the file or key is missing. */
	public static String getLocalPropertyValue(String file, String key) {
		File f = new File(file);
		if (!f.isFile()) {
			return null;
		}
		Properties values = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			values.load(in);
		} catch (Exception e) {
			return null;
		}
		return values.getProperty(key);
	}
}
