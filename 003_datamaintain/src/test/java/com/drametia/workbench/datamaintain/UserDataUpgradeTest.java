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

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.workbench.datamaintain.datatrans.DataTransformer;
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
		assertTrue(new File(wb, "UserData/backup/USER_Quota.db").exists());
		assertTrue(new File(wb, "UserData/backup/UserMaterial.db").exists());
		assertTrue(new File(wb, "UserData/backup/USERQUOTA.h2.db").exists());
		// the restart ends the JVM, which deletes the moved db4o files
		new File(wb, "SystemData/USER_Quota.db").delete();
		new File(wb, "SystemData/UserMaterial.db").delete();
		start();

		ServiceDBImplFactory factory = ServiceDBImplFactory.getInstance();
		IQuotaService quotas = factory.createService(IQuotaService.class);
		factory.swichQuotaUserDBConnection(IQuotaService.class, "USERQUOTA");
		List<String> numbers = new ArrayList<String>();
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
		assertFalse(stored.startsWith("1.32"));
		assertEquals("1.32", AESUtils.decrypt(stored, "B2-1"));
		assertEquals("[1]", UpgradeSamples.query(userQuota, "select id from versions").toString());

		// the material patches make the moved materials visible in the user material library
		assertEquals("[BC0101, BC0102]", UpgradeSamples.query(new File(wb, UpgradeSamples.USER_MATERIAL), "select mno from material where needshow order by mno")
				.toString());
	}

	@Test
	public void aRowThatCannotBeStoredKeepsTheRestOfTheMove() throws Exception {
		File wb = tmp.newFolder("rows");
		SampleLibraries.build(wb);
		UpgradeSamples.db4oUser(wb);
		// B2-1 a second time, then one more quota; a material with no code, then one more
		ObjectContainer db4o = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(), new File(wb, "SystemData/USER_Quota.db").getPath());
		db4o.store(UpgradeSamples.quota("B2-1", "砌块墙 厚190", "m3", 312.5, "020101"));
		db4o.store(UpgradeSamples.quota("B2-3", "砌块墙 厚240", "m3", 336.0, "020101"));
		db4o.close();
		db4o = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(), new File(wb, "SystemData/UserMaterial.db").getPath());
		db4o.store(UpgradeSamples.material(null, "砌块", "", "m3", 1.0, "C", false, null));
		db4o.store(UpgradeSamples.material("BC0103", "砌块专用粘结剂", "", "kg", 2.6, "C", false, null));
		db4o.close();

		DataTransformer transformer = new DataTransformer();
		File quota = new File(wb, UpgradeSamples.USER_QUOTA);
		File material = new File(wb, UpgradeSamples.USER_MATERIAL);
		assertTrue(transformer.transformUserQuota(new File(wb, "SystemData/USER_Quota.db").getPath(), quota.getPath() + ".h2.db"));
		assertTrue(transformer.transformUserMaterial(new File(wb, "SystemData/UserMaterial.db").getPath(), material.getPath() + ".h2.db"));
		assertEquals("[B2-1, B2-2, B2-3]", UpgradeSamples.query(quota, "select qno from quota order by qno").toString());
		assertEquals("[BC0101, BC0102, BC0103]", UpgradeSamples.query(material, "select mno from material order by mno").toString());
	}
}
