/*
 * Builds the sample H2 libraries once and points the listing, measure-rule, work-content and
 * character services at LISTING08. Each test then drives one service against the data built from
 * the SQL scripts. All tests share one set of databases and one factory, so edits made by one test
 * stay in place for the others, and JUnit fixes no test order. Results are turned into compact
 * strings such as "[01 建筑工程]", so a failing assertion shows the whole list.
 */
package com.drametia.workbench.jdbcimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/** The listing library through the services, on the sample listing library and its quota libraries. */
public class ListingLibraryTest {

	/**
	 * Passed both to swichListingDBConnection and as the database argument of every listing
	 * service call.
	 */
	private static final String DB = "LISTING08";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ServiceDBImplFactory factory;

	@BeforeClass
	public static void setUp() throws Exception {
		// Must come first: build creates the databases, sets workbench.path and starts H2's TCP
		// server, and the connections need all three.
		SampleLibraries.build(tmp.getRoot());
		factory = ServiceDBImplFactory.getInstance();
		for (Class<?> type : new Class<?>[] { IListingService.class, IMeasureRuleService.class, IWorkContentService.class,
				ICharacterService.class }) {
			// IListingQuotaService is not switched here; workContentAndItsQuotas points it at a
			// quota library itself.
			factory.swichListingDBConnection(type, DB);
		}
	}

	/**
	 * A null page gives an empty list. A row that is not a ListingDataModel is cast to
	 * QuotaDataModel, so any other row type throws ClassCastException.
	 */
	private static List<String> numbers(IResponseDataNPage page) {
		List<String> result = new ArrayList<String>();
		if (page != null) {
			for (Object row : (List<?>) page.getData()) {
				result.add(row instanceof ListingDataModel ? ((ListingDataModel) row).getNumber() : ((QuotaDataModel) row).getNumber());
			}
		}
		return result;
	}

	/**
	 * Formats each chapter as its code, a space and its name, for example "0101 土石方工程".
	 */
	private static List<String> codes(List<Chapter> chapters) {
		List<String> result = new ArrayList<String>();
		for (Chapter chapter : chapters) {
			result.add(chapter.getChapterCode() + " " + chapter.getChapterName());
		}
		return result;
	}

	/**
	 * Sets only number, name, unit and sectionCode; the chapter argument goes into sectionCode and
	 * every other field keeps its default.
	 */
	private static ListingDataModel listing(String number, String name, String unit, String chapter) {
		ListingDataModel model = new ListingDataModel();
		model.setNumber(number);
		model.setName(name);
		model.setUnit(unit);
		model.setSectionCode(chapter);
		return model;
	}

	@Test
	public void chaptersPagedGridSearchAndListingEdits() {
		IListingService service = factory.createService(IListingService.class);
		// A null parent gives the top chapters, and "01" gives that chapter's children.
		assertEquals("[01 建筑工程]", codes(service.queryChapters(DB, null)).toString());
		assertEquals("[0101 土石方工程, 0104 砌筑工程]", codes(service.queryChapters(DB, "01")).toString());

		// Chapter 0101 holds four listings (010101001 to 010101003 and 010102001). With
		// RequestPage(3, 2) read as three rows per page and page 2, the page holds only the fourth
		// listing, and the total is two pages.
		IResponseDataNPage page = service.queryList(DB, "0101", new RequestPage(3, 2));
		assertEquals("[010102001]", numbers(page).toString());
		assertEquals(2, page.getResponsePage().getTotalPage());
		assertEquals("[010101002, 010101003, 010102001]", numbers(service.quickQuery(DB, "挖", new RequestPage(20, 1))).toString());

		// false adds a new listing; the later call with true updates the same number in place.
		service.saveListing(DB, listing("010101004", "挖基坑土方", "m3", "010101"), false);
		assertEquals("[010101001, 010101002, 010101003, 010101004]",
				numbers(service.queryList(DB, "010101", new RequestPage(20, 1))).toString());
		service.saveListing(DB, listing("010101004", "挖基坑土方(含运输)", "m3", "010101"), true);
		assertEquals("挖基坑土方(含运输)", service.queryListingDetail(DB, "010101004").getName());
		try {
			// Chapter 0199 does not exist, so the save must throw RemoteBusinessException and
			// leave no listing behind.
			service.saveListing(DB, listing("010101005", "冻土开挖", "m3", "0199"), false);
			fail("a listing in a chapter that does not exist");
		} catch (RemoteBusinessException e) {
			// A missing listing comes back as an empty model rather than null, which is why the
			// assertion checks its number.
			assertNull(service.queryListingDetail(DB, "010101005").getNumber());
		}

		// Removing a listing must also remove its work contents and its features, as the two
		// assertions below check.
		service.removeListing(DB, "010101001");
		assertNull(service.queryListingDetail(DB, "010101001").getNumber());
		assertNull(factory.createService(IWorkContentService.class).getListingWContents(DB, "010101001"));
		assertTrue(service.getCharacterData(DB, "010101001").isEmpty());
	}

	@Test
	public void calculationRule() {
		IMeasureRuleService rules = factory.createService(IMeasureRuleService.class);
		MeasureRuleDataModel rule = new MeasureRuleDataModel();
		rule.setName("按设计图示尺寸以基础垫层底面积乘挖土深度计算");
		int code = rules.createMeasureRule(rule);
		// The new code depends on the rules already in the sample scripts, so changing those
		// scripts changes this 4.
		assertEquals(4, code);
		rules.saveListMeasureRule("010101003", code);
		assertEquals(rule.getName(), factory.createService(IListingService.class).getMeasureRuleName(DB, "010101003"));
		try {
			// The rule was linked to 010101003 just above, so removal must be refused; the search
			// by a word from its name then finds the one rule still there.
			rules.removeMeasureRule(code);
			fail("a rule in use");
		} catch (RemoteBusinessException e) {
			assertEquals(1, ((List<?>) rules.queryMeasureRule("基础垫层", new RequestPage(20, 1)).getData()).size());
		}
	}

	@Test
	public void workContentAndItsQuotas() {
		IWorkContentService works = factory.createService(IWorkContentService.class);
		// Links work content 4 to 010101003; its name comes from the sample data.
		works.createListingWContent(DB, "010101003", 4);
		assertEquals("[排地表水]", works.getListingWContents(DB, "010101003").toString());

		IListingQuotaService quotas = factory.createService(IListingQuotaService.class);
		// The quota service needs its own switch to JZ, and each call's first argument names the
		// same library.
		factory.swichQuotaDBConnection(IListingQuotaService.class, "JZ");
		// the quota tab asks for all rows (page size -1)
		assertEquals("[A1-1, A1-2]", numbers(quotas.queryQuotaListing("JZ", DB, "010101002", 1, 1, -1)).toString());
		// The link is keyed by listing 010101003 and work content 4, and removing it with the same
		// keys leaves the list empty.
		quotas.createListingQuota("JZ", DB, "010101003", "A1-3", 4);
		assertEquals("[A1-3]", numbers(quotas.queryQuotaListing("JZ", DB, "010101003", 4, 1, -1)).toString());
		quotas.removeListingQuota("JZ", DB, "010101003", "A1-3", 4);
		assertEquals("[]", numbers(quotas.queryQuotaListing("JZ", DB, "010101003", 4, 1, -1)).toString());

		// Switched to USERQUOTA separately, so this link is made in the user quota library and not
		// in JZ.
		factory.swichQuotaDBConnection(IListingQuotaService.class, "USERQUOTA");
		quotas.createListingQuota("USERQUOTA", DB, "010101003", "B1-1", 4);
		assertEquals("[B1-1]", numbers(quotas.queryQuotaListing("USERQUOTA", DB, "010101003", 4, 1, -1)).toString());

		works.removeListingWContent(DB, "010101003", 4);
		// Once the last work content is gone the service returns null, not an empty list.
		assertNull(works.getListingWContents(DB, "010101003"));
	}

	@Test
	public void projectFeatures() {
		IListingService service = factory.createService(IListingService.class);
		ICharacterService features = factory.createService(ICharacterService.class);
		CharacterDataModel feature = new CharacterDataModel();
		feature.setName("桩长");
		// createCharacter returns the new code, which the option and the link to 010101002 both
		// use.
		int code = features.createCharacter(feature);
		features.createCharacterContent(code, "10m以内");
		features.createListCharacter("010101002", code);

		List<String> shown = new ArrayList<String>();
		for (CharacterDataModel model : service.getCharacterData(DB, "010101002")) {
			// Each entry is the name followed by the options list's toString, for example
			// 桩长[10m以内].
			shown.add(model.getName() + model.getOptions());
		}
		// 3 is the two features the sample data gives 010101002 plus the new one, which matches
		// the 2 left after the removal below.
		assertEquals(3, shown.size());
		assertTrue(shown.toString(), shown.contains("土壤类别[一类土, 二类土, 三类土]") && shown.contains("桩长[10m以内]"));

		features.removeListCharacter("010101002", code);
		assertEquals(2, service.getCharacterData(DB, "010101002").size());
	}
}
