/*
 * Copies the shipped config files into a root folder, then builds each H2 database there by
 * running its SQL scripts in the listed order. It then sets workbench.path to that root and starts
 * H2's TCP server. DATA and SHIPPED are relative to the working directory, so the tests must run
 * from a folder that sits next to workbench-data and workbench.
 */
package com.drametia.workbench.jdbcimpl;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * A workbench folder with the sample libraries, built the way workbench-data/build.sh builds the shipped ones (the same
 * SQL files, PageStore files) next to the shipped dbs.xml/.conf files, and served over H2's TCP server on its default
 * port, as the workbench serves them.
 */
public final class SampleLibraries {

	/**
	 * Folder holding the SQL scripts named in DATABASES.
	 */
	private static final File DATA = new File("../workbench-data");

	/**
	 * Folder the CONFIGS files are copied from, keeping their relative paths.
	 */
	private static final File SHIPPED = new File("../workbench");

	/** database path (without .h2.db) and its scripts, as in build.sh */
	private static final String[][] DATABASES = {
			{ "SystemData/清单库/清单库08/LISTING08", "listing08.sql" },
			{ "SystemData/定额库/建筑工程/JZ", "quota-schema.sql", "quota-jz.sql" },
			{ "SystemData/定额库/USERQUOTA-SRC", "quota-schema.sql" },
			{ "SystemData/材料库/标准材料库/MATERIAL", "material-schema.sql", "material.sql" },
			{ "SystemData/材料库/FJ材料库/FJMATERIAL", "material-schema.sql", "fjmaterial.sql" },
			{ "SystemData/材料库/FJ材料库(17)/FJMATERIAL17", "material-schema.sql", "fjmaterial17.sql" },
			{ "UserData/定额库/用户补充定额库/USERQUOTA", "quota-schema.sql", "userquota.sql" },
			{ "UserData/材料库/用户补充材料库/USERMATERIAL", "material-schema.sql", "usermaterial.sql" } };

	private static final String[] CONFIGS = { "SystemData/清单库/清单库08/LISTING08.conf", "SystemData/定额库/dbs.xml",
			"SystemData/材料库/标准材料库/MATERIAL.conf", "SystemData/材料库/FJ材料库/FJMATERIAL.conf",
			"SystemData/材料库/FJ材料库(17)/FJMATERIAL17.conf",
			"UserData/定额库/用户补充定额库/USERQUOTA.conf",
			"UserData/材料库/用户补充材料库/USERMATERIAL.conf" };

	private SampleLibraries() {
	}

	/** Builds the libraries under root, makes root the workbench folder and starts the TCP server. */
	public static void build(File root) throws Exception {
		for (String config : CONFIGS) {
			File target = new File(root, config);
			// Parent folders are created first; REPLACE_EXISTING lets build run twice on the same
			// root.
			target.getParentFile().mkdirs();
			Files.copy(new File(SHIPPED, config).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		for (String[] database : DATABASES) {
			File db = new File(root, database[0]);
			// MV_STORE=FALSE in the URL below makes H2 write the older PageStore .h2.db format.
			db.getParentFile().mkdirs();
			// user and password of 008 ConnectionManager
			try (Connection connection = DriverManager.getConnection("jdbc:h2:" + db.getAbsolutePath() + ";MV_STORE=FALSE",
					"root", "<DB_PASSWORD>")) {
				// Index 0 is the database path, and the scripts from index 1 on run in order, so
				// the schema script runs before its data script.
				for (int i = 1; i < database.length; i++) {
					try (Reader script = new InputStreamReader(Files.newInputStream(new File(DATA, database[i]).toPath()),
							StandardCharsets.UTF_8)) {
						RunScript.execute(connection, script);
					}
				}
			}
		}
		// Points at the root only once every file and database under it exists.
		System.setProperty("workbench.path", root.getAbsolutePath());
		try {
			Server.createTcpServer().start();
		} catch (SQLException e) {
			// the port is taken: an H2 TCP server (of another test run or a running workbench) answers
		}
	}
}
