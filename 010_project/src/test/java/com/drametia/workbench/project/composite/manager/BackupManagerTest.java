/*
 * Covers BackupManager for 综合楼.mqd in the TestWorkbench projects folder: writing a backup and
 * restoring it, listing and sorting backups, pruning under the backup settings, and choosing the
 * backup folder. By default backups go to a .backup folder beside the project and share the prefix
 * built in setUp. The backup() helper fakes such files with chosen stamps so sort order and
 * pruning can be checked without real time passing; settings are changed through
 * WorkbenchGlobalParamsUtils.saveBackupConfig before the manager acts.
 */
package com.drametia.workbench.project.composite.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.support.encrypt.MD5Util;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.project.TestWorkbench;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Backups of a project file, named "<file>.<md5 of its path>.<yyyyMMddHHmmss>[.history]". */
public class BackupManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private File project;

	private BackupManager manager;

	private File backupFolder;

	private String prefix;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.newFolder("wb"));
		project = wb.file("综合楼.mqd");
		manager = new BackupManager(wb.projects.getPath(), "综合楼.mqd");
		backupFolder = new File(wb.projects, ".backup");
		// The MD5 of the full project path ties backups to this path, so a file with the same name
		// elsewhere gets a different prefix.
		prefix = "综合楼.mqd." + MD5Util.getMD5(project.getPath()) + ".";
	}

	/**
	 * Writes a fake backup whose content is its own stamp, creating the folder first if needed.
	 */
	private File backup(String stamp) throws Exception {
		backupFolder.mkdirs();
		File file = new File(backupFolder, prefix + stamp);
		Files.write(file.toPath(), stamp.getBytes());
		return file;
	}

	/**
	 * Strips the shared prefix, leaving only the stamp and any suffix, for example
	 * "20240101100000.history".
	 */
	private List<String> names(List<File> files) {
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName().substring(prefix.length()));
		}
		return names;
	}

	@Test
	public void backupIsWrittenBesideTheProjectAndRestored() throws Exception {
		byte[] original = Files.readAllBytes(project.toPath());
		manager.backupProjectFile();
		List<File> backups = manager.getBackupFiles();
		assertEquals(1, backups.size());
		File backup = backups.get(0);
		assertEquals(backupFolder, backup.getParentFile());
		// Exactly one backup with a 14-digit stamp, and getBackupDate renders it as yyyy-MM-dd
		// HH:mm:ss.
		assertTrue(backup.getName(), backup.getName().matches("\\Q" + prefix + "\\E\\d{14}"));
		assertTrue(manager.getBackupDate(backup).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		Files.write(project.toPath(), "changed".getBytes());
		// revertProjectFile writes the backed-up bytes over the changed project and leaves no
		// 综合楼.mqd.revert file behind.
		manager.revertProjectFile(backup.getPath());
		assertArrayEquals(original, Files.readAllBytes(project.toPath()));
		assertFalse(new File(wb.projects, "综合楼.mqd.revert").exists());
	}

	@Test
	public void listsOwnBackupsNewestFirstThenHistoryBackups() throws Exception {
		backup("20240101100000");
		backup("20240102100000");
		backup("20231231100000.history");
		backup("20231230100000.history");
		// Neither file counts although both carry a newer stamp: one has the MD5 of another path,
		// the other the name of another project.
		Files.write(new File(backupFolder, "综合楼.mqd." + MD5Util.getMD5("/other/综合楼.mqd") + ".20240103100000").toPath(), new byte[0]);
		Files.write(new File(backupFolder, "办公楼装修.mqd." + MD5Util.getMD5(project.getPath()) + ".20240103100000").toPath(), new byte[0]);

		// Plain backups come first, newest first, then .history backups, newest first:
		// 20240102100000 before 20240101100000, and 20231231100000.history before
		// 20231230100000.history.
		List<String> expected = new ArrayList<String>();
		expected.add("20240102100000");
		expected.add("20240101100000");
		expected.add("20231231100000.history");
		expected.add("20231230100000.history");
		assertEquals(expected, names(manager.getBackupFiles()));
		// The date is read from the stamp before .history: 20231231100000 gives 2023-12-31
		// 10:00:00.
		assertEquals("2023-12-31 10:00:00", manager.getBackupDate(manager.getBackupFiles().get(2)));
	}

	@Test
	public void pruningKeepsTheCountAndTheLastBackupOfEarlierDays() throws Exception {
		// Backups on, count 3, history kept: four fake files plus the new backup make five. The
		// new one, 20240103100000 and 20240102100000 fill the count; of the earlier day 20240101
		// only its last backup, 100000, survives renamed with .history, and 090000 is deleted,
		// leaving four.
		WorkbenchGlobalParamsUtils.saveBackupConfig(true, 3, true, 0, null);
		backup("20240101090000");
		backup("20240101100000");
		backup("20240102100000");
		backup("20240103100000");
		manager.backupProjectFile();

		List<String> names = names(manager.getBackupFiles());
		assertEquals(4, names.size());
		assertTrue(names.get(0).matches("\\d{14}"));
		assertEquals("20240103100000", names.get(1));
		assertEquals("20240102100000", names.get(2));
		assertEquals("20240101100000.history", names.get(3));
	}

	@Test
	public void pruningWithoutHistoryDeletesTheOldest() throws Exception {
		// Count 2 without history: of four files only the new backup and 20240103100000 stay, and
		// the two oldest are deleted.
		WorkbenchGlobalParamsUtils.saveBackupConfig(true, 2, false, 0, null);
		backup("20240101090000");
		backup("20240102100000");
		backup("20240103100000");
		manager.backupProjectFile();

		List<String> names = names(manager.getBackupFiles());
		assertEquals(2, names.size());
		assertEquals("20240103100000", names.get(1));
	}

	@Test
	public void backupsOffWritesNothing() {
		// With backups off nothing is written, not even the .backup folder.
		WorkbenchGlobalParamsUtils.saveBackupConfig(false, 5, false, 0, null);
		manager.backupProjectFile();
		assertFalse(backupFolder.exists());
	}

	@Test
	public void folderFollowsTheBackupType() throws Exception {
		File user = tmp.newFolder("备份");
		// Type 2 with a folder of the user's puts backups directly into that folder, and the
		// returned path ends with the file separator.
		WorkbenchGlobalParamsUtils.saveBackupConfig(true, 5, false, 2, user.getPath());
		assertEquals(user.getPath() + File.separator, BackupManager.getBackupFolderPath(project.getPath()));
		manager.backupProjectFile();
		assertEquals(1, user.list().length);

		// type 2 without a folder of the user's: the workbench backup folder
		WorkbenchGlobalParamsUtils.saveBackupConfig(true, 5, false, 2, null);
		assertEquals(WorkbenchSystemPathInfo.getDefaultWorkBackupPath(), BackupManager.getBackupFolderPath(project.getPath()));
		// Type 1 also gives the workbench default backup path.
		WorkbenchGlobalParamsUtils.saveBackupConfig(true, 5, false, 1, null);
		assertEquals(WorkbenchSystemPathInfo.getDefaultWorkBackupPath(), BackupManager.getBackupFolderPath(project.getPath()));
	}
}
