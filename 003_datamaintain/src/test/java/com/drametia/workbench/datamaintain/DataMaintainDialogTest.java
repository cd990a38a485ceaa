/*
 * Opens the data-maintenance dialog once for the whole class on a MaterialBench and walks its
 * navigator in a single test. At each page it checks the page's class, the names of its top-level
 * chapters and the first-column codes its grid shows. Because the dialog is shared and each
 * navigate changes the page on the right, the order of steps matters, and the last step returns to
 * the listing library page.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.containers.quota.StdAdjustComposite;
import com.drametia.workbench.datamaintain.modules.MaintainBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialUserBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainQuotaBaseComposite;

/** The data-maintenance dialog opens on the listing library; its navigator brings up each library page. */
public class DataMaintainDialogTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because the class rule and BeforeClass build one bench for every test in the class.
	 */
	private static MaterialBench bench;

	@BeforeClass
	public static void setUp() throws Exception {
		bench = new MaterialBench(tmp.getRoot());
	}

	@AfterClass
	public static void tearDown() {
		bench.dispose();
	}

	/**
	 * Reads only the top-level items of the first tree in the page's first
	 * CommonDirectoryContainer and renders them as List.toString, such as [人工, 材料, 机械].
	 */
	private static String chapters(Control page) {
		List<String> names = new ArrayList<String>();
		Tree tree = find(find(page, CommonDirectoryContainer.class).get(0), Tree.class).get(0);
		for (TreeItem item : tree.getItems()) {
			names.add(item.getText());
		}
		return names.toString();
	}

	@Test
	public void opensOnTheListingLibraryAndNavigates() {
		// Before any navigation the right-hand stack shows the page the dialog opened on.
		Control page = bench.dialog.getRightCompStackLayout().topControl;
		assertTrue(page instanceof MaintainBaseComposite);
		assertEquals("[建筑工程]", chapters(page));
		assertEquals("[010101001, 010101002, 010101003, 010102001, 010401001]", rows(page));

		page = bench.navigate("定额库维护");
		assertTrue(page instanceof MaintainQuotaBaseComposite);
		assertEquals("[用户补充定额]", chapters(page));
		assertEquals("[B1-1]", rows(page));

		assertTrue(bench.navigate("肯定型换算维护") instanceof StdAdjustComposite);

		page = bench.navigate("系统材料库维护");
		assertTrue(page instanceof MaintainMaterialBaseComposite);
		assertEquals("[人工, 材料, 机械]", chapters(page));

		page = bench.navigate("用户补充材料库维护");
		assertTrue(page instanceof MaintainMaterialUserBaseComposite);
		assertEquals("[BC0001]", rows(page));

		// Going back to the first page checks that the navigator can return to a page it left.
		assertTrue(bench.navigate("清单库维护") instanceof MaintainBaseComposite);
	}
}
