/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.constants.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;

/**
 * Addresses of the enterprise space (orb) server, read once from <workbench>/orb.properties (UTF-8): orb_root_path (base
 * URL of the services), project_path and workspace_path (service paths below it), orb_web_root_path (the web page).
 * A missing file or key gives "".
 */
public class OrbPropertyUtil {

	public static final String SETTINGS_FILE = "orb.properties";

	private static OrbPropertyUtil workbenchInstance;

	private final Properties properties = new Properties();

	private OrbPropertyUtil(File file) {
		if (!file.isFile()) {
			HyLogUtil.logError(OrbPropertyUtil.class, "no orb settings: " + file);
			return;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(in);
		} catch (IOException e) {
			HyLogUtil.logError(OrbPropertyUtil.class, "orb settings unreadable: " + e);
		}
	}

	public static synchronized OrbPropertyUtil getWorkbenchInstance() {
		if (workbenchInstance == null) {
			workbenchInstance = new OrbPropertyUtil(new File(PlatFormUtil.getWorkBenchPath(), SETTINGS_FILE));
		}
		return workbenchInstance;
	}

	private String get(String key) {
		return properties.getProperty(key, "").trim();
	}

	public String getOrb_root_path() {
		return get("orb_root_path");
	}

	public String getProject_path() {
		return get("project_path");
	}

	public String getWorkspace_path() {
		return get("workspace_path");
	}

	public String getOrb_web_root_path() {
		return get("orb_web_root_path");
	}
}
