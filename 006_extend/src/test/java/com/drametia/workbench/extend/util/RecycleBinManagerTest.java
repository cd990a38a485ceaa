/*
 * Drives RecycleBinManager through one deletion into the recycle bin and its restore, with
 * workbench.path pointed at a fresh temporary folder for each test. setUp makes the 工程文件 workspace
 * folder with a small 样例.mqd in it, and model() describes that file as the record that
 * removeProjectList takes. The first test checks that readProjectList creates
 * Backup/DB/recycle.xml, that only the named file leaves the workspace, and that
 * revertProjectBrief brings it back and empties the list. The second test deletes the backup copy
 * before restoring and expects the record to be dropped, with a message.
 */
package com.drametia.workbench.extend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.extend.model.RecycleDataModel;

/** A project file goes into the recycle bin and comes back. */
public class RecycleBinManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File workspace;

	@Before
	public void setUp() throws Exception {
		System.setProperty("workbench.path", tmp.getRoot().getPath());
		workspace = tmp.newFolder("工程文件");
		// The content is never examined; the tests only check where the file is.
		Files.write(new File(workspace, "样例.mqd").toPath(), "MZF00".getBytes());
	}

	private RecycleDataModel model() {
		RecycleDataModel model = new RecycleDataModel();
		model.setName("样例");
		model.setFileName("样例.mqd");
		model.setSrcFilePath(workspace.getPath());
		return model;
	}

	@Test
	public void deleteToRecycleBinAndRestore() throws Exception {
		RecycleBinManager manager = new RecycleBinManager();
		List<RecycleDataModel> records = manager.readProjectList();
		assertTrue(records.isEmpty());
		// Reading an empty bin already writes the record file.
		assertTrue(new File(tmp.getRoot(), "Backup/DB/recycle.xml").isFile());

		// A second file beside the project file must survive both the delete and the restore
		// unchanged, which shows that only the named project file moves.
		File usersText = new File(workspace, "text.txt");
		Files.write(usersText.toPath(), "notes".getBytes());
		List<RecycleDataModel> deleted = new ArrayList<>();
		deleted.add(model());
		manager.removeProjectList(records, deleted, true);

		assertFalse(new File(workspace, "样例.mqd").exists());
		assertTrue(usersText.isFile());
		List<RecycleDataModel> stored = manager.readProjectList();
		assertEquals(1, stored.size());
		RecycleDataModel record = stored.get(0);
		assertTrue(record.isDeleted());
		// getFileFullPath names the copy kept in the bin while the record is deleted.
		assertTrue(new File(record.getFileFullPath()).isFile());

		// The records chosen for restore come as a separate list holding the same records. The
		// last message reports the count restored, here 1.
		List<String> messages = manager.revertProjectBrief(stored, new ArrayList<>(stored));
		assertEquals("已成功还原【1】个工程到工作区\n", messages.get(messages.size() - 1));
		assertTrue(new File(workspace, "样例.mqd").isFile());
		assertEquals("notes", new String(Files.readAllBytes(usersText.toPath())));
		// After the restore the bin's copy at getFilePath is gone, not left behind.
		assertFalse(new File(record.getFilePath()).exists());
		assertTrue(manager.readProjectList().isEmpty());
	}

	@Test
	public void restoreOfALostBackupDropsTheRecord() throws Exception {
		RecycleBinManager manager = new RecycleBinManager();
		List<RecycleDataModel> records = manager.readProjectList();
		List<RecycleDataModel> deleted = new ArrayList<>();
		deleted.add(model());
		manager.removeProjectList(records, deleted, true);
		List<RecycleDataModel> stored = manager.readProjectList();
		// Removing the copy behind the record makes its restore fail.
		new File(stored.get(0).getFileFullPath()).delete();

		List<String> messages = manager.revertProjectBrief(stored, new ArrayList<>(stored));
		// Two messages: the failure for 样例.mqd comes first, then a closing one.
		assertEquals(2, messages.size());
		assertTrue(messages.get(0).startsWith("【样例.mqd】备份文件被删除"));
		assertTrue(manager.readProjectList().isEmpty());
	}
}
