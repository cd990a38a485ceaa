/*
 * Drives the standard-adjustment page of the user quota library through one MaterialBench shared
 * by the class. The single test checks the seeded rows, adds an adjustment in its dialog, narrows
 * the list by quick search, links a quota from another library, and then deletes the link and the
 * adjustment. Each dialog is answered by an Answers callback that is set up before the tool click
 * that opens it, and answers.check() runs once the click returns. Every simulated event is
 * followed by pump(), so the page has reacted before the next assertion.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.containers.quota.StdAdjustComposite;

/**
 * Standard adjustments of the user quota library: search, a new adjustment (AdjustDialog), a quota linked to it
 * by a double click in the quota selection (QAdjustDialog, which closes), the link and the adjustment deleted.
 */
public class StdAdjustTest {

	/**
	 * Library path relative to the bench folder; bench.query reads it back to confirm what the
	 * page wrote.
	 */
	private static final String USER_QUOTA = "UserData/定额库/用户补充定额库/USERQUOTA";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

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
	 * Joins one column's text over all rows in list form, so a single seeded row "B1-1" gives
	 * "[B1-1]" and a whole column is compared with one string.
	 */
	private static String column(Grid grid, int column) {
		List<String> texts = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			texts.add(item.getText(column));
		}
		return texts.toString();
	}

	/** Clicks a tool item of the adjustment toolbar (0) or of the quota toolbar (1). */
	private static void tool(StdAdjustComposite page, int bar, String text) {
		// The bar index counts toolbars in the order find returns them. The first item whose text
		// matches gets a Selection event, and a missing tool fails the test.
		for (ToolItem item : find(page, ToolBar.class).get(bar).getItems()) {
			if (text.equals(item.getText())) {
				item.notifyListeners(SWT.Selection, new Event());
				pump();
				return;
			}
		}
		throw new AssertionError("no tool " + text);
	}

	/**
	 * setSelection alone sends no event, so Selection is fired by hand for the page's listeners to
	 * react.
	 */
	private static void select(Grid grid, int index) {
		grid.setSelection(index);
		grid.notifyListeners(SWT.Selection, new Event());
		pump();
	}

	@Test
	public void adjustmentsAndTheirQuotas() throws Throwable {
		StdAdjustComposite page = (StdAdjustComposite) bench.navigate("肯定型换算维护");
		// The sample library starts with one adjustment, which is linked to one quota, B1-1.
		assertEquals("[淤泥含水率大于40%]", column(page.getGridAdj(), 0));
		assertEquals("[B1-1]", column(page.getGridQuota(), 0));
		assertEquals("[人工挖淤泥]", column(page.getGridQuota(), 1));

		// Fills the first three text fields in order: the name, the formula R*1.05 and its
		// description. Then it presses OK.
		Answers answers = new Answers(adjust -> {
			List<Text> fields = find(adjust.getShell(), Text.class);
			fields.get(0).setText("冬季施工");
			fields.get(1).setText("R*1.05");
			fields.get(2).setText("人工乘以1.05");
			press(adjust, IDialogConstants.OK_ID);
		});
		tool(page, 0, "新增");
		answers.check();
		// Enter in the quick-search combo runs the search, and only the new adjustment matches 冬季.
		page.getCmbQuickSearch().setText("冬季");
		Event enter = new Event();
		enter.character = SWT.CR;
		page.getCmbQuickSearch().notifyListeners(SWT.KeyDown, enter);
		pump();
		assertEquals("[冬季施工]", column(page.getGridAdj(), 0));

		// a quota of 建筑工程, double-clicked in the selection
		page.getQuotaDBComposite().selectItem("建筑工程");
		// The adjustment is selected again after the quota library is switched to 建筑工程, so the
		// quota added next links to it.
		select(page.getGridAdj(), 0);
		answers = new Answers(quotas -> {
			Grid grid = find(quotas.getShell(), Grid.class).get(0);
			for (GridItem item : grid.getItems()) {
				if (item.getText(0).equals("A1-3")) {
					grid.setSelection(grid.indexOf(item));
				}
			}
			// The double click alone must accept A1-3. The dialog is closed by hand only when the
			// click left it open, so no shell stays open before the assertion fails.
			grid.notifyListeners(SWT.MouseDoubleClick, new Event());
			boolean closed = quotas.getShell() == null;
			if (!closed) {
				quotas.close();
			}
			assertTrue("the double click closes the selection", closed);
		});
		tool(page, 1, "新增");
		answers.check();
		assertEquals("[A1-3]", column(page.getGridQuota(), 0));
		// Rows come in descending id order, so the new link 2 comes before the seeded link 1. Its
		// qno holds the library and quota number, for example JZ|A1-3.
		assertEquals("[2|JZ|A1-3, 1|USERQUOTA|B1-1]", bench.query(USER_QUOTA, "select id || '|' || qno from qadjust order by id desc").toString());

		answers = new Answers(confirm -> press(confirm, IDialogConstants.OK_ID));
		// Each delete asks for confirmation and is answered with OK. The quota link goes first,
		// while its adjustment is still selected, and then the adjustment itself.
		select(page.getGridQuota(), 0);
		tool(page, 1, "删除");
		answers.check();
		answers = new Answers(confirm -> press(confirm, IDialogConstants.OK_ID));
		tool(page, 0, "删除");
		answers.check();
		// Only the seeded adjustment and link remain, which shows that both deletes reached the
		// database.
		assertEquals("[淤泥含水率大于40%]", bench.query(USER_QUOTA, "select name from adjust").toString());
		assertEquals("[USERQUOTA|B1-1]", bench.query(USER_QUOTA, "select qno from qadjust").toString());
	}
}
