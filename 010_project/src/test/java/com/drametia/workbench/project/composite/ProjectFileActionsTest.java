/*
 * Drives project-file operations through a real project explorer in its own shell, against a fresh
 * workbench folder for each test. Setup opens the shell and pumps events so the explorer's table
 * lists the sample projects. A test selects a row by name, which makes the holder report that
 * file, then runs the import, copy, rename or delete operation. It checks the result on disk, in
 * the recent-file list or in the recycle-bin record. Dialogs are filled in through DialogDriver,
 * and the shell is disposed after every test.
 */
package com.drametia.workbench.project.composite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectModel;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.parse.ProjectHeadParser;
import com.drametia.workbench.extend.util.RecycleBinManager;
import com.drametia.workbench.project.DialogDriver;
import com.drametia.workbench.project.SampleProjectFiles;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.composite.manager.ProjectImportExportOper;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;
import com.drametia.workbench.project.composite.manager.WindowFileCompositeOperation;
import com.drametia.workbench.project.dialog.CopyProjectDialog;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import, copy, rename and delete (to the recycle bin) of project files. */
public class ProjectFileActionsTest {

	/**
	 * A rule for each test, so each test starts from an untouched workbench folder and sample
	 * files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	private WindowsViewerHolderComposite holder;

	private Table table;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.newFolder("wb"));
		shell = TestWorkbench.shell();
		ProjectExplorerComposite explorer = new ProjectExplorerComposite(shell, SWT.NONE);
		shell.open();
		// Events are pumped after opening so the table is filled before it is looked up.
		TestWorkbench.pump();
		// The inner composite whose selection the file operations read.
		holder = explorer.getViewerComposite().getViewerComposite();
		table = TestWorkbench.find(explorer.getViewerComposite(), Table.class).get(0);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Setting the selection from code does not fire SWT listeners, so the Selection event is sent
	 * by hand before the holder is asked for its file. A name missing from the first column fails
	 * the test.
	 */
	private FileWrapper selectRow(String name) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (name.equals(table.getItem(i).getText(0))) {
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, new Event());
				return holder.getSelectedFile();
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void importCopiesIntoTheSelectedFolderAndRemembersTheFile() throws Exception {
		// The source files lie outside the workbench, so the import has to copy them in.
		File outside = tmp.newFolder("外部");
		File a = SampleProjectFiles.write(outside, "新楼.mqd", "HYJJ", "新楼", "100", "2024-07-01 10:00:00", null);
		File b = SampleProjectFiles.write(outside, "旧路.mps", "HYJS", "旧路", "200", "2024-07-02 10:00:00", null);
		WorkbenchSystemPathInfo.setImportPath(wb.projects.getPath());

		// Two paths joined by "|" are imported in one call; each lands in the projects folder and
		// each is added to the recent files, giving 2.
		assertTrue(new WindowFileCompositeOperation(holder).importProject(a.getPath() + "|" + b.getPath()));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(wb.file("新楼.mqd").toPath()));
		assertTrue(wb.file("旧路.mps").isFile());
		assertEquals(2, RecentProjectManager.getRecentFiles().size());
	}

	@Test
	public void importOfAFileOverItselfKeepsIt() throws Exception {
		// The file already lies in the import folder, so the import copies it onto itself; the
		// byte comparison shows it is left whole.
		File same = wb.file("综合楼.mqd");
		byte[] before = Files.readAllBytes(same.toPath());
		WorkbenchSystemPathInfo.setImportPath(wb.projects.getPath());
		// as the overwrite dialog's 覆盖 answer runs it
		new ProjectImportExportOper().importProject(ProjectHeadParser.getFileHeaderSurvey(same), same, null, true);
		assertArrayEquals(before, Files.readAllBytes(same.toPath()));
	}

	@Test
	public void aTemplateThatCannotBeCopiedIsReported() {
		try {
			// The source file is never created, so the copy has to report a failure; that report
			// opens a message box, which throws here for lack of a workbench window.
			WindowsExplorerUtil.copyFiles(wb.projects, Arrays.asList(new File(tmp.getRoot(), "已移走.mqd")));
			fail("no message shown");
		} catch (IllegalStateException e) {
			// the message box needs the workbench window this test has not
			assertEquals("Workbench has not been created yet.", e.getMessage());
		}
	}

	@Test
	public void copyKeepsATypedExtensionAndCopiesTheFile() throws Throwable {
		FileWrapper source = selectRow("综合楼.mqd");
		ProjectModel model = WindowsExplorerUtil.genProjectModel(source);
		CopyProjectDialog dialog = new CopyProjectDialog(shell, model, "复制工程", "");
		DialogDriver.show(dialog);
		// The typed name already ends in .mqd, and the model must keep it as typed rather than add
		// a second extension.
		DialogDriver.type(dialog, 0, "综合楼副本.mqd");
		DialogDriver.press(dialog, IDialogConstants.OK_ID);
		assertEquals(Window.OK, dialog.getReturnCode());
		ProjectModel copy = dialog.getCurPrjDataModel();
		assertEquals("综合楼副本.mqd", copy.getFileName());

		new WindowFileCompositeOperation(holder).copyProject(model, copy);
		assertArrayEquals(Files.readAllBytes(source.getFile().toPath()), Files.readAllBytes(wb.file("综合楼副本.mqd").toPath()));
	}

	@Test
	public void renameKeepsTheExtension() throws Throwable {
		selectRow("综合楼.mqd");
		// doingRename opens its dialog and waits, so the answer is registered first and runs when
		// the dialog appears; check is called after the rename returns.
		DialogDriver driver = DialogDriver.answer(d -> {
			// Typed without an extension; the file must still end in .mqd after the rename.
			DialogDriver.type(d, 0, "综合大楼");
			DialogDriver.press(d, IDialogConstants.OK_ID);
		});
		holder.doingRename();
		driver.check();
		assertFalse(wb.file("综合楼.mqd").exists());
		assertTrue(wb.file("综合大楼.mqd").isFile());
	}

	@Test
	public void deleteMovesTheFileToTheRecycleBin() {
		FileWrapper file = selectRow("道路改造结算.mps");
		assertTrue(new WindowFileCompositeOperation(holder).deleteFileFromApp(file));
		assertFalse(wb.file("道路改造结算.mps").exists());

		// The record keeps the project's name, file name, source folder, total price and
		// application type, so it can be listed without the moved file.
		List<RecycleDataModel> records = new RecycleBinManager().readProjectList();
		assertEquals(1, records.size());
		RecycleDataModel record = records.get(0);
		assertEquals("道路改造结算", record.getName());
		assertEquals("道路改造结算.mps", record.getFileName());
		assertEquals(wb.projects.getPath(), record.getSrcFilePath());
		assertEquals(986543.21, record.getTotalPrice(), 0.001);
		assertEquals("结算", record.getAppType());
		assertTrue(new File(record.getFileFullPath()).isFile());
	}
}
