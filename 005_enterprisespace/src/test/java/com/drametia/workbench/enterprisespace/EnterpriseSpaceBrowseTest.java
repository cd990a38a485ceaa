package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drametia.stubs.services.OrbServiceStandIn;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sign-in and browsing of the enterprise space from the home screen. */
public class EnterpriseSpaceBrowseTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static OrbTestBench bench;

	@BeforeClass
	public static void start() throws Exception {
		bench = new OrbTestBench(tmp.getRoot());
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	/**
	 * The 企业空间 entry opens nothing while the sign-in is cancelled; signed in, its tree lists the server's projects
	 * under 我的项目, a project shows its folders and files with the breadcrumb following, a folder opens from the table,
	 * the breadcrumb's drop-down (searched by name) moves to another project, and the search box filters the files.
	 */
	@Test
	public void signInThenBrowseProjectsFoldersAndFiles() {
		HomeLeftContentComposite home = bench.openHome();
		// The sign-in is cancelled before the menu click, so the click must leave the page stack
		// empty.
		bench.answer(OrbServiceStandIn.DIALOG_TITLE, "取消", null);
		bench.clickMainMenu("企业空间");
		// A null top control means no page was put on the stack.
		assertNull(home.getStackLayout().topControl);

		EnterpriseSpaceExplorerComposite explorer = bench.openEnterpriseSpace();
		TreeItem root = explorer.getTrvFolder().getTree().getItem(0);
		assertEquals("我的项目", root.getText());
		// The order of projects is not asserted; only that all three are there.
		List<String> projects = Arrays.asList(root.getItem(0).getText(), root.getItem(1).getText(), root.getItem(2).getText());
		assertTrue(projects.toString(), projects.containsAll(Arrays.asList("综合楼项目", "只读资料库", "未授权项目")));

		// The project is found by name, since its index in the tree is not fixed.
		BaseSpaceModel project = (BaseSpaceModel) root.getItem(projects.indexOf("综合楼项目")).getData();
		// Selecting in the tree viewer drives both the breadcrumb and the file table.
		explorer.getTrvFolder().setSelection(new StructuredSelection(project));
		assertEquals(Arrays.asList("我的项目", "综合楼项目"), OrbTestBench.breadcrumb(explorer));
		assertTrue(OrbTestBench.tableNames(explorer).containsAll(Arrays.asList("土建", "安装", "综合楼总价.mqd")));

		OrbTestBench.selectInTable(explorer, "安装");
		// DefaultSelection is the double-click or Enter event, which opens the selected folder.
		explorer.getTblViewFile().getTable().notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(Arrays.asList("我的项目", "综合楼项目", "安装"), OrbTestBench.breadcrumb(explorer));
		assertEquals(Arrays.asList("综合楼给排水.mqd"), OrbTestBench.tableNames(explorer));

		Event click = new Event();
		// Button 1 marks a left click, which the arrow needs to open its drop-down.
		click.button = 1;
		OrbTestBench.breadcrumbArrow(explorer, "我的项目").notifyListeners(SWT.MouseDown, click);
		Shell dropDown = bench.openDropDown();
		Tree projectList = (Tree) OrbTestBench.descendants(dropDown).stream().filter(c -> c instanceof Tree).findFirst().get();
		// The drop-down lists all three projects before any text is typed.
		assertEquals(3, projectList.getItemCount());
		((Text) OrbTestBench.descendants(dropDown).stream().filter(c -> c instanceof Text).findFirst().get()).setText("只读");
		// Typing 只读 leaves only 只读资料库.
		assertEquals(1, projectList.getItemCount());
		projectList.setSelection(projectList.getItem(0));
		// DefaultSelection on the chosen project moves the explorer to it.
		projectList.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(Arrays.asList("我的项目", "只读资料库"), OrbTestBench.breadcrumb(explorer));
		// 只读资料库 holds only the folder 参考.
		assertEquals(Arrays.asList("参考"), OrbTestBench.tableNames(explorer));

		// Back in 综合楼项目, whose files the search filters.
		explorer.getTrvFolder().setSelection(new StructuredSelection(project));
		explorer.searchByValue("总价");
		// Only the file whose name contains 总价 remains.
		assertEquals(Arrays.asList("综合楼总价.mqd"), OrbTestBench.tableNames(explorer));
		assertEquals(Arrays.asList(), bench.unexpected);
	}
}
