/*
 * Builds the sample period files by driving PeriodInfoServiceImpl in the same order the workbench
 * uses. For each FILES row it creates an empty file, stores a ReportPeriod header, and adds one
 * market price per code triple. It then saves the period's data model and closes the file before
 * the next row is opened. write sets workbench.path before any path is asked for, so every file
 * lands under the given folder. Rows are handled strictly in FILES order.
 */
package com.drametia.workbench.jdbcimpl;

import java.io.File;
import java.io.IOException;

import com.db4o.ObjectContainer;
import com.drametia.atom.transfer.listing.model.ReportPeriod;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

/**
 * Sample period files (报告期/*.zhj info prices, *.tbj machine shifts) written through PeriodInfoServiceImpl, with
 * prices of the sample material library (workbench-data/material.sql). main(workbench folder) made the files shipped
 * in workbench/报告期.
 */
public final class SamplePeriodFiles {

	/** file name, area, time stamp, encryptType (1 Base64, 2 AES), then code, price, before-tax price ... */
	static final Object[][] FILES = {
			{ "2026年10月福州信息价.zhj", "福州", "2026-10-31", 1, "00001", 130.0, 130.0, "04001", 430.0, 380.53, "04002", 395.0,
					349.56, "04003", 0.0, 0.0, "80001", 215.0, 190.27 },
			{ "2026年11月福州信息价.zhj", "福州", "2026-11-30", 2, "00001", 134.0, 134.0, "04001", 450.0, 398.23, "04002", 405.0,
					358.41, "04003", 98.0, 95.15 },
			{ "2026年11月厦门信息价.zhj", "厦门", "2026-11-30", 2, "00001", 140.0, 140.0, "04001", 440.0, 389.38, "04003", 100.0,
					97.09 },
			{ "2026年第三季度机械台班.tbj", "福州", "2026-09-30", 1, "99001", 152.0, 134.51 },
			{ "2026年第四季度机械台班.tbj", "福州", "2026-12-31", 2, "99001", 158.0, 139.82 } };

	private SamplePeriodFiles() {
	}

	public static void main(String[] args) throws IOException {
		// args[0] is the workbench folder; run without an argument, this fails with
		// ArrayIndexOutOfBoundsException before anything is written.
		write(new File(args[0]));
	}

	/** Makes folder the workbench folder and writes the sample files into its 报告期 folder. */
	public static void write(File folder) throws IOException {
		// Must come first, because getMonthFilePath below is asked for the target folder on every
		// row.
		System.setProperty("workbench.path", folder.getPath());
		for (Object[] file : FILES) {
			String name = (String) file[0];
			// db4o takes an empty file for a new database; PeriodInfoServiceImpl opens only files that exist
			new File(WorkbenchSystemPathInfo.getMonthFilePath(), name).createNewFile();
			// the header fields saveReportPriod leaves alone
			ReportPeriod header = new ReportPeriod();
			header.setArea((String) file[1]);
			header.setTimeStamp((String) file[2]);
			header.setEncryptType((Integer) file[3]);
			// The header is stored and committed before the price loop starts, because each price
			// is encrypted by the header's encryptType.
			ObjectContainer db = PeriodInfoServiceImpl.openDB4OFile(name);
			db.store(header);
			db.commit();
			// Triples start after the four header fields. The Xiamen row has 13 entries, so i
			// takes 4, 7 and 10 and saves three prices. The row for the period with price 0.0
			// still stores that code.
			for (int i = 4; i < file.length; i += 3) {
				// encrypted as the header's encryptType says
				PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice((String) file[i], name, (Double) file[i + 1],
						(Double) file[i + 2], true);
			}
			ReportPeriodDataModel model = new ReportPeriodDataModel();
			// The name is cut at its last dot, so both .zhj and .tbj files keep their full base
			// name. The month code is "SYS-" followed by that base name.
			model.setName(name.substring(0, name.lastIndexOf('.')));
			model.setMonCode("SYS-" + model.getName());
			model.setRemark("样例");
			PeriodInfoServiceImpl.saveReportPriod(model, name);
			// Closing is the last call on this file name; it comes after saveReportPriod so the
			// model is written into the still-open file.
			PeriodInfoServiceImpl.closeDB4OFile(name);
		}
	}
}
