/*
 * Checks the workspace tree: a second workspace registered before the explorer opens, the context
 * menu states for the default and the added workspace, removal of the added one, and folder
 * creation and rename. setUp adds the folder "第二工作区" with WindowsExplorerUtil.addPath before
 * building ProjectExplorerComposite, so the tree starts with three roots. Menu items are found by
 * text after a synthetic SWT.Show, and the dialogs opened by the tree composite are answered in
 * advance through DialogDriver.
 */
package com.drametia.workbench.project.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.project.DialogDriver;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Workspaces are added and removed, folders created and renamed; the default workspace stays. */
public class WorkspaceActionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	private File second;

	private FileTreeComposite treeComposite;

	private Tree tree;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.newFolder("wb"));
		second = tmp.newFolder("第二工作区");
		// The path is added before the explorer is built; PROJECT_FILE_STRING then joins the
		// default and the added path with "; ".
		WindowsExplorerUtil.addPath(second.getPath(), new WindowsExplorerParams());
		shell = TestWorkbench.shell();
		ProjectExplorerComposite explorer = new ProjectExplorerComposite(shell, SWT.NONE);
		shell.open();
		TestWorkbench.pump();
		treeComposite = explorer.getTreeComposite().getFileTreeComposite();
		tree = treeComposite.getTreeViewer().getTree();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private void select(TreeItem item) {
		tree.setSelection(item);
		tree.notifyListeners(SWT.Selection, new Event());
		TestWorkbench.pump();
	}

	/**
	 * SWT.Show is sent to the tree's menu first so its show listeners run for the current
	 * selection, then the item whose text matches exactly is returned; a missing text fails the
	 * test.
	 */
	private MenuItem menuItem(String text) {
		Menu menu = tree.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	public void workspacesAreListedAndOnlyAddedOnesCanBeRemoved() {
		assertEquals(wb.projects.getPath() + "; " + second.getPath(),
				WorkbenchGlobalParams.getParams().getProperty("PROJECT_FILE_STRING"));
		// Three roots: the default workspace, the added one and one more after them.
		assertEquals(3, tree.getItemCount());
		assertEquals("工程文件", tree.getItem(0).getText());
		assertEquals("第二工作区", tree.getItem(1).getText());

		// On the default workspace 删除 and 重命名 are disabled while 新建文件夹 stays enabled; on the added
		// workspace 删除 is enabled.
		select(tree.getItem(0));
		assertFalse(menuItem("删除").isEnabled());
		assertFalse(menuItem("重命名").isEnabled());
		assertTrue(menuItem("新建文件夹").isEnabled());
		select(tree.getItem(1));
		assertTrue(menuItem("删除").isEnabled());

		// what 删除 does on an added workspace once confirmed: the list drops it, the folder stays
		WindowsExplorerUtil.deletePath(second.getPath(), new WindowsExplorerParams());
		// After refresh and a pump the tree has two roots, the property holds only the default
		// path again, and the removed workspace's folder still exists on disk.
		treeComposite.refresh();
		TestWorkbench.pump();
		assertEquals(2, tree.getItemCount());
		assertEquals(wb.projects.getPath(), WorkbenchGlobalParams.getParams().getProperty("PROJECT_FILE_STRING"));
		assertTrue(second.isDirectory());
	}

	@Test
	public void foldersAreCreatedAndRenamed() throws Throwable {
		select(tree.getItem(1));
		// The name dialog of createFolder is answered in advance with 预算 and OK; the folder is
		// made under the selected added workspace.
		DialogDriver driver = DialogDriver.answer(d -> {
			DialogDriver.type(d, 0, "预算");
			DialogDriver.press(d, IDialogConstants.OK_ID);
		});
		treeComposite.createFolder();
		driver.check();
		File folder = new File(second, "预算");
		assertTrue(folder.isDirectory());
		TreeItem root = tree.getItem(1);
		// The selected root is expanded one level so its child item exists and can be read.
		treeComposite.getTreeViewer().expandToLevel(treeComposite.getSelectedFile(), 1);
		TestWorkbench.pump();
		assertEquals("预算", root.getItem(0).getText());

		// Selecting the new child with a manual Selection event enables 重命名, which stays disabled
		// on the default workspace root.
		tree.setSelection(root.getItem(0));
		tree.notifyListeners(SWT.Selection, new Event());
		TestWorkbench.pump();
		assertTrue(menuItem("重命名").isEnabled());
		driver = DialogDriver.answer(d -> {
			DialogDriver.type(d, 0, "结算");
			DialogDriver.press(d, IDialogConstants.OK_ID);
		});
		// renameSelectedFile moves the folder on disk and leaves the tree composite's selection on
		// the renamed folder.
		treeComposite.renameSelectedFile();
		driver.check();
		assertFalse(folder.exists());
		assertTrue(new File(second, "结算").isDirectory());
		assertEquals("结算", treeComposite.getSelectedFile().getName());
	}
}
