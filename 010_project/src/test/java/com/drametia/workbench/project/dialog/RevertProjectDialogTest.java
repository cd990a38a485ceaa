/*
 * Checks that RevertProjectDialog for 综合楼.mqd lists the backups found in the .backup folder beside
 * it in a three-column grid. Three one-byte fake backups are written with the
 * file-name-plus-MD5-of-path prefix; the dialog is shown through DialogDriver and the first Grid
 * in its shell is read back.
 */
package com.drametia.workbench.project.dialog;

import static org.junit.Assert.assertEquals;

import com.drametia.support.encrypt.MD5Util;
import com.drametia.workbench.project.DialogDriver;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 还原 lists the backups of the selected project file, newest first. */
public class RevertProjectDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Shell shell;

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Before
	public void setUp() {
		shell = TestWorkbench.shell();
	}

	@Test
	public void listsTheBackupsOfTheProject() throws Exception {
		TestWorkbench wb = new TestWorkbench(tmp.getRoot());
		File project = wb.file("综合楼.mqd");
		File folder = new File(wb.projects, ".backup");
		folder.mkdirs();
		String prefix = "综合楼.mqd." + MD5Util.getMD5(project.getPath()) + ".";
		// The stamps are chosen so that newest-first order puts 20240102113000 in row 0 and the
		// .history backup last.
		Files.write(new File(folder, prefix + "20240101100000").toPath(), new byte[1]);
		Files.write(new File(folder, prefix + "20240102113000").toPath(), new byte[1]);
		Files.write(new File(folder, prefix + "20231231100000.history").toPath(), new byte[1]);

		RevertProjectDialog dialog = new RevertProjectDialog(shell, WindowsExplorerUtil.wrapFile(null, project));
		DialogDriver.show(dialog);
		Grid grid = TestWorkbench.find(dialog.getShell(), Grid.class).get(0);
		assertEquals(3, grid.getColumnCount());
		assertEquals(3, grid.getItemCount());
		// Columns are the project file name, the date taken from the stamp (20240102113000 gives
		// 2024-01-02 11:30:00) and the full backup path.
		assertEquals("综合楼.mqd", grid.getItem(0).getText(0));
		assertEquals("2024-01-02 11:30:00", grid.getItem(0).getText(1));
		assertEquals(new File(folder, prefix + "20240102113000").getPath(), grid.getItem(0).getText(2));
		assertEquals("2023-12-31 10:00:00", grid.getItem(2).getText(1));
		dialog.close();
	}
}
