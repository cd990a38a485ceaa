/*
 * Builds a workbench and plants four things in it. Two are backups named after a project: a stray
 * one at the top level and a .history one in the year subfolder. A third file only looks like a
 * backup, and the fourth is the Project scratch folder. It also deletes one project through the
 * app so the recycle bin holds a record. scan must move the backups into a .backup folder beside
 * them, leave the other file, remove the scratch folder, and return backups grouped by project
 * followed by recycle records. delete of one chosen backup must remove the moved file.
 */
package com.drametia.workbench.project.cleanworkbench.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.support.encrypt.MD5Util;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.util.RecycleBinManager;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;
import com.drametia.workbench.project.composite.manager.WindowFileCompositeOperation;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 清理台账 gathers stray backups, drops the save scratch folder, lists backups and recycle records and cleans them. */
public class FileContentCleanCtrlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scanListsAndCleanRemovesBackupsAndRecycleRecords() throws Exception {
		TestWorkbench wb = new TestWorkbench(tmp.getRoot());
		// A backup name is the project file name, the MD5 of the project's full path, and a
		// yyyyMMddHHmmss stamp, joined by dots.
		File stray = wb.file("综合楼.mqd." + MD5Util.getMD5(wb.file("综合楼.mqd").getPath()) + ".20240101100000");
		stray.createNewFile();
		// Same pattern with a .history suffix, in a subfolder, so the move goes to that
		// subfolder's own .backup.
		File history = wb.file("2024年/宿舍楼.mqd." + MD5Util.getMD5(wb.file("2024年/宿舍楼.mqd").getPath()) + ".20231231100000.history");
		history.createNewFile();
		// Only the project name followed by .txt, with no MD5 or stamp, so it must stay where it
		// is.
		wb.file("说明.mqd.txt").createNewFile();
		File scratch = new File(wb.root, "Project/暂存.dat");
		scratch.getParentFile().mkdirs();
		scratch.createNewFile();
		// Deleting through the app leaves one recycle record, which is the single 回收站 child
		// checked below.
		new WindowFileCompositeOperation(null).deleteFileFromApp(WindowsExplorerUtil.wrapFile(null, wb.file("道路改造结算.mps")));

		List<FileContentCleanModel> models = FileContentCleanCtrl.scan();
		File moved = new File(wb.projects, ".backup/" + stray.getName());
		assertTrue(moved.isFile());
		assertFalse(stray.exists());
		assertTrue(new File(history.getParentFile(), ".backup/" + history.getName()).isFile());
		assertTrue(wb.file("说明.mqd.txt").isFile());
		assertFalse(scratch.getParentFile().exists());

		assertEquals("工程备份文件", models.get(0).getName());
		List<String> groups = new ArrayList<String>();
		BackupProjectFile toClean = null;
		// Each child is a map entry from a project file name to its backups.
		for (Object child : models.get(0).getChildren()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, List<BackupProjectFile>> group = (Map.Entry<String, List<BackupProjectFile>>) child;
			groups.add(group.getKey());
			if (group.getKey().equals("综合楼.mqd")) {
				toClean = group.getValue().get(0);
			}
		}
		// Sorted so the check does not depend on the order of the groups.
		groups.sort(null);
		assertEquals("[宿舍楼.mqd, 综合楼.mqd]", groups.toString());
		// The date comes from the stamp in the file name, kept raw as yyyyMMddHHmmss.
		assertEquals("20240101100000", toClean.getBackupDate());
		assertEquals("回收站", models.get(1).getName());
		assertEquals(1, models.get(1).getChildren().length);

		List<BackupProjectFile> backups = new ArrayList<BackupProjectFile>();
		backups.add(toClean);
		// Only the chosen backup and no recycle records are passed. Afterwards the moved file must
		// be gone and the recycle list read back empty.
		FileContentCleanCtrl.delete(null, backups, new ArrayList<RecycleDataModel>(), false);
		assertFalse(moved.exists());
		assertTrue(new RecycleBinManager().readProjectList().isEmpty());
	}
}
