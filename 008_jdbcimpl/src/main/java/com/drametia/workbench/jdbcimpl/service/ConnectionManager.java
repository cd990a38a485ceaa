/*
 * Finds H2 database files under the system and user data folders, records a config for each, and
 * opens and caches JDBC connections to them over a local H2 TCP server. initialize or
 * searchAndConnect fills configMaps (grouped by type) and keyConfigMaps (by dbKey), reading either
 * a dbs.xml list or a .conf file beside each data file. getConnection and the load methods then
 * open connections lazily and store them in connectionMapping. The user folder is scanned after
 * the system folder, so a user config with the same dbKey replaces the system one in
 * keyConfigMaps. closeAll and close release what connectionMapping holds.
 */
package com.drametia.workbench.jdbcimpl.service;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;

public class ConnectionManager {
	private static final String DB_LIST_FILE = "dbs.xml";
	private static final String H2_DB_POSTFIX = ".h2.db";
	private ConfigAssistant ca = new ConfigAssistant();
	private Map<String, List<CommonDBFileConfig>> configMaps;
	private Map<String, CommonDBFileConfig> keyConfigMaps;
	/**
	 * The two templates differ only in ACCESS_MODE_DATA, r for read-only and rw for writable; %s
	 * takes the database file path with .h2.db removed.
	 */
	private final static String readOnlyUrlTemplate = "jdbc:h2:tcp://127.0.0.1/%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0;ACCESS_MODE_DATA=r";
	private final static String writableUrlTemplate = "jdbc:h2:tcp://127.0.0.1/%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0;ACCESS_MODE_DATA=rw";
	/**
	 * Assigned only here, so loadConnection(config) uses the writable template and isWriteMode
	 * returns true.
	 */
	private String currentTemplate = writableUrlTemplate;

	/**
	 * Keyed by dbKey, or by File.getPath() in loadSpecificConnection; every open, lookup and close
	 * goes through this map.
	 */
	private Map<String, Connection> connectionMapping;

	public ConnectionManager() {
		connectionMapping = CollectionUtil.createMap();
		configMaps = CollectionUtil.createMap();
		keyConfigMaps = CollectionUtil.createMap();
		initXMLConfig();
	}

	private void initXMLConfig() {
		// The constructor runs this before any scan, since every scan reads its configs through
		// ca.
		ca.addLoaderByClass(CommonDBFileConfig.class);
		ca.autoMark(CommonDBFileConfig.class, ListingDBFileConfig.class,
				QuotaDBFileConfig.class, MaterialDBFileConfig.class,
				AvailableQuotaSpecialty.class);
	}

	/**
	 * A connection is opened only when the key has no entry; a failed attempt leaves no entry, so
	 * the next call tries again.
	 */
	public Connection getConnection(String key) {
		if (!connectionMapping.containsKey(key)) {
			CommonDBFileConfig config = keyConfigMaps.get(key);
			if (config != null)
				return getSuitableConnection(config);
		}
		// Reached when an entry already exists or no config is known for the key; in the latter
		// case this returns null.
		return connectionMapping.get(key);
	}

	public void removeConnection(String key) {
		if (connectionMapping.containsKey(key)) {
			// Only drops the entry; the connection stays open, unlike close(dbKey).
			connectionMapping.remove(key);
		}
	}

	private Connection getSuitableConnection(CommonDBFileConfig config) {
		// Keys starting with USER always get the writable template; other keys use
		// currentTemplate.
		if (config.getDBKey().startsWith("USER")) {
			return loadConnection(config, writableUrlTemplate);
		}
		return loadConnection(config);
	}

	public void initialize() {
		HyLogUtil.logInfo("ConnectionManager connect 2 listing,quota,material");
		searchAndConnect();
	}

	public void searchAndConnect() {
		// System folder first, then user folder, so a user config wins on a shared dbKey.
		searchAndConnect(WorkbenchSystemPathInfo.getSystemDataFilePath(), "清单库",
				"定额库", "材料库");
		searchAndConnect(WorkbenchSystemPathInfo.getUserDataFilePath(), "定额库", "材料库");
	}

	public Map<String, Connection> loadProConnection() {
		for (Entry<String, CommonDBFileConfig> entry : keyConfigMaps.entrySet()) {
			CommonDBFileConfig config = entry.getValue();
			if (config == null)
				continue;
			// Opens a new connection for every config, and the put replaces any existing entry for
			// that key; the live map is returned.
			loadConnection(config);
		}
		return connectionMapping;
	}

	public Map<String, Connection> loadDBConnection(String db) {
		for (Entry<String, CommonDBFileConfig> entry : keyConfigMaps.entrySet()) {
			// Matches the exact key, so at most one config is loaded; db must not be null.
			if(db.equals(entry.getKey())) {
				CommonDBFileConfig config = entry.getValue();
				if (config == null)
					continue;
				loadConnection(config);
			}
		}
		return connectionMapping;
	}

	public void searchAndConnect(String rootFolder, String... categories) {
		for (String category : categories) {
			File cateFolder = new File(rootFolder, category);
			// Category folders that do not exist are skipped.
			if (cateFolder.exists()) {
				connectDBFileIn(cateFolder);
			}
		}
	}

	private void connectDBFileIn(File cateFolder) {
		File cDBFile = new File(cateFolder, DB_LIST_FILE);
		if (FileUtil.fileExist(cDBFile)) {
			// A dbs.xml list takes precedence: the folder's subdirectories are then not scanned.
			readFromDBFile(cDBFile);
			return;
		}

		File[] files = cateFolder.listFiles();
		if (CollectionUtil.isEmpty(files))
			return;

		// Only subdirectories are scanned, one level deep; each entry inside is passed to connect,
		// which ignores anything that is not an .h2.db file.
		for (File file : files) {
			if (file.isFile())
				continue;
			for (File subFile : file.listFiles())
				connect(subFile);
		}
	}

	private void readFromDBFile(File cDBFile) {
		// Each entry's specialty spec names a folder beside dbs.xml; the first .h2.db file found
		// there becomes the config's path.
		List<QuotaDBFileConfig> dbConfs = ca.readConfig(cDBFile);
		if (CollectionUtil.isEmpty(dbConfs))
			return;
		int startid = 1;
		for (QuotaDBFileConfig quotaDBFileConfig : dbConfs) {
			AvailableQuotaSpecialty speialty = quotaDBFileConfig.getSpeialty();
			String qSpec = speialty.getSpec();
			File dataParent = new File(cDBFile.getParent(), qSpec);
			String[] h2dbSuffix = { H2_DB_POSTFIX };
			List<File> dbFiles = FileUtil.searchFiles(dataParent, "",
					h2dbSuffix, false);
			// Entries with no database file are skipped and get no id.
			if (CollectionUtil.isEmpty(dbFiles))
				continue;
			String path = getH2Path(dbFiles.get(0), H2_DB_POSTFIX);
			quotaDBFileConfig.setPath(path);
			addConfigToMap(quotaDBFileConfig);
			// Ids count up from 1 over kept entries only: with three entries where the second has
			// no file, the first and third get 1 and 2.
			speialty.setId(startid++);
		}
	}

	private void connect(File dataFile) {
		if (!dataFile.isFile())
			return;
		String fileName = dataFile.getName().trim();
		final String h2dbSuffix = H2_DB_POSTFIX;
		if (!fileName.endsWith(h2dbSuffix)) {
			return;
		}
		// Example: a.h2.db looks for a.conf in the same folder; without that file the data file is
		// ignored.
		int lastIndex = fileName.length() - h2dbSuffix.length();
		File configFile = new File(dataFile.getParentFile(),
				fileName.substring(0, lastIndex) + ".conf");
		CommonDBFileConfig config;
		if (configFile.exists() && configFile.isFile()) {
			config = readConfigFrom(configFile);
			if (config == null)
				return;
		} else {
			return;
		}
		String path = getH2Path(dataFile, h2dbSuffix);
		config.setPath(path);
		addConfigToMap(config);
	}

	private Connection loadConnection(CommonDBFileConfig config) {
		return loadConnection(config, currentTemplate);
	}

	/**
	 * On failure the key's entry is removed, so a later getConnection call tries again.
	 */
	private Connection loadConnection(CommonDBFileConfig config,
			String urlTemplate) {
		Connection connection = null;
		String connectURL = String.format(urlTemplate, config.getPath());
		try {
			HyLogUtil.logInfo("ConnectionManager connect " + connectURL);
			connection = DriverManager.getConnection(connectURL, "root",
					"<DB_PASSWORD>");
			// Keyed by dbKey, so a repeated load replaces the earlier entry.
			connectionMapping.put(config.getDBKey(), connection);
		} catch (SQLException e) {
			connectionMapping.remove(config.getDBKey());
			e.printStackTrace();
		}
		return connection;
	}

	public Connection loadSpecificConnection(String path) {
		if (StringUtil.isStringEmptyOrNull(path))
			return null;
		File file = new File(path);
		// The path string is the cache key, so the same file given by the same path reuses one
		// connection.
		String key = file.getPath();
		if (connectionMapping.containsKey(key))
			return connectionMapping.get(key);

		Connection connection = null;
		String connectURL = String.format(writableUrlTemplate,
				getH2Path(file, H2_DB_POSTFIX));
		try {
			connection = DriverManager.getConnection(connectURL, "root",
					"<DB_PASSWORD>");
			connectionMapping.put(key, connection);
		} catch (SQLException e) {
			connectionMapping.remove(key);
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * Cuts the suffix length off the end without checking the name: D:/q/a.h2.db gives D:/q/a, so
	 * callers must pass a name ending in the suffix.
	 */
	private String getH2Path(File dataFile, String h2dbSuffix) {
		String path = dataFile.getPath();
		int lastIndex = path.length() - h2dbSuffix.length();
		return path.substring(0, lastIndex);
	}

	private void addConfigToMap(CommonDBFileConfig config) {
		String typeKey = config.getType();
		List<CommonDBFileConfig> list = configMaps.get(typeKey);
		if (list == null) {
			list = new ArrayList<CommonDBFileConfig>();
			configMaps.put(typeKey, list);
		}
		list.add(config);
		// A duplicate dbKey replaces the earlier config here, while both stay in the type list.
		keyConfigMaps.put(config.getDBKey(), config);
	}

	private CommonDBFileConfig readConfigFrom(File configFile) {
		return ca.readConfig(configFile.getPath());
	}

	/**
	 * closeQuietly skips null values.
	 */
	public void closeAll() {
		if (connectionMapping.isEmpty())
			return;
		Set<java.util.Map.Entry<String, Connection>> entrySet = connectionMapping
				.entrySet();
		for (java.util.Map.Entry<String, Connection> entry : entrySet) {
			DbUtils.closeQuietly(entry.getValue());
		}
		// Cleared after closing, so later getConnection calls reopen from keyConfigMaps.
		connectionMapping.clear();
	}

	public void close(String dbKey) {
		if (connectionMapping.isEmpty())
			return;
		// A null entry is left in the map.
		Connection connection = connectionMapping.get(dbKey);
		if (connection != null) {
			DbUtils.closeQuietly(connection);
			connectionMapping.remove(dbKey);
		}
	}

	public void add(String key, Connection connection) {
		if (connection == null) {
			return;
		}
		// Replaces any connection already stored under the key.
		connectionMapping.put(key, connection);
	}

	public List<CommonDBFileConfig> getDBFileConfigByType(String typeKey) {
		// Returns null for a type that no scanned config had.
		return configMaps.get(typeKey);
	}

	public boolean isWriteMode() {
		return writableUrlTemplate.equals(currentTemplate);
	}

	/**
	 * As in loadConnection, a failure leaves no entry, so the next call tries again.
	 */
	public Connection getUrlConnection(String dbKey, File db, boolean isWriteable) {
		Connection connection = null;
		connection = connectionMapping.get(dbKey);
		if (connection != null)
			return connection;

		// Unlike the load methods, the caller chooses the access mode here.
		String template = isWriteable ? writableUrlTemplate : readOnlyUrlTemplate;
		String connectURL = String.format(template, getH2Path(db, H2_DB_POSTFIX));
		try {
			connection = DriverManager.getConnection(connectURL, "root",
					"<DB_PASSWORD>");
			connectionMapping.put(dbKey, connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	public Map<String, Connection> getConnectionMapping() {
		// Returns the live map, so changes made by callers affect this manager.
		return connectionMapping;
	}

	public void setConnectionMapping(Map<String, Connection> connectionMapping) {
		// The given map becomes the cache for every later call; connections in the old map are not
		// closed.
		this.connectionMapping = connectionMapping;
	}

	public Map<String, CommonDBFileConfig> getKeyConfigMaps() {
		return keyConfigMaps;
	}

	public void setKeyConfigMaps(Map<String, CommonDBFileConfig> keyConfigMaps) {
		this.keyConfigMaps = keyConfigMaps;
	}

	/**
	 * Same key match as loadDBConnection, but returns the new connection, or null when the key is
	 * unknown or the connection failed.
	 */
	public Connection connectionDB(String db) {
		for (Entry<String, CommonDBFileConfig> entry : keyConfigMaps.entrySet()) {
			if(db.equals(entry.getKey())) {
				CommonDBFileConfig config = entry.getValue();
				if (config == null)
					continue;
				return loadConnection(config);
			}
		}
		return null;
	}
}
