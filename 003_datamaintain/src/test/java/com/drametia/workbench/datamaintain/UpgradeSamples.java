package com.drametia.workbench.datamaintain;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MaterialType;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Bcpcontent;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Material;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Quota;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.QuotaChapter;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.QuotaContent;

/**
 * The user data of an older version in a workbench folder, for the upgrade at start (DataMaintainMenu): the user
 * libraries in their older H2 format (workbench-data/*-old.sql) and, for a user of the db4o versions, the files
 * SystemData/USER_Quota.db and SystemData/UserMaterial.db written from the 008 pojos. For a try:
 * {@code UpgradeSamples <copy of the workbench folder> [db4o|h2]}.
 */
public final class UpgradeSamples {

	private static final File DATA = new File(System.getProperty("workbench.data", "../workbench-data"));

	static final String USER_QUOTA = "UserData/定额库/用户补充定额库/USERQUOTA";

	static final String USER_MATERIAL = "UserData/材料库/用户补充材料库/USERMATERIAL";

	private UpgradeSamples() {
	}

	/** A user of the db4o versions: empty user libraries of the older format, the user's data in the db4o files. */
	public static void db4oUser(File wb) throws Exception {
		h2(new File(wb, USER_QUOTA), "quota-schema-old.sql");
		h2(new File(wb, USER_MATERIAL), "material-schema-old.sql");

		ObjectContainer quotas = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),
				new File(wb, "SystemData/USER_Quota.db").getPath());
		quotas.store(chapter("02", "补充砌筑工程", null));
		quotas.store(chapter("0201", "砌块砌体", null));
		quotas.store(chapter("020101", null, "调运砂浆、运砌块、砌筑"));
		quotas.store(quota("B2-1", "砌块墙 厚190", "m3", 312.5, "020101"));
		quotas.store(quota("B2-2", "砌块挡土墙", "m3", 298.0, "020101"));
		quotas.store(content("B2-1", "00001", 1.32, "R"));
		quotas.store(content("B2-1", "BC0101", 0.955, "C"));
		quotas.store(content("B2-2", "BC0102", 0.085, "CB"));
		quotas.close();

		ObjectContainer materials = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(),
				new File(wb, "SystemData/UserMaterial.db").getPath());
		MaterialType type = new MaterialType();
		type.setCode("BC");
		type.setName("补充材料");
		materials.store(material("BC0101", "加气混凝土砌块", "600×240×190", "m3", 265.0, "C", false, type));
		materials.store(material("BC0102", "砌块专用砂浆", "M5", "m3", 318.0, "CB", true, type));
		Bcpcontent part = new Bcpcontent();
		part.setCode("BC0102");
		part.setMateCode("BC0102");
		part.setMno("04002");
		part.setMateNumber("04002");
		part.setQty(0.25);
		part.setRcjtCode("C");
		materials.store(part);
		materials.close();
	}

	/** A user of the H2 versions before the schema patches: the older libraries with rows, no db4o files. */
	public static void olderH2User(File wb) throws Exception {
		h2(new File(wb, USER_QUOTA), "quota-schema-old.sql", "userquota-old.sql");
		h2(new File(wb, USER_MATERIAL), "material-schema-old.sql");
	}

	private static void h2(File db, String... scripts) throws Exception {
		new File(db.getPath() + ".h2.db").delete();
		db.getParentFile().mkdirs();
		// user and password of 008 ConnectionManager, PageStore files as workbench-data/build.sh makes them
		try (Connection connection = DriverManager.getConnection("jdbc:h2:" + db.getAbsolutePath() + ";MV_STORE=FALSE",
				"root", "<DB_PASSWORD>")) {
			for (String script : scripts) {
				try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA, script).toPath()),
						StandardCharsets.UTF_8)) {
					RunScript.execute(connection, reader);
				}
			}
		}
	}

	private static QuotaChapter chapter(String code, String name, String workName) {
		QuotaChapter chapter = new QuotaChapter();
		chapter.setCode(code);
		chapter.setName(name);
		chapter.setWorkName(workName);
		return chapter;
	}

	static Quota quota(String code, String name, String unit, double price, String sectionCode) {
		Quota quota = new Quota();
		quota.setCode(code);
		quota.setName(name);
		quota.setUnit(unit);
		quota.setPrice(price);
		quota.setSectionCode(sectionCode);
		return quota;
	}

	private static QuotaContent content(String quota, String material, double qty, String type) {
		QuotaContent content = new QuotaContent();
		content.setQno(quota);
		content.setMno(material);
		content.setQty(qty);
		content.setRcjtCode(type);
		return content;
	}

	static Material material(String code, String name, String spec, String unit, double price, String type,
			boolean composite, MaterialType chapter) {
		Material material = new Material();
		material.setCode(code);
		material.setMateCode(code);
		material.setName(name);
		material.setSpec(spec);
		material.setUnit(unit);
		material.setPrice(price);
		material.setRcjcode(type);
		material.setHasContent(composite);
		material.setMateSrc('C');
		material.setMaterialType(chapter);
		return material;
	}

	public static void main(String[] args) throws Exception {
		File wb = new File(args[0]);
		if (args.length > 1 && args[1].equals("h2")) {
			olderH2User(wb);
		} else {
			db4oUser(wb);
		}
	}

	/** The first column of a query on a library served by the workbench's H2 server. */
	static List<String> query(File db, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1/" + db.getAbsolutePath() + ";FILE_LOCK=No",
				"root", "<DB_PASSWORD>"); Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				rows.add(result.getString(1));
			}
		}
		return rows;
	}
}
