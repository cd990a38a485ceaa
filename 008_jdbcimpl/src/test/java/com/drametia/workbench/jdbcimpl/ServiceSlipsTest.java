/*
 * Runs the library services against sample libraries built once into a class-wide temporary
 * folder, all reached through the one factory instance. Each test first gets a service from the
 * factory, then switches that service's connection to the library it names, and only then calls
 * it. The tests share the same library copies, so rows one test saves stay there for the tests run
 * after it. The checks cover literal search keys, duplicate quota links, which material library a
 * switch selects, failed saves reported as business errors, and a library that is opened again
 * after a failed first try.
 */
package com.drametia.workbench.jdbcimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.workbench.jdbcimpl.service.ConnectionManager;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/** The rules the library jobs rest on: search keys taken literally, one quota link per pair, the library a switch names. */
public class ServiceSlipsTest {

	/**
	 * The listing library that the listing and listing-quota tests write into; rows added here
	 * outlive the test that adds them.
	 */
	private static final String DB = "LISTING08";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ServiceDBImplFactory factory;

	@BeforeClass
	public static void setUp() throws Exception {
		// Built only once for the class, so every test reads and writes these same copies.
		SampleLibraries.build(tmp.getRoot());
		factory = ServiceDBImplFactory.getInstance();
	}

	/**
	 * Turns a page into its rows' names. A null page gives an empty list, so the assertion fails
	 * on the content and not on a null. Any row that is not a listing is cast to a material, so
	 * only these two row types are handled.
	 */
	private static List<String> names(IResponseDataNPage page) {
		List<String> result = new ArrayList<String>();
		if (page != null) {
			for (Object row : (List<?>) page.getData()) {
				result.add(row instanceof ListingDataModel ? ((ListingDataModel) row).getName() : ((MaterialDataModel) row).getName());
			}
		}
		return result;
	}

	@Test
	public void searchTakesWildcardCharactersLiterally() {
		IListingService service = factory.createService(IListingService.class);
		factory.swichListingDBConnection(IListingService.class, DB);
		// The first two names differ only where the first holds an underscore, and the third holds
		// a percent sign, so a search that treated either as a wildcard would return extra rows.
		for (String[] row : new String[][] { { "010401002", "砖墙_240" }, { "010401003", "砖墙A240" }, { "010401004", "砂浆含量5%" } }) {
			ListingDataModel model = new ListingDataModel();
			model.setNumber(row[0]);
			model.setName(row[1]);
			model.setSectionCode("010401");
			service.saveListing(DB, model, false);
		}
		// If "_" matched any one character, "墙_2" would match 砖墙A240 as well; only the row with
		// the literal underscore is expected.
		assertEquals("[砖墙_240]", names(service.quickQuery(DB, "墙_2", new RequestPage(20, 1))).toString());
		assertEquals("[砂浆含量5%]", names(service.quickQuery(DB, "5%", new RequestPage(20, 1))).toString());
	}

	@Test
	public void aQuotaIsLinkedOnceWhateverTheSpaces() {
		IListingQuotaService quotas = factory.createService(IListingQuotaService.class);
		factory.swichQuotaDBConnection(IListingQuotaService.class, "JZ");
		// Both codes have spaces around them. The second call moves those spaces, so it is a
		// duplicate only if the codes are compared after trimming.
		quotas.createListingQuota("JZ", DB, " 010101003 ", "A1-3 ", 1);
		try {
			quotas.createListingQuota("JZ", DB, "010101003 ", " A1-3", 1);
			fail("the same link twice");
		} catch (RemoteBusinessException e) {
			// After the refused second link, exactly one link is listed for the listing number
			// without spaces.
			assertEquals(1, ((List<?>) quotas.queryQuotaListing("JZ", DB, "010101003", 1, 1, -1).getData()).size());
		}
	}

	@Test
	public void theUserMaterialLibraryIsSearchedWhenTheSwitchSaysSo() {
		IMaterialService materials = factory.createService(IMaterialService.class);
		// as the user-material grid searches (003 CommonTableContainer, USER_ADD_MATERIAL)
		MateDest user = new MateDest("MATERIAL", 'C');
		factory.swichMaterialDBConnection(IMaterialService.class, user, "MATERIAL");
		assertEquals("[自编防水卷材]", names(materials.quickQuery("0", new RequestPage(20, 1), user)).toString());
		MateDest system = new MateDest("MATERIAL", 'S');
		factory.swichMaterialDBConnection(IMaterialService.class, system, "MATERIAL");
		assertEquals(6, names(materials.quickQuery("0", new RequestPage(20, 1), system)).size());
	}

	@Test
	public void aMaterialTheLibraryCannotStoreIsReported() {
		IMaterialService materials = factory.createService(IMaterialService.class);
		MateDest user = new MateDest("MATERIAL", 'C');
		factory.swichMaterialDBConnection(IMaterialService.class, user, "MATERIAL");
		MaterialDataModel model = new MaterialDataModel();
		// The code is longer than the library's column, and the failure must reach the caller as a
		// business exception with the service's own message.
		model.setNumber("BC00020000000000000000000000000000000000000000000001");
		model.setName("长编码防水涂料");
		model.setType("BC");
		try {
			materials.saveMaterial(model, false, user);
			fail("a code longer than the library's column");
		} catch (RemoteBusinessException e) {
			assertEquals("保存材料失败！", e.getMessage());
		}
	}

	@Test
	public void aQuotaOrAdjustmentTheLibraryCannotStoreIsReported() {
		IQuotaService quotas = factory.createService(IQuotaService.class);
		factory.swichQuotaUserDBConnection(IQuotaService.class, "USERQUOTA");
		QuotaDataModel quota = new QuotaDataModel();
		quota.setNumber("B1-00000000000000000000000000000000000000000000000002");
		quota.setName("长编码砌块墙");
		quota.setSectionCode("0101");
		try {
			quotas.createQuota("USERQUOTA", quota);
			fail("a code longer than the library's column");
		} catch (RemoteBusinessException e) {
			assertEquals("新增定额失败！", e.getMessage());
		}
		AdjustDataModel adjust = new AdjustDataModel();
		// A 256-character name, built by replacing every NUL of a 256-char array with the same
		// character.
		adjust.setName(new String(new char[256]).replace('\0', '换'));
		adjust.setExpr("R*1.1");
		try {
			quotas.createAdjust("USERQUOTA", adjust);
			fail("a name longer than the library's column");
		} catch (RemoteBusinessException e) {
			assertEquals("新增换算失败！", e.getMessage());
		}
	}

	@Test
	public void aLibraryThatCouldNotBeOpenedIsTriedAgain() throws Exception {
		// Mirrors the user quota library's folder layout under a fresh root; searchAndConnect is
		// given that root and the library-type folder name.
		File folder = new File(tmp.newFolder("later"), "定额库/用户补充定额库");
		folder.mkdirs();
		Files.copy(new File("../workbench/UserData/定额库/用户补充定额库/USERQUOTA.conf").toPath(), new File(folder, "USERQUOTA.conf").toPath());
		// Opening and closing an embedded connection with MV_STORE=FALSE leaves a PageStore
		// USERQUOTA.h2.db file for the manager to find.
		DriverManager.getConnection("jdbc:h2:" + new File(folder, "USERQUOTA").getAbsolutePath() + ";MV_STORE=FALSE", "root", "<DB_PASSWORD>")
				.close();
		ConnectionManager manager = new ConnectionManager();
		manager.searchAndConnect(folder.getParentFile().getParent(), "定额库");
		// the library is away when it is first asked for (the TCP server creates no database)
		File db = new File(folder, "USERQUOTA.h2.db");
		File away = new File(folder, "USERQUOTA.away");
		// With the file renamed away, the first request gets null. After it is renamed back, the
		// same manager connects, so the failed open was not kept.
		assertTrue(db.renameTo(away));
		assertNull(manager.getConnection("USERQUOTA"));
		assertTrue(away.renameTo(db));
		assertNotNull(manager.getConnection("USERQUOTA"));
		// Releases the manager's connections so the folder's files are not held after the test.
		manager.closeAll();
	}
}
