/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.impl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.reflect.jdk.JdkReflector;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.atom.transfer.listing.model.ReportPeriod;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;

/** Reads the header of report-period files (db4o files in the month-file folder). */
public class PeriodInfoServiceImpl {

	private static final Map<String, ObjectContainer> connectPool = new HashMap<String, ObjectContainer>();

	/** The header of a file in the month-file folder (kept open until closeDB4OFile), or null. */
	public static synchronized ReportPeriodDataModel queryReportPeriodInfo(String fileName) {
		ObjectContainer db = connectPool.get(fileName);
		if (db == null) {
			File file = new File(SystemPathInfo.getMonthFilePath(), fileName);
			if (!file.isFile()) {
				return null;
			}
			try {
				db = Db4oEmbedded.openFile(newConfiguration(), file.getPath());
			} catch (Exception e) {
				return null;
			}
			connectPool.put(fileName, db);
		}
		return firstReportPeriod(db);
	}

	public static synchronized void closeDB4OFile(String fileName) {
		ObjectContainer db = connectPool.remove(fileName);
		if (db != null) {
			db.close();
		}
	}

	/** The header of the file at this full path, opened read-only and closed again; null if it is no report-period file. */
	public static ReportPeriodDataModel getMonFileReportPeriod(String fullName) {
		ObjectContainer db;
		try {
			EmbeddedConfiguration config = newConfiguration();
			config.file().readOnly(true);
			config.common().detectSchemaChanges(false);
			config.common().activationDepth(1);
			db = Db4oEmbedded.openFile(config, fullName);
		} catch (Exception e) {
			return null;
		}
		try {
			return firstReportPeriod(db);
		} finally {
			db.close();
		}
	}

	private static EmbeddedConfiguration newConfiguration() {
		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		config.common().reflectWith(new JdkReflector(ReportPeriod.class.getClassLoader()));
		return config;
	}

	private static ReportPeriodDataModel firstReportPeriod(ObjectContainer db) {
		List<ReportPeriod> list = db.query(ReportPeriod.class);
		if (list == null || list.isEmpty()) {
			return null;
		}
		ReportPeriod period = list.get(0);
		ReportPeriodDataModel model = new ReportPeriodDataModel();
		model.setMonCode(period.getMonCode());
		model.setRemark(period.getRemark());
		model.setTimeStamp(period.getTimeStamp());
		model.setArea(period.getArea());
		model.setPeriodType(period.getPeriodType());
		model.setEncryptType(period.getEncryptType());
		return model;
	}
}
