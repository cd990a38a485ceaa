/*
 * Checks 上传到云盘 in the right-click menu of the project browser, on a bench built with
 * ../010_project passed in as well. The test opens the 工程台账 page, finds its file table and fires
 * the upload menu item twice. pickFolder answers the path dialog by choosing 综合楼. The second
 * upload, after the local file has grown, must ask about the same-named project and then replace
 * the drive copy with the new bytes. The helpers reach widgets by walking descendants and sending
 * SWT events directly.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drametia.workbench.project.composite.ProjectExplorerComposite;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 上传到云盘 in the project browser's right-click menu uploads the selected project file to a chosen drive folder. */
public class HyCloudProjectUploadTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static HyCloudTestBench bench;

	@BeforeClass
	public static void start() throws Exception {
		bench = new HyCloudTestBench(tmp.getRoot(), "../010_project");
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	/** The file goes to the folder picked in the path dialog; a second upload asks before it replaces the drive's copy. */
	@Test
	public void uploadFromTheProjectBrowser() throws Exception {
		File project = new File(bench.workbench, "工程文件/综合楼.mqd");
		bench.openHome();
		bench.clickMainMenu("工程台账");
		Table table = table();
		File onDrive = new File(bench.drive, "综合楼/综合楼.mqd");

		// Both answers are set up before the menu item fires, since its dialogs appear during the
		// selection.
		bench.answer("选择上传目录", null, HyCloudProjectUploadTest::pickFolder);
		List<String> done = bench.answerShowing("上传文件", null);
		uploadMenuItem(table, "综合楼.mqd").notifyListeners(SWT.Selection, new Event());
		// Compared right after the selection with no wait, byte for byte, so the upload must be
		// complete when the item's handler returns.
		assertArrayEquals(Files.readAllBytes(project.toPath()), Files.readAllBytes(onDrive.toPath()));
		assertTrue(done.toString(), done.toString().contains("成功"));

		// Appending makes the local file differ from the drive copy, so equal bytes after the
		// second upload show a replace.
		Files.write(project.toPath(), " 第二版".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		bench.answer("选择上传目录", null, HyCloudProjectUploadTest::pickFolder);
		// 是 lets the replace go ahead.
		List<String> asked = bench.answer("提示", "是", null);
		// The upload message is answered again but not checked this time.
		bench.answerShowing("上传文件", null);
		uploadMenuItem(table, "综合楼.mqd").notifyListeners(SWT.Selection, new Event());
		assertTrue(asked.toString(), asked.toString().contains("存在同名工程"));
		assertArrayEquals(Files.readAllBytes(project.toPath()), Files.readAllBytes(onDrive.toPath()));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/** In the path dialog: the drive folder 综合楼. */
	private static void pickFolder(Shell dialog) {
		Tree tree = (Tree) HyCloudTestBench.descendants(dialog).stream().filter(c -> c instanceof Tree).findFirst().get();
		TreeItem top = tree.getItem(0);
		// Expanded so that the first-level folders are there to search.
		top.setExpanded(true);
		for (TreeItem item : top.getItems()) {
			if ("综合楼".equals(item.getText())) {
				tree.setSelection(item);
				return;
			}
		}
		fail("no folder 综合楼 in the path dialog");
	}

	/** The file table of the project browser page. */
	private static Table table() {
		for (Control control : HyCloudTestBench.descendants(bench.shell)) {
			// Found only once the 工程台账 page has been built; the table sits inside its viewer
			// composite.
			if (control instanceof ProjectExplorerComposite) {
				return (Table) HyCloudTestBench.descendants(((ProjectExplorerComposite) control).getViewerComposite()).stream()
						.filter(c -> c instanceof Table).findFirst().get();
			}
		}
		fail("the project browser did not open");
		return null;
	}

	/** Selects the row and opens the right-click menu on it (a right mouse-down rebuilds the menu): its 上传到云盘 item. */
	private static MenuItem uploadMenuItem(Table table, String name) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (name.equals(table.getItem(i).getText(0))) {
				table.setSelection(i);
				// setSelection sends no Selection event in SWT, so the event is sent by hand for
				// the page to see the new row.
				table.notifyListeners(SWT.Selection, new Event());
				Event right = new Event();
				right.button = 3;
				// Button 3 is the right button; after the event the table's menu holds the items
				// for the selected row.
				table.notifyListeners(SWT.MouseDown, right);
				for (MenuItem item : table.getMenu().getItems()) {
					if ("上传到云盘".equals(item.getText())) {
						return item;
					}
				}
				// fail throws, so a row without the item stops the test here instead of searching
				// on.
				fail("no 上传到云盘 in the menu");
			}
		}
		fail("no row " + name);
		return null;
	}
}
