/*
 * Runs the upgrade as two program starts, on a folder built by SampleLibraries and
 * UpgradeSamples.db4oUser. The system parameter file is pointed at this folder before the first
 * start. The first start moves the db4o data and backs up the old files, and the second start runs
 * the patches. The outcome is then checked through the quota service and by SQL on the served
 * libraries.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.workbench.jdbcimpl.SampleLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/**
 * At the first start after an update from a db4o version, DataMaintainMenu moves the user's db4o data (files
 * written from the 008 pojos) into the user libraries, copies the quotas into the template with their quantities
 * encrypted by quota code, and that copy replaces the user quota library; after the restart the schema patches run.
 * The user's quotas, in their chapters, and materials are all there.
 */
public class UserDataUpgradeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** A start of the program: the home screen makes the factory, which runs the upgrade on the UI thread. */
	private static void start() {
		// Creating the menu starts the work, and the loop gives queued UI work five rounds, each
		// one until the queue is empty.
		new DataMaintainMenu();
		try {
			Display display = Display.getDefault();
			for (int i = 0; i < 5; i++) {
				while (display.readAndDispatch()) {
					// dispatch
				}
			}
		} catch (SWTException e) {
			// the box that ends the migration (and asks to restart) needs the running workbench
			if (!(e.getCause() instanceof IllegalStateException)) {
				// Only an SWTException caused by an IllegalStateException is accepted as that box
				// failing; any other one is rethrown and fails the test.
				throw e;
			}
		}
	}

	@Test
	public void db4oUserDataSurvivesTheUpgrade() throws Exception {
		File wb = tmp.getRoot();
		SampleLibraries.build(wb);
		UpgradeSamples.db4oUser(wb);
		GlobalParams.setDefSysParamFile(new File(wb, "系统参数/SystemParam.properties"));

		start();
		// The first start leaves both db4o files and the old quota library in UserData/backup.
		assertTrue(new File(wb, "UserData/backup/USER_Quota.db").exists());
		assertTrue(new File(wb, "UserData/backup/UserMaterial.db").exists());
		assertTrue(new File(wb, "UserData/backup/USERQUOTA.h2.db").exists());
		// the restart ends the JVM, which deletes the moved db4o files
		new File(wb, "SystemData/USER_Quota.db").delete();
		new File(wb, "SystemData/UserMaterial.db").delete();
		// This start finds no db4o files and goes on to the schema patches.
		start();

		ServiceDBImplFactory factory = ServiceDBImplFactory.getInstance();
		IQuotaService quotas = factory.createService(IQuotaService.class);
		// The service is switched to the user library before it is queried.
		factory.swichQuotaUserDBConnection(IQuotaService.class, "USERQUOTA");
		List<String> numbers = new ArrayList<String>();
		// Page 1 with 20 rows holds all of chapter 0201. The numbers are sorted so the check does
		// not depend on row order.
		for (Object quota : (List<?>) quotas.queryList("USERQUOTA", "0201", new RequestPage(20, 1)).getData()) {
			numbers.add(((QuotaDataModel) quota).getNumber());
		}
		Collections.sort(numbers);
		assertEquals("[B2-1, B2-2]", numbers.toString());
		List<String> contents = new ArrayList<String>();
		for (ContentDataModel content : quotas.getQuotaContentList("USERQUOTA", "B2-1")) {
			contents.add(content.getMaterialCode() + " " + content.getQty());
		}
		assertEquals("[00001 1.32, BC0101 0.955]", contents.toString());
		File userQuota = new File(wb, UpgradeSamples.USER_QUOTA);
		String stored = UpgradeSamples.query(userQuota, "select qty from qcontent where no = 'B2-1' and mno = '00001'").get(0);
		// The stored value is not the plain 1.32; AESUtils decrypts it back with the quota code
		// B2-1 as key.
		assertFalse(stored.startsWith("1.32"));
		assertEquals("1.32", AESUtils.decrypt(stored, "B2-1"));
		// After the patches, versions holds a single row with id 1.
		assertEquals("[1]", UpgradeSamples.query(userQuota, "select id from versions").toString());

		// the material patches make the moved materials visible in the user material library
		assertEquals("[BC0101, BC0102]", UpgradeSamples.query(new File(wb, UpgradeSamples.USER_MATERIAL), "select mno from material where needshow order by mno")
				.toString());
	}
}
