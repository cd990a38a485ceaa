/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.constants.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import com.drametia.support.platform.PlatFormUtil;

/** Facts of the running program: its version file (VERSION_FILE in the workbench folder), dev mode and ports. */
public class ApplicationInfo {

	public static final String VERSION_FILE = "version.properties";

	public static String ApplicationName = "";

	public static String ApplicationSubName;

	private static boolean devModel;

	private static int port;

	private static int h2Port;

	/** null when the workbench folder holds no version file */
	public static VersionInfo fetchAppVersoin(String workBenchPath) {
		File file = new File(workBenchPath, VERSION_FILE);
		if (!file.isFile()) {
			return null;
		}
		Properties values = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			values.load(reader);
		} catch (Exception e) {
			return null;
		}
		VersionInfo info = new VersionInfo(values);
		ApplicationName = info.getName();
		return info;
	}

	public static VersionInfo fetchAppVersoin() {
		return fetchAppVersoin(PlatFormUtil.getWorkBenchPath());
	}

	/** The version of the given bundle, when the version file is missing. */
	public static VersionInfo getDefaultVersion(String pluginId) {
		Properties values = new Properties();
		Bundle bundle = Platform.getBundle(pluginId);
		values.setProperty("name", bundle == null ? pluginId : bundle.getHeaders().get("Bundle-Name"));
		values.setProperty("version", bundle == null ? "1.0.0" : bundle.getVersion().toString());
		return new VersionInfo(values);
	}

	public static void buildApplicationSubName() {
		VersionInfo info = fetchAppVersoin();
		ApplicationSubName = info == null ? null : info.getSubName();
	}

	public static boolean isDevModel() {
		return devModel;
	}

	public static void setDevModel(boolean dev) {
		devModel = dev;
	}

	public static int getPort() {
		return port;
	}

	public static void setPort(int p) {
		port = p;
	}

	public static int getH2Port() {
		return h2Port;
	}

	public static void setH2Port(int p) {
		h2Port = p;
	}
}
