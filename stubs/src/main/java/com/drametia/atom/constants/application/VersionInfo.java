/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.constants.application;

import java.util.Properties;

/** The program's version: name, version ("1.2.3"), build, guid and sub name, as read from the version file. */
public class VersionInfo {

	private final Properties values;

	public VersionInfo(Properties values) {
		this.values = values;
	}

	private String get(String key) {
		return values.getProperty(key, "");
	}

	public String getName() {
		return get("name");
	}

	public String getVersion() {
		return get("version");
	}

	public String getBuild() {
		return get("build");
	}

	public String getGuid() {
		return get("guid");
	}

	public String getSubName() {
		return values.getProperty("subName");
	}

	/** major.minor of the version */
	public String getSimpleVersion() {
		String[] parts = getVersion().split("\\.");
		return parts.length > 1 ? parts[0] + "." + parts[1] : getVersion();
	}

	public String getVersionWithV() {
		return "V" + getVersion();
	}

	public String getFullInfo() {
		return getName() + " " + getVersionWithV() + " (" + getBuild() + ")";
	}
}
