/*
 * Runs the 云台帐 toolbar actions directly against the bench's drive folder, checking the drive
 * folder, the local cache folder and the launcher arguments file after each step. One bench and
 * one explorer are opened for the whole class. Before each test, top() waits for the panels,
 * clears the search, goes back to the top folder and deletes the launcherArgs file, so each test
 * starts at the root listing with no earlier launch recorded. Dialogs the actions open are
 * answered with bench.answer before the action runs, and waitUntil polls for results that arrive
 * after run returns. upload calls the private doUploadFile by reflection to skip the native file
 * dialog.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;
import com.drametia.workbench.hycloud.yun.action.DeleteAction;
import com.drametia.workbench.hycloud.yun.action.NewFolderAction;
import com.drametia.workbench.hycloud.yun.action.NewMQDFileAction;
import com.drametia.workbench.hycloud.yun.action.OpenAction;
import com.drametia.workbench.hycloud.yun.action.RefreshAction;
import com.drametia.workbench.hycloud.yun.action.RenameAction;
import com.drametia.workbench.hycloud.yun.action.SyncYunFileAction;
import com.drametia.workbench.hycloud.yun.action.UndoYunFileAction;
import com.drametia.workbench.hycloud.yun.action.UploadYunFileAction;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file jobs of the 云台帐 page, as its toolbar runs them, against the stand-in drive. */
public class HyCloudFileJobsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static HyCloudTestBench bench;

	/**
	 * Opened once in start; every test works on this page and resets it in top.
	 */
	private static HmYunExplorerComposite explorer;

	@BeforeClass
	public static void start() throws Exception {
		bench = new HyCloudTestBench(tmp.getRoot());
		explorer = bench.openCloud();
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	@Before
	public void top() {
		bench.waitForPanels();
		bench.search("");
		HyCloudTestBench.goTop(explorer);
		// The file records the last launch. Deleting it means a later isFile wait can only see a
		// launch from the current test.
		bench.launcherArgs.delete();
	}

	/**
	 * A project file opens through a download into the local copy (with its .syn) and the main application; a local
	 * change shows as 修改 and sync uploads it; undo drops a later change; rename renames it on the drive (keeping the
	 * extension); a new folder and a new project file are made in the folder; delete moves the file to the drive's
	 * recycle bin.
	 */
	@Test
	public void openChangeSyncUndoRenameNewFolderNewFileDelete() throws Exception {
		HyCloudTestBench.openFolder(explorer, "综合楼");
		// The local copy mirrors the drive path under bench.cache(), so 综合楼/综合楼土建.mqd on the drive
		// is cached at 综合楼/综合楼土建.mqd.
		File folderCache = new File(bench.cache(), "综合楼");
		File cached = new File(folderCache, "综合楼土建.mqd");
		File onDrive = new File(bench.drive, "综合楼/综合楼土建.mqd");

		HyCloudTestBench.selectInTable(explorer, "综合楼土建.mqd");
		new OpenAction(explorer.getTblViewFile(), explorer).run();
		// Opening downloads first, so the test polls for the launcher file instead of checking
		// right after run.
		bench.waitUntil("the main application opening the file", bench.launcherArgs::isFile);
		assertArrayEquals(new String[] { "OPEN", cached.getPath() }, bench.launched());
		assertEquals("综合楼土建", HyCloudTestBench.read(cached));
		assertTrue(new File(folderCache, "综合楼土建.mqd.syn").isFile());

		change(cached, "综合楼土建 第二版");
		assertEquals("修改", HyCloudTestBench.status(explorer, "综合楼土建.mqd"));
		HyCloudTestBench.selectInTable(explorer, "综合楼土建.mqd");
		new SyncYunFileAction(explorer.getTblViewFile(), explorer).run();
		// Sync works in the background: the test waits for the drive content first, then for the
		// row's status to turn 最新.
		bench.waitUntil("the change on the drive", () -> readOrEmpty(onDrive).equals("综合楼土建 第二版"));
		bench.waitUntil("the row synced", () -> "最新".equals(HyCloudTestBench.status(explorer, "综合楼土建.mqd")));
		bench.waitForPanels();

		change(cached, "综合楼土建 第三版");
		HyCloudTestBench.selectInTable(explorer, "综合楼土建.mqd");
		// 确定 lets the undo go ahead. Undo removes the local copy and its .syn, which leaves the
		// drive's second version as the newest.
		bench.answer("确认", "确定", null);
		new UndoYunFileAction(explorer.getTblViewFile(), explorer).run();
		assertFalse(cached.exists());
		assertFalse(new File(folderCache, "综合楼土建.mqd.syn").exists());
		assertEquals("最新", HyCloudTestBench.status(explorer, "综合楼土建.mqd"));

		HyCloudTestBench.selectInTable(explorer, "综合楼土建.mqd");
		// The dialog gets the name without its extension; the test expects .mqd to be kept, giving
		// 综合楼土建改.mqd.
		bench.answer("重命名", null, dialog -> type(dialog, "综合楼土建改"));
		new RenameAction(explorer.getTblViewFile(), explorer).run();
		assertFalse(onDrive.exists());
		File renamed = new File(bench.drive, "综合楼/综合楼土建改.mqd");
		// The renamed file still holds the second version, which shows that the undone third
		// version never reached the drive.
		assertEquals("综合楼土建 第二版", HyCloudTestBench.read(renamed));
		assertTrue(HyCloudTestBench.tableNames(explorer).contains("综合楼土建改.mqd"));

		bench.answer("新建文件夹", null, dialog -> type(dialog, "预算资料"));
		// NewFolderAction takes the tree viewer, not the table, and makes the folder in the folder
		// open there.
		new NewFolderAction(explorer.getExplorerViewr(), explorer).run();
		assertTrue(new File(bench.drive, "综合楼/预算资料").isDirectory());
		assertTrue(HyCloudTestBench.tableNames(explorer).contains("预算资料"));

		// Cleared again because the open above left the launcher file in place.
		bench.launcherArgs.delete();
		new NewMQDFileAction(explorer.getExplorerViewr(), explorer).run();
		bench.waitUntil("the main application making a file", bench.launcherArgs::isFile);
		// A new project file is made by the main application, which gets NEW and the local copy of
		// the open folder.
		assertArrayEquals(new String[] { "NEW", folderCache.getPath() }, bench.launched());

		HyCloudTestBench.selectInTable(explorer, "综合楼土建改.mqd");
		bench.answer("确认", "确定", null);
		// Confirmed with 确定: the file leaves the drive folder and the table, and the server's
		// recycle folder is no longer empty.
		new DeleteAction(explorer.getTblViewFile(), explorer).run();
		assertFalse(renamed.exists());
		assertFalse(HyCloudTestBench.tableNames(explorer).contains("综合楼土建改.mqd"));
		assertTrue(new File(bench.serverData, "recycle").list().length > 0);
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/**
	 * A file chosen for upload goes into the selected folder (and its local copy); uploading it again asks before it
	 * replaces the drive's copy, and is refused while the local copy is open.
	 */
	@Test
	public void uploadReplaceAndRefuseWhileOpen() throws Exception {
		HyCloudTestBench.openFolder(explorer, "综合楼");
		HyCloudTestBench.openFolder(explorer, "安装");
		// The file to upload lies outside the cache, as a user's own file would.
		File outside = new File(tmp.getRoot(), "outside/新楼.mqd");
		HyCloudTestBench.write(outside, "新楼 第一版");
		File onDrive = new File(bench.drive, "综合楼/安装/新楼.mqd");
		File cached = new File(bench.cache(), "综合楼/安装/新楼.mqd");

		upload(outside);
		bench.waitUntil("the file on the drive", () -> readOrEmpty(onDrive).equals("新楼 第一版"));
		bench.waitUntil("the row", () -> "最新".equals(HyCloudTestBench.status(explorer, "新楼.mqd")));
		// The upload also writes the local copy, so cached can be read as soon as the row shows
		// 最新.
		assertEquals("新楼 第一版", HyCloudTestBench.read(cached));

		HyCloudTestBench.write(outside, "新楼 第二版");
		// The replace question must be answered with 确定 before the second upload; asked collects
		// its text for the 同名工程文件 check.
		List<String> asked = bench.answer("确认", "确定", null);
		upload(outside);
		bench.waitUntil("the replaced file on the drive", () -> readOrEmpty(onDrive).equals("新楼 第二版"));
		bench.waitUntil("the replaced local copy", () -> readOrEmpty(cached).equals("新楼 第二版"));
		assertTrue(asked.toString(), asked.toString().contains("同名工程文件"));

		HyCloudTestBench.write(outside, "新楼 第三版");
		// The lock on the local copy is held for the whole block, and during it the upload must
		// refuse with 文件已打开，请先关闭工程。, answered with 关闭.
		try (FileChannel channel = FileChannel.open(cached.toPath(), StandardOpenOption.WRITE); FileLock lock = channel.lock()) {
			List<String> refused = bench.answer("提示", "关闭", null);
			upload(outside);
			assertTrue(refused.toString(), refused.toString().contains("文件已打开，请先关闭工程。"));
		}
		// Events are pumped for 500 ms after the lock is released, so a late upload would have
		// shown. The drive must still hold the second version.
		bench.pump(500);
		assertEquals("新楼 第二版", HyCloudTestBench.read(onDrive));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/** A new folder in a folder that is only local goes below that folder's place on the drive. */
	@Test
	public void newFolderInALocalFolder() throws Exception {
		HyCloudTestBench.openFolder(explorer, "综合楼");
		// Made only in the cache and then shown by a refresh, so the folder exists locally but not
		// on the drive.
		new File(bench.cache(), "综合楼/本地资料").mkdirs();
		new RefreshAction(explorer.getExplorerViewr(), explorer).run();
		HyCloudTestBench.openFolder(explorer, "本地资料");
		bench.answer("新建文件夹", null, dialog -> type(dialog, "图纸"));
		new NewFolderAction(explorer.getExplorerViewr(), explorer).run();
		assertTrue(new File(bench.drive, "综合楼/本地资料/图纸").isDirectory());
		// The new folder must not appear as a top-level 本地资料 on the drive.
		assertFalse(new File(bench.drive, "本地资料").exists());
	}

	/** A project file found by the search opens as one listed in its folder does. */
	@Test
	public void openFromSearchResult() throws Exception {
		// A hit at the top level opens from the cache root.
		bench.search("宿舍");
		assertEquals(Arrays.asList("宿舍楼.mqd"), HyCloudTestBench.tableNames(explorer));
		HyCloudTestBench.selectInTable(explorer, "宿舍楼.mqd");
		new OpenAction(explorer.getTblViewFile(), explorer).run();
		bench.waitUntil("the main application opening the file", bench.launcherArgs::isFile);
		File cached = new File(bench.cache(), "宿舍楼.mqd");
		assertArrayEquals(new String[] { "OPEN", cached.getPath() }, bench.launched());
		assertEquals("宿舍楼", HyCloudTestBench.read(cached));

		// a hit below folders comes with its folders, and opens from there
		bench.search("给排水");
		bench.launcherArgs.delete();
		HyCloudTestBench.selectInTable(explorer, "综合楼给排水.mqd");
		new OpenAction(explorer.getTblViewFile(), explorer).run();
		bench.waitUntil("the main application opening the file", bench.launcherArgs::isFile);
		// The cache path 综合楼/安装 mirrors the folders the hit came with.
		File inFolder = new File(bench.cache(), "综合楼/安装/综合楼给排水.mqd");
		assertArrayEquals(new String[] { "OPEN", inFolder.getPath() }, bench.launched());
		assertEquals("综合楼给排水", HyCloudTestBench.read(inFolder));
	}

	/** A download that fails (the file left the drive) reports the failure and opens nothing. */
	@Test
	public void failedDownloadOpensNothing() throws Exception {
		// A model of a file that is not on the drive, passed straight to doDownLoadYunFile with a
		// target in the cache.
		HyCloudFileModel gone = new HyCloudFileModel();
		gone.setId(99999L);
		gone.setName("已删除.mqd");
		gone.setIsFolder(false);
		gone.setPath("全部文件");
		File target = new File(bench.cache(), "已删除.mqd");
		List<String> shown = bench.answer("提示", null, null);
		new OpenAction(explorer.getTblViewFile(), explorer).doDownLoadYunFile(gone, target.getPath());
		bench.waitUntil("the failure", () -> !shown.isEmpty());
		// An extra second of events after the message, so a late open or a file written afterwards
		// would show in the checks below.
		bench.pump(1000);
		assertTrue(shown.toString(), shown.toString().contains("文件不存在"));
		assertFalse(target.exists());
		assertFalse(bench.launcherArgs.exists());
	}

	/** Changes the local copy (a later modification time) and refreshes the page as its 刷新 button does. */
	private static void change(File cached, String content) throws Exception {
		// The new time is two seconds past the old one, so the copy counts as later even if the
		// write lands within the same timestamp.
		long before = cached.lastModified();
		HyCloudTestBench.write(cached, content);
		cached.setLastModified(before + 2000);
		// The refresh makes the page compare the copy again, so its row can show 修改.
		new RefreshAction(explorer.getExplorerViewr(), explorer).run();
	}

	/** The 上传 button with the file chosen in its file dialog (the native dialog is left out). */
	private static void upload(File chosen) throws Exception {
		UploadYunFileAction action = new UploadYunFileAction(explorer.getExplorerViewr(), explorer);
		// doUploadFile is private. Reflection calls it with the selected folder's model and the
		// chosen path, skipping the dialog that would pick the path.
		Method doUpload = UploadYunFileAction.class.getDeclaredMethod("doUploadFile", HyCloudFileModel.class, String.class);
		doUpload.setAccessible(true);
		doUpload.invoke(action, action.getSelectFileModel(), chosen.getPath());
	}

	/**
	 * Types into the first Text in the dialog; get() throws when the dialog has none.
	 */
	private static void type(Shell dialog, String text) {
		((Text) HyCloudTestBench.descendants(dialog).stream().filter(control -> control instanceof Text).findFirst().get()).setText(text);
	}

	/**
	 * Gives empty text when the file is missing or unreadable, so waitUntil conditions can poll
	 * before the file appears.
	 */
	private static String readOrEmpty(File file) {
		try {
			return HyCloudTestBench.read(file);
		} catch (Exception e) {
			return "";
		}
	}
}
