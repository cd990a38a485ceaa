package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.enterprisespace.action.DeleteAction;
import com.drametia.workbench.enterprisespace.action.NewFolderAction;
import com.drametia.workbench.enterprisespace.action.NewMQDFileAction;
import com.drametia.workbench.enterprisespace.action.OpenAction;
import com.drametia.workbench.enterprisespace.action.RefreshAction;
import com.drametia.workbench.enterprisespace.action.RenameAction;
import com.drametia.workbench.enterprisespace.action.SyncSpaceFileAction;
import com.drametia.workbench.enterprisespace.action.UndoEnterpriseSpaceFileAction;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file jobs of the enterprise space, as its toolbar runs them, against the stand-in server. */
public class EnterpriseSpaceFileJobsTest {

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
	 * A project file opens from the server through a download into the local cache (with its .syn) and the main
	 * application; a local change shows as 修改 and sync uploads it without asking (the server copy did not change since
	 * the download or the last sync); undo drops a later change; a new folder is made in the project and renamed with
	 * its local copy; a new project file is made; delete removes the file from the server.
	 */
	@Test
	public void openChangeSyncUndoNewFolderRenameNewFileDelete() throws Exception {
		EnterpriseSpaceExplorerComposite explorer = bench.openEnterpriseSpace();
		OrbTestBench.selectProject(explorer, "综合楼项目");
		// The cache copy of a project lives under the user's cache, then 我的项目, then the project
		// name.
		File projectCache = new File(bench.cache(), "我的项目/综合楼项目");
		File cached = new File(projectCache, "综合楼总价.mqd");
		File onServer = new File(bench.serverData, "projects/综合楼项目/综合楼总价.mqd");

		OrbTestBench.selectInTable(explorer, "综合楼总价.mqd");
		new OpenAction(explorer.getTblViewFile(), explorer).run();
		// The main application is started in the background; its arguments file appears once it
		// has run.
		bench.waitUntil("the main application opening the file", bench.launcherArgs::isFile);
		// OPEN with the cached path shows the file opened from the local copy, not the server.
		assertArrayEquals(new String[] { "OPEN", cached.getPath() }, bench.launched());
		assertEquals("综合楼总价", OrbTestBench.read(cached));
		// The .syn beside the copy is written by the download.
		assertTrue(new File(projectCache, "综合楼总价.mqd.syn").isFile());
		bench.waitForPanels();

		// Two rounds prove a sync also works after an earlier sync, not only right after the
		// download.
		for (String version : Arrays.asList("第二版", "第三版")) {
			change(explorer, cached, "综合楼总价 " + version);
			// Column 4 holds the status; 修改 marks a local change not yet synced.
			assertEquals("修改", OrbTestBench.cell(explorer, "综合楼总价.mqd", 4));
			OrbTestBench.selectInTable(explorer, "综合楼总价.mqd");
			new SyncSpaceFileAction(explorer.getTblViewFile(), explorer).run();
			// readOrEmpty keeps the poll going while the server file is missing or unreadable.
			bench.waitUntil("the " + version + " on the server", () -> readOrEmpty(onServer).equals("综合楼总价 " + version));
			bench.waitUntil("the row synced", () -> "最新".equals(OrbTestBench.cell(explorer, "综合楼总价.mqd", 4)));
			bench.waitForPanels();
		}

		change(explorer, cached, "综合楼总价 第四版");
		OrbTestBench.selectInTable(explorer, "综合楼总价.mqd");
		// The undo asks for confirmation in a 确认 dialog, answered with 确定.
		bench.answer("确认", "确定", null);
		new UndoEnterpriseSpaceFileAction(explorer.getTblViewFile(), explorer).run();
		// Undo deletes both the changed copy and its .syn, so the row falls back to the server
		// copy.
		assertFalse(cached.exists());
		assertFalse(new File(projectCache, "综合楼总价.mqd.syn").exists());
		assertEquals("最新", OrbTestBench.cell(explorer, "综合楼总价.mqd", 4));

		// Selecting the project again makes the new folder land in the project itself.
		OrbTestBench.selectProject(explorer, "综合楼项目");
		bench.answer("新建文件夹", null, dialog -> ((Text) OrbTestBench.descendants(dialog).stream()
				.filter(control -> control instanceof Text).findFirst().get()).setText("预算资料"));
		new NewFolderAction(explorer.getExplorerViewr(), explorer).run();
		assertTrue(new File(bench.serverData, "projects/综合楼项目/预算资料").isDirectory());
		assertTrue(OrbTestBench.tableNames(explorer).contains("预算资料"));

		// A local file in the folder's cache, to prove rename carries the local copy along.
		OrbTestBench.write(new File(projectCache, "预算资料/笔记.txt"), "笔记");
		OrbTestBench.selectInTable(explorer, "预算资料");
		bench.answer("重命名", null, dialog -> ((Text) OrbTestBench.descendants(dialog).stream()
				.filter(control -> control instanceof Text).findFirst().get()).setText("预算资料二"));
		new RenameAction(explorer.getTblViewFile(), explorer).run();
		assertTrue(new File(bench.serverData, "projects/综合楼项目/预算资料二").isDirectory());
		assertEquals("笔记", OrbTestBench.read(new File(projectCache, "预算资料二/笔记.txt")));

		// The old arguments file is removed so the wait below sees only the new launch.
		bench.launcherArgs.delete();
		new NewMQDFileAction(explorer.getExplorerViewr(), explorer).run();
		bench.waitUntil("the main application making a file", bench.launcherArgs::isFile);
		// NEW with the project's cache folder as where the main application makes the file.
		assertArrayEquals(new String[] { "NEW", projectCache.getPath() }, bench.launched());

		OrbTestBench.selectInTable(explorer, "综合楼总价.mqd");
		bench.answer("确认", "确定", null);
		new DeleteAction(explorer.getTblViewFile(), explorer).run();
		// After the confirmed delete the server copy is gone and the row too.
		assertFalse(onServer.exists());
		assertFalse(OrbTestBench.tableNames(explorer).contains("综合楼总价.mqd"));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/** Changes the cached copy (a later modification time) and refreshes the explorer as its 刷新 item does. */
	private static void change(EnterpriseSpaceExplorerComposite explorer, File cached, String content) throws Exception {
		// The time is set explicitly to two seconds after the old one: if the old time was T the
		// copy ends at T+2000 ms, later even when the write lands within the same timestamp tick.
		long before = cached.lastModified();
		OrbTestBench.write(cached, content);
		cached.setLastModified(before + 2000);
		// Refresh rereads the statuses, so the change shows as 修改.
		new RefreshAction(explorer.getExplorerViewr(), explorer).run();
	}

	/**
	 * A missing or unreadable file reads as the empty string, so the polling condition stays false
	 * instead of throwing.
	 */
	private static String readOrEmpty(File file) {
		try {
			return OrbTestBench.read(file);
		} catch (Exception e) {
			return "";
		}
	}
}
