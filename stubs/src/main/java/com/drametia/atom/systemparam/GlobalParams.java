/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.systemparam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The system parameters of the platform, kept in the file set by setDefSysParamFile. The file is read
 * again whenever it changed on disk, so a value another writer saved takes effect; a set writes it back.
 */
public class GlobalParams {

	private static final GlobalParams instance = new GlobalParams();

	private static final Set<String> stdAdjustSet = new HashSet<>();

	private File file;

	private long loaded = -1;

	private long loadedLength = -1;

	private final Properties params = new Properties();

	public static GlobalParams getParams() {
		return instance;
	}

	public static void setDefSysParamFile(File sysParamFile) {
		synchronized (instance) {
			instance.file = sysParamFile;
			instance.loaded = -1;
		}
	}

	public static boolean isErpEnable() {
		return getParams().getBoolParam("MATE_ERP_VISIBLE", false);
	}

	public static Set<String> getStdAdjustSet() {
		return stdAdjustSet;
	}

	public static String getMaintainAdjSpec(String key) {
		return getParams().getProperty(key);
	}

	private synchronized Properties current() {
		// the length too: two writes within one tick of the file clock keep the time
		if (file != null && (file.lastModified() != loaded || file.length() != loadedLength)) {
			params.clear();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					params.load(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loaded = file.lastModified();
			loadedLength = file.length();
		}
		return params;
	}

	public synchronized String getProperty(String key) {
		return current().getProperty(key);
	}

	public synchronized void setProperty(String key, String value) {
		if (value == null) {
			current().remove(key);
		} else {
			current().setProperty(key, value);
		}
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			params.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loaded = file.lastModified();
		loadedLength = file.length();
	}

	/** absent or empty gives the default; only "true" is true */
	public boolean getBoolParam(String key, boolean defaultValue) {
		String value = getProperty(key);
		return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
	}

	public void setBoolParam(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}
}
