/*
 * Writes sample period files into a temporary folder and then checks them in three ways. onDisk
 * opens a file read-only and decrypts every price, so a test can compare it with what was written.
 * One test changes a file through PeriodInfoServiceImpl and reads it back from disk before closing
 * it. The last test adds stray files and checks that the list services return only the right ones,
 * sorted by name.
 */
package com.drametia.workbench.jdbcimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db4o.ObjectContainer;
import com.drametia.atom.service.inf.IReportPeriodService;
import com.drametia.atom.transfer.listing.model.PeriodInfo;
import com.drametia.atom.transfer.listing.model.ReportPeriod;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.hyplat.app.util.QueryInfoBuilder;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.sec.aes.cipher.Base64Utils;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

/**
 * Period files in the services: prices read back as written under both encryptions, every change reaches the file
 * while the service still holds it, and the report-period list holds the files of one kind in name order.
 */
public class PeriodFilesTest {

	/**
	 * Changed by aChangeReachesTheFileWhileTheServiceHoldsIt, and expected again among the
	 * material files in the list test.
	 */
	private static final String XIAMEN = "2026年11月厦门信息价.zhj";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File folder;

	@BeforeClass
	public static void setUp() throws Exception {
		// The files are written under 报告期 in the temporary root, which is the folder the helpers
		// below read.
		SamplePeriodFiles.write(tmp.getRoot());
		folder = new File(tmp.getRoot(), "报告期");
	}

	/** The file as another reader sees it on disk: code=price/before-tax price, and the header's monCode. */
	private static String onDisk(String name) throws Exception {
		// Opens the file as a separate reader, so it sees only what the service has already
		// written to disk.
		ObjectContainer db = PeriodInfoServiceImpl.openReadOnlyDB(new File(folder, name).getPath(), 5);
		try {
			// A TreeMap keeps the entries ordered by material code, so the string is stable, for
			// example {00001=..., 04001=...}.
			Map<String, String> prices = new TreeMap<String, String>();
			for (PeriodInfo info : db.query(PeriodInfo.class)) {
				// The key comes from the stored row, and the prices come from its decrypted form.
				PeriodInfo plain = PeriodInfoServiceImpl.decryptPrice(info);
				prices.put(info.getMaterialCode(), plain.getPriceStr() + "/" + plain.getBeforeTaxPrice());
			}
			// Appends the first ReportPeriod's monCode; get(0) throws if the file has no header.
			return prices + " " + db.query(ReportPeriod.class).get(0).getMonCode();
		} finally {
			// Closed in finally so the file is released even when a query fails.
			db.close();
		}
	}

	@Test
	public void pricesReadBackAsWrittenUnderBothEncryptions() throws Exception {
		assertEquals("{00001=130.0/130.0, 04001=430.0/380.53, 04002=395.0/349.56, 04003=0/0, 80001=215.0/190.27}"
				+ " SYS-2026年10月福州信息价", onDisk("2026年10月福州信息价.zhj"));
		assertEquals("{00001=134.0/134.0, 04001=450.0/398.23, 04002=405.0/358.41, 04003=98.0/95.15} SYS-2026年11月福州信息价",
				onDisk("2026年11月福州信息价.zhj"));
		// the AES file keeps neither the number nor its Base64
		PeriodInfo stored = PeriodInfoServiceImpl.getAllExitCode(null, "2026年11月福州信息价.zhj").get("04001");
		assertEquals(2, stored.getEncryptType());
		assertNotEquals("450.0", stored.getPriceStr());
		assertNotEquals(Base64Utils.encodeStr("450.0"), stored.getPriceStr());
	}

	@Test
	public void aChangeReachesTheFileWhileTheServiceHoldsIt() throws Exception {
		// Adds 99001, drops 04003 and changes the header's monCode while the service keeps the
		// file open; onDisk must then see all three changes.
		PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice("99001", XIAMEN, 160, 141.59);
		PeriodInfoServiceImpl.removeMaterialMarketPrice("04003", XIAMEN);
		ReportPeriodDataModel header = new ReportPeriodDataModel();
		header.setName("2026年11月厦门信息价");
		header.setMonCode("USER-1");
		PeriodInfoServiceImpl.saveReportPriod(header, XIAMEN);
		assertEquals("{00001=140.0/140.0, 04001=440.0/389.38, 99001=160.0/141.59} USER-1", onDisk(XIAMEN));
		// Releases the file the service holds, so later readers and the folder cleanup are not
		// blocked by it.
		PeriodInfoServiceImpl.closeDB4OFile(XIAMEN);
	}

	@Test
	public void theListHoldsTheFilesOfOneKindInNameOrder() throws Exception {
		// Empty .zhj files count by name alone, while the .zhj.bak file must not be listed as a
		// material file and the .tbj.txt file must not be listed as a machine file.
		for (String name : new String[] { "2026年09月福州信息价.zhj", "2026年12月福州信息价.zhj", "2025年12月福州信息价.zhj",
				"2026年10月福州信息价.zhj.bak", "机械台班说明.tbj.txt" }) {
			new File(folder, name).createNewFile();
		}
		IReportPeriodService service = ServiceDBImplFactory.getInstance().createService(IReportPeriodService.class);
		// Sorted by name: 2025 comes before 2026, and within the same month 厦门 comes before 福州 by
		// character order.
		assertEquals("[2025年12月福州信息价, 2026年09月福州信息价, 2026年10月福州信息价, 2026年11月厦门信息价, 2026年11月福州信息价,"
				+ " 2026年12月福州信息价]", names(service.queryMaterialFiles(null)));
		assertEquals("[2026年第三季度机械台班, 2026年第四季度机械台班]", names(service.queryMachineFiles(null)));
		// the combine picker's search: year and words in the name, the files already in the list left out
		QueryInfoBuilder query = new QueryInfoBuilder().addQueryInfo("name", "contains", "2026").addQueryInfo("name", "contains", "福州")
				.addQueryInfo("name", "!=", "2026年10月福州信息价");
		assertEquals("[2026年09月福州信息价, 2026年11月福州信息价, 2026年12月福州信息价]",
				names((List<?>) service.selectMaterialFileList(query.toArray(), new RequestPage(20, 1)).getData()));
	}

	/**
	 * Each model is cast to ReportPeriodDataModel, so any other type throws ClassCastException.
	 */
	private static String names(List<?> models) {
		List<String> names = new ArrayList<String>();
		for (Object model : models) {
			names.add(((ReportPeriodDataModel) model).getName());
		}
		return names.toString();
	}
}
