/*
 * Checks one start of the program on the user libraries from olderH2User. After the menu is
 * created and the events are pumped, the quota service lists chapter 0101. SQL on the served
 * libraries then confirms each patch: the version row, the seeded link, new columns, and no
 * constraint left on QADJUST.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.workbench.jdbcimpl.SampleLibraries;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/**
 * User libraries of an H2 version before the schema patches (no db4o files): the start patches them
 * (UserQuotaUpater) and fills the missing quota sequence once, so the page lists B1-2 after B1-1.
 */
public class UserLibraryPatchTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void olderLibrariesArePatchedAtStart() throws Exception {
		File wb = tmp.getRoot();
		SampleLibraries.build(wb);
		UpgradeSamples.olderH2User(wb);
		GlobalParams.setDefSysParamFile(new File(wb, "系统参数/SystemParam.properties"));

		// Creating the menu runs the patching, and pump lets its UI work finish before the checks.
		new DataMaintainMenu();
		MaterialBench.pump();

		ServiceDBImplFactory factory = ServiceDBImplFactory.getInstance();
		IQuotaService quotas = factory.createService(IQuotaService.class);
		factory.swichQuotaUserDBConnection(IQuotaService.class, "USERQUOTA");
		List<String> numbers = new ArrayList<String>();
		for (Object quota : (List<?>) quotas.queryList("USERQUOTA", "0101", new RequestPage(20, 1)).getData()) {
			numbers.add(((QuotaDataModel) quota).getNumber());
		}
		assertEquals("[B1-1, B1-2]", numbers.toString());
		File userQuota = new File(wb, UpgradeSamples.USER_QUOTA);
		// A single version row with id 1.
		assertEquals("[1]", UpgradeSamples.query(userQuota, "select id from versions").toString());
		// The seeded adjustment link survives the patches, and listquota rows carry LISTING08.
		assertEquals("[USERQUOTA|B1-1]", UpgradeSamples.query(userQuota, "select qno from qadjust").toString());
		assertEquals("[LISTING08]", UpgradeSamples.query(userQuota, "select ltype from listquota").toString());
		// H2 keeps unquoted names in upper case, so the information_schema filters use AUTOADJUST,
		// MAX and MIN.
		assertEquals("[MAX, MIN]", UpgradeSamples.query(userQuota, "select column_name from information_schema.columns where table_name = 'AUTOADJUST' "
				+ "and column_name in ('MAX', 'MIN') order by column_name").toString());
		// An empty list means no constraint remains on QADJUST.
		assertEquals("[]", UpgradeSamples.query(userQuota, "select constraint_name from information_schema.constraints where table_name = 'QADJUST'")
				.toString());
		// The material library gains the three columns ERPCODE, ERPREMARK and NEEDSHOW.
		assertEquals("[ERPCODE, ERPREMARK, NEEDSHOW]", UpgradeSamples.query(new File(wb, UpgradeSamples.USER_MATERIAL), "select column_name from "
				+ "information_schema.columns where table_name = 'MATERIAL' and column_name in ('ERPCODE', 'ERPREMARK', 'NEEDSHOW') "
				+ "order by column_name").toString());
	}
}
