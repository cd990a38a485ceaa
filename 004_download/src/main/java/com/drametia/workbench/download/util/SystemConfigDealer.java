/*
 * Holds one shared instance that loads key-value settings from a properties file under the
 * workbench install folder and serves them by key, along with the Downloads folder inside the
 * install folder and user and agent credentials set at runtime. getInstance creates the instance
 * on first use and reloads the file on that call and every later one.
 */
package com.drametia.workbench.download.util;

import com.drametia.basic.config.property.PropertyUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.util.Properties;

public class SystemConfigDealer {
	private static SystemConfigDealer instance;
	private Properties properties = new Properties();

	private String myDocumentDownloadDir;

	private String installDownloadDir;

	private String propertyFilePath;

	private static final String PROPERTY_FILENAME = "系统参数" + File.separator + "SystemParam.properties";
	public static final String UPDATE_CONTROLLER = "UpdateControl.exe";
	public static final String UPDATE_CONTROLLER_BAK = "UpdateControlBak.exe";
	public static final String UPDATE_CONTROLLER_NEW = "UpdateControlNew.exe";
	public static final String DOWNLOAD_PATH = "DOWNLOADPATH";

	public static final String DOWNLOAD_THREADS = "DOWNLOAD_THREADS_COUNT";

	public static final String MONFILE_DEFAULT_CONDITION = "MONFILE_DEFAULT_CONDITION";

	public static final String SERVER = "SERVER";

	public static final String BLOCK_NUM = "BLOCK";

	public static final String AGENT_USE = "USEAGENT";

	public static final String AGENT_ADDRESS = "AGENTADDRESS";

	public static final String AGENT_PORT = "AGENTPORT";

	public static final String AGENT_USERNAME = "AGENTUSERNAME";

	public static final String AGENT_PASSWORD = "AGENTPASSWORD";

	private String username;

	private String password;

	private String agentUsername;

	private String agentPassword;

	private SystemConfigDealer() {
		String installDir = PlatFormUtil.getWorkBenchPath();
		// Always the Downloads folder inside the workbench path, fixed at construction.
		this.installDownloadDir = new File(installDir, "Downloads").getPath();
		// The file name is appended to the install path without an added separator, so the path
		// lands inside the install folder only when getWorkBenchPath ends with one.
		this.propertyFilePath = (installDir + PROPERTY_FILENAME);
		initFromConfigFile();
	}

	// Reloads the configuration file on every access
	public static SystemConfigDealer getInstance() {
		if (instance == null) {
			instance = new SystemConfigDealer();
		}

		// On the first call the file is therefore read twice, once in the constructor and once
		// here.
		instance.initFromConfigFile();
		return instance;
	}

	public String getInstallDownloadDir() {
		return this.installDownloadDir;
	}

	public String getMyDocumentDownloadDir() {
		return this.myDocumentDownloadDir;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setAgentUsername(String agentUsername) {
		this.agentUsername = agentUsername;
	}

	public String getAgentUsername() {
		return this.agentUsername;
	}

	public void setAgentPassword(String agentPassword) {
		this.agentPassword = agentPassword;
	}

	public String getAgentPassword() {
		return this.agentPassword;
	}

	private void initFromConfigFile() {
		Properties props = PropertyUtil.getLocalProperty(this.propertyFilePath);
		// Entries are merged into the existing map, so a key deleted from the file keeps its last
		// loaded value.
		this.properties.putAll(props);
	}

	public String getProperty(String key) {
		// A missing key and an empty value both give an empty string, never null.
		String property = this.properties.getProperty(key);
		if (!StringUtil.isStringEmptyOrNull(property)) {
			return property;
		}
		return "";
	}

	public boolean useAgent() {
		// Boolean.valueOf is true only for the text true in any letter case; a missing USEAGENT
		// key gives false.
		return Boolean.valueOf(this.properties.getProperty("USEAGENT")).booleanValue();
	}
}
