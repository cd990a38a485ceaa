/*
 * Each test builds a workbench with the sample projects and opens ProjectExplorerComposite in its
 * own shell. It works the toolbar pop-ups as a user would: openPopup clicks the label with a given
 * tip and returns the chips of the shell that appears. toggle flips one chip and fires Selection.
 * rows and toolItems read back what the table and toolbars show. The shell is disposed after each
 * test; each test builds a new workbench folder in its own temporary folder.
 */
package com.drametia.workbench.project.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.project.TestWorkbench;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 过滤 limits the table to chosen project types; 工具拓展 shows or hides the optional buttons (WORKBENCH_BUTTONS). */
public class FilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Shell shell;

	private ProjectExplorerViewerComposite viewer;

	@Before
	public void setUp() throws Exception {
		new TestWorkbench(tmp.getRoot());
		shell = TestWorkbench.shell();
		ProjectExplorerComposite explorer = new ProjectExplorerComposite(shell, SWT.NONE);
		shell.open();
		TestWorkbench.pump();
		viewer = explorer.getViewerComposite();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** Clicks the label with this tip and gives the chips of the pop-up it opens. */
	private List<ChipsEx> openPopup(String tip) {
		// The open shells are noted first, so the pop-up is the first shell not in this list after
		// the click.
		List<Shell> before = new ArrayList<Shell>();
		for (Shell s : Display.getDefault().getShells()) {
			before.add(s);
		}
		for (HandCLabel label : TestWorkbench.find(viewer, HandCLabel.class)) {
			if (tip.equals(label.getToolTipText())) {
				// MouseDown is sent directly, as the click the label listens for.
				label.notifyListeners(SWT.MouseDown, new Event());
				TestWorkbench.pump();
				for (Shell s : Display.getDefault().getShells()) {
					if (!before.contains(s)) {
						return TestWorkbench.find(s, ChipsEx.class);
					}
				}
			}
		}
		// Also reached when the label exists but its click opened no new shell.
		throw new AssertionError("no pop-up for " + tip);
	}

	private void toggle(List<ChipsEx> chips, String tip) {
		for (ChipsEx chip : chips) {
			if (tip.equals(chip.getToolTipText())) {
				// The flip is followed by an explicit Selection event, which a user's click would
				// bring, so the filter reacts.
				chip.setSelection(!chip.getSelection());
				chip.notifyListeners(SWT.Selection, new Event());
				TestWorkbench.pump();
				return;
			}
		}
		throw new AssertionError("no chip " + tip);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		Table table = TestWorkbench.find(viewer, Table.class).get(0);
		for (TableItem item : table.getItems()) {
			// First column only, sorted so the checks do not depend on the table's order.
			rows.add(item.getText(0));
		}
		rows.sort(null);
		return rows;
	}

	private List<String> toolItems() {
		List<String> texts = new ArrayList<String>();
		for (ToolBar bar : TestWorkbench.find(viewer, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				// Items with no text are named by their tooltip.
				texts.add(item.getText().isEmpty() ? item.getToolTipText() : item.getText());
			}
		}
		return texts;
	}

	@Test
	public void typeFilterShowsFoldersAndTheChosenTypes() {
		List<ChipsEx> chips = openPopup("过滤");
		assertEquals(2, chips.size());
		toggle(chips, "结算");
		// With only 结算 chosen, the top level keeps the folder and the one .mps file and hides both
		// .mqd files.
		assertEquals("[2024年, 道路改造结算.mps]", rows().toString());
		toggle(chips, "结算");
		// Choosing it again shows all four top-level rows: two .mqd files, the .mps file and the
		// year folder.
		assertEquals(4, rows().size());
	}

	@Test
	public void toolButtonsFollowTheExtendChoice() {
		// 复制 is not among the buttons shown by default.
		assertFalse(toolItems().toString(), toolItems().contains("复制"));
		List<ChipsEx> chips = openPopup("工具拓展");
		assertEquals(8, chips.size());
		toggle(chips, "复制");
		assertTrue(toolItems().toString(), toolItems().contains("复制"));
		// The choice is also saved in the parameters, so getWorkbenchButons now contains 复制.
		assertTrue(WorkbenchGlobalParamsUtils.getWorkbenchButons(), WorkbenchGlobalParamsUtils.getWorkbenchButons().contains("复制"));
	}
}
