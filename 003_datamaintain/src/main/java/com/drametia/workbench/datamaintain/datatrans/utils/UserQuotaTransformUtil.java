/*
 * Copies a user's quota data from an embedded db4o file into an H2 database file. The constructor
 * opens both stores. getDb4oUserQuotas, getDb4oContents and getDb4oChapters each return every
 * stored object of one class. The insertH2 methods write those lists row by row through a
 * CommonOperator on the H2 connection. cloes closes the db4o container and then the connection, so
 * it comes after the reads and inserts.
 */
package com.drametia.workbench.datamaintain.datatrans.utils;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.CommonConfiguration;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Query;
import com.db4o.reflect.jdk.JdkReflector;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Quota;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.QuotaChapter;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.QuotaContent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

public class UserQuotaTransformUtil {
	
	private String userName = "root";
	private String password = "<DB_PASSWORD>";
	private final String urlTemplate = "jdbc:h2:file:%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0";
	
	private static final String DRIVER = "org.h2.Driver";
	private ObjectContainer db;
	
	private Connection connection = null;
	private CommonOperator operator;
	
	public UserQuotaTransformUtil(String db4oPath, String h2Path) {
		this.initConfig();

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		CommonConfiguration common = config.common();
		// Makes db4o resolve stored classes through the class loader of Quota, so results come
		// back as the pojo classes used below.
		resetClassloader(common);
		this.db = Db4oEmbedded.openFile(config, db4oPath);

		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		// H2 expects the database name without the ".h2.db" file suffix
		String h2dbSubfix = ".h2.db";
		try {
			// h2Path must end in ".h2.db"; the last six characters are cut, so "/data/quota.h2.db"
			// opens "jdbc:h2:file:/data/quota;...". Errors are only printed, which can leave
			// operator with a null connection.
			connection = DriverManager.getConnection(String
					.format(urlTemplate, h2Path.substring(0, h2Path.length() - (h2dbSubfix.length()))),
					userName, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.operator = new CommonOperator();
		this.operator.setConnection(connection);
	}

	private void resetClassloader(CommonConfiguration config) {
		config.reflectWith(new JdkReflector(
				Quota.class.getClassLoader()));
	}

	/**
	 * execute returns db4o's raw ObjectSet, which implements List; the annotation covers the
	 * unchecked conversion, as in the two getters below.
	 */
	@SuppressWarnings("unchecked")
	public List<Quota> getDb4oUserQuotas() {
		Query query = this.db.query();
		query.constrain(Quota.class);
		List<Quota> quotas = query.execute();
		return quotas;
	}

	@SuppressWarnings("unchecked")
	public List<QuotaContent> getDb4oContents() {
		Query query = this.db.query();
		query.constrain(QuotaContent.class);
		List<QuotaContent> contents = query.execute();
		return contents;
	}

	@SuppressWarnings("unchecked")
	public List<QuotaChapter> getDb4oChapters() {
		Query query = this.db.query();
		query.constrain(QuotaChapter.class);
		List<QuotaChapter> chapters = query.execute();
		return chapters;
	}

	/**
	 * Each quota is written with Version 0 and no duplicate check. Each row has its own try, so a
	 * failing quota is printed and the rest are still inserted.
	 */
	public void insertH2UserQuotas(List<Quota> quotas) {
		String insertSql = "INSERT INTO quota (Qno , QName , Unit , Price , WorkCode , SectionCode , ConGroupNo , Version) VALUES (?,?,?,?,?,?,?,?)";
		for (Quota quota : quotas) {
			try {
				this.operator.update(insertSql, quota.getCode(), quota.getName(), quota.getUnit(), quota.getPrice(),
						quota.getWorkCode(), quota.getSectionCode(), quota.getConGroupNo(), 0);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each content is inserted with Version 0 and no existence check, so calling it twice inserts
	 * the rows twice unless the table rejects them. getQno fills the no column, and a failing row
	 * is printed while the loop goes on.
	 */
	public void insertH2Contents(List<QuotaContent> contents) {
		String insertSql = "INSERT INTO qcontent (no , mno , qty , rcjtCode ,Version) VALUES (?,?,?,? , ?)";
		for (QuotaContent quotaContent : contents) {
			try {
				this.operator.update(insertSql, quotaContent.getQno(), quotaContent.getMno(), quotaContent.getQty(), quotaContent.getRcjtCode(), 0);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chapters are inserted without a duplicate check; each row has its own try, so one failure is
	 * printed and the rest are still written.
	 */
	public void insertH2Chapters(List<QuotaChapter> quotas) {
		String insertSql = "INSERT INTO Section (SectionCode , SectionName ,WorkName) VALUES (?,?,?)";
		for (QuotaChapter quotaChapter : quotas) {
			try {
				this.operator.update(insertSql, quotaChapter.getCode(), quotaChapter.getName(),
						quotaChapter.getWorkName());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void initConfig() {

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		config.file().lockDatabaseFile(false);
		config.file().readOnly(false);
		config.file().blockSize(8);

		CommonConfiguration comm = config.common();
		comm.testConstructors(false);
		comm.callbacks(false);
		comm.callConstructors(true);
		comm.detectSchemaChanges(false);
	}

	/**
	 * Closes the db4o container first, then the H2 connection; an SQLException from the connection
	 * close is only printed.
	 */
	public void cloes() {
		this.db.close();
		try {
			this.connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
