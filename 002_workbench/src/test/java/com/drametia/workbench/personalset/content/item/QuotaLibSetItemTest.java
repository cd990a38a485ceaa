/*
 * Checks the quota-library order of the 土建 profession across separately created QuotaLibSetItem
 * instances. The default order comes from the shipped option file. Moving a library up saves the
 * new order as a ';'-joined value keyed by the profession's name in WorkbenchGlobalParams, and a
 * newly created item shows it. 还原 writes the default order back. Each create adds one more
 * composite to the shell, which is how tool finds the n-th item.
 */
package com.drametia.workbench.personalset.content.item;

import static com.drametia.workbench.commui.TestWorkbench.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drametia.workbench.commui.TestWorkbench;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The quota-library order of a profession: the default comes from the shipped
 * option/ProjectBrfOption.xml, a moved order is saved under the profession's name and wins, 还原
 * saves the default again.
 */
public class QuotaLibSetItemTest {

	/**
	 * The order the option file gives 土建, as the first item shows it.
	 */
	private static final String[] DEFAULT = { "建筑工程定额", "装饰装修工程定额", "安装工程定额" };

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Shell shell;

	@Before
	public void setUp() throws Exception {
		new TestWorkbench(temp.getRoot(), "option/ProjectBrfOption.xml");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void savedOrderWinsOverTheOptionFileUntilReverted() {
		List libraries = create();
		assertArrayEquals(DEFAULT, libraries.getItems());

		libraries.select(1);
		// With index 1 selected, 上移 on the first item swaps the first two libraries: 建筑, 装饰, 安装
		// becomes 装饰, 建筑, 安装.
		tool(1, 0);
		assertEquals("装饰装修工程定额;建筑工程定额;安装工程定额", WorkbenchGlobalParams.getParams().getProperty("土建"));
		// A second item, created fresh, shows the saved order rather than the file's.
		assertArrayEquals(new String[] { "装饰装修工程定额", "建筑工程定额", "安装工程定额" }, create().getItems());

		// 还原 on the first item, which is still the shell's first child, writes the file's order
		// back under 土建.
		tool(1, 2);
		assertEquals("建筑工程定额;装饰装修工程定额;安装工程定额", WorkbenchGlobalParams.getParams().getProperty("土建"));
		assertArrayEquals(DEFAULT, create().getItems());
	}

	/** A new item, loaded as its section loads it; returns its library list (土建 selected). */
	private List create() {
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(new GridLayout(3, false));
		// initControls is called by hand, as the section does after constructing the item.
		new QuotaLibSetItem(parent).initControls();
		java.util.List<List> lists = find(parent, List.class);
		// The first List is the profession list and must open on 土建; the second holds that
		// profession's libraries.
		assertEquals("土建", lists.get(0).getItem(lists.get(0).getSelectionIndex()));
		return lists.get(1);
	}

	/** Clicks tool item index (上移, 下移, 还原) of the n-th item created. */
	private void tool(int n, int index) {
		// Each create adds exactly one child to the shell, so child n-1 is the n-th item created.
		ToolBar toolBar = find(shell.getChildren()[n - 1], ToolBar.class).get(0);
		toolBar.getItem(index).notifyListeners(SWT.Selection, new Event());
	}
}
