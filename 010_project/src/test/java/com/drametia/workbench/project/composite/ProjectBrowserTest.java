/*
 * Drives the project explorer page through its SWT widgets and checks what it shows: the two tree
 * roots, the file table with its header columns, the search box and the recent-files view. Each
 * test builds a fresh TestWorkbench on the JUnit temporary folder, opens a
 * ProjectExplorerComposite on a new shell and calls TestWorkbench.pump before any assertion reads
 * the widgets; the shell is disposed after each test. The helpers read the table back as sorted
 * text rows and fire selection events by hand, because setting a selection from code sends no
 * event in SWT.
 */
package com.drametia.workbench.project.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project page lists the workspaces, the files with their header columns, searches and shows recent files. */
public class ProjectBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	private ProjectExplorerComposite explorer;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		shell = TestWorkbench.shell();
		explorer = new ProjectExplorerComposite(shell, SWT.NONE);
		shell.open();
		TestWorkbench.pump();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Takes the first Table found under the viewer, so the file table must be the first or only
	 * table inside it.
	 */
	private Table table(ProjectExplorerViewerComposite viewer) {
		return TestWorkbench.find(viewer, Table.class).get(0);
	}

	/**
	 * Builds one string per row from columns 0, 1 and 3 joined by "|", leaving column 2 out, then
	 * sorts in natural String order so comparisons ignore row order; a folder row with empty cells
	 * gives, for example, "2024年||".
	 */
	private List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(0) + "|" + item.getText(1) + "|" + item.getText(3));
		}
		rows.sort(null);
		return rows;
	}

	/**
	 * Tree.setSelection alone notifies no listener, so SWT.Selection is sent by hand and then
	 * pumped, letting the explorer switch views before the caller checks the result.
	 */
	private void select(TreeItem item) {
		Tree tree = item.getParent();
		tree.setSelection(item);
		tree.notifyListeners(SWT.Selection, new Event());
		TestWorkbench.pump();
	}

	@Test
	public void listsTheDefaultWorkspaceWithHeaderColumns() {
		// The default workspace is root 0 and "最近文件" is root 1; only one workspace is registered,
		// so there are exactly two roots.
		Tree tree = explorer.getTreeComposite().getFileTreeComposite().getTreeViewer().getTree();
		assertEquals(2, tree.getItemCount());
		assertEquals("工程文件", tree.getItem(0).getText());
		assertEquals("最近文件", tree.getItem(1).getText());
		// The workspace list property holds only the projects folder of the TestWorkbench, with no
		// separator, because no other workspace was added.
		assertEquals(wb.projects.getPath(), WorkbenchGlobalParams.getParams().getProperty("PROJECT_FILE_STRING"));

		Table table = table(explorer.getViewerComposite());
		assertEquals("文件名称", table.getColumn(0).getText());
		assertEquals("总造价", table.getColumn(1).getText());
		// The expected rows are one folder with empty price and column 3, plus three project files
		// with price and column 3 text; they are sorted the same way rows() sorts, so only the
		// content is compared.
		List<String> expected = new ArrayList<String>();
		expected.add("2024年||");
		expected.add("办公楼装修.mqd|358000.50|2024-05-12 14:20:00");
		expected.add("综合楼.mqd|1234567.89|2024-03-01 09:30:00");
		expected.add("道路改造结算.mps|986543.21|2024-06-30 16:45:00");
		expected.sort(null);
		assertEquals(expected, rows(table));
	}

	@Test
	public void searchLooksThroughTheWholeWorkspace() {
		// 宿舍楼.mqd is not among the top-level rows listed in the other test, so finding it shows
		// the search reaches files below the top folder; its price text comes back as
		// "2100000.00".
		explorer.searchByValue("宿舍");
		TestWorkbench.pump();
		Table table = table(explorer.getViewerComposite());
		assertEquals(1, table.getItemCount());
		assertEquals("宿舍楼.mqd", table.getItem(0).getText(0));
		assertEquals("2100000.00", table.getItem(0).getText(1));

		// An empty search term brings back the unfiltered listing: the folder and the three files,
		// four rows.
		explorer.searchByValue("");
		TestWorkbench.pump();
		assertEquals(4, table.getItemCount());
	}

	@Test
	public void recentFilesViewStartsEmptyAndListsOpenedProjects() {
		Tree tree = explorer.getTreeComposite().getFileTreeComposite().getTreeViewer().getTree();
		// Selecting root 1 switches the explorer to the recent view, reported by
		// isInRecentFileNode, and that view starts with no rows.
		select(tree.getItem(1));
		assertTrue(explorer.isInRecentFileNode());
		Table table = table(explorer.getRecentFileViewerComposite());
		assertEquals(0, table.getItemCount());
		// the search box filters the recent view by name (it used to sort a null input here)
		explorer.searchByValue("综合");

		File project = wb.file("综合楼.mqd");
		WindowsViewerHolderComposite recent = explorer.getRecentFileViewerComposite().getViewerComposite();
		// The saved file matches the search term "综合" set just before, so it still shows under the
		// filter: one row in the table and one entry in RecentProjectManager.
		recent.saveRecentFile(1, project.getPath());
		TestWorkbench.pump();
		assertEquals(1, table.getItemCount());
		assertEquals("综合楼.mqd", table.getItem(0).getText(0));
		assertEquals(1, RecentProjectManager.getRecentFiles().size());

		// a main application deletes the file: it goes to the recycle bin and leaves the recent view
		assertTrue(recent.deleteFile(project.getPath()));
		TestWorkbench.pump();
		// After deleteFile the file is gone from disk, getRecentFiles reports null rather than an
		// empty list, the recent table is empty, and a recycle.xml record file exists under
		// Backup/DB of the TestWorkbench root.
		assertFalse(project.exists());
		assertEquals(null, RecentProjectManager.getRecentFiles());
		assertEquals(0, table.getItemCount());
		assertTrue(new File(wb.root, "Backup/DB/recycle.xml").isFile());
	}
}
