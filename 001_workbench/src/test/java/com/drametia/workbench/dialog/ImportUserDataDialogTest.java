/*
 * Opens ImportUserDataDialog without blocking, points it at a two-file library in a temporary
 * source folder and presses import twice. The first press comes while a main application started
 * through OpenFileAction holds a project, the second after that application exits. The outcome is
 * judged only by whether the files appear in the target folder under the workbench root. The
 * message that follows an import stops at the missing workbench, and importFile tolerates that.
 */
package com.drametia.workbench.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.action.OpenFileAction;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A user material library (.h2.db with its .conf) is imported into UserData/材料库/用户补充材料库; refused while a
 * main application holds an open project.
 */
public class ImportUserDataDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private IMainAppComm mainApp;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		mainApp = wb.startIpc();
	}

	@After
	public void tearDown() {
		wb.stopIpc();
	}

	/** Presses 导入; outside the workbench the message that follows ends at the workbench lookup. */
	private void importFile(ImportUserDataDialog dialog) {
		try {
			dialog.importFile();
		} catch (IllegalStateException noWorkbench) {
			// Any other exception, or another message, fails the test.
			assertEquals("Workbench has not been created yet.", noWorkbench.getMessage());
		}
	}

	@Test
	public void importsTheLibraryUnlessAProjectIsOpen() throws Exception {
		File source = tmp.newFolder("source");
		// The byte contents do not matter; only whether the files are present in the target is
		// checked.
		Files.write(new File(source, "我的材料.h2.db").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(source, "我的材料.conf").toPath(), new byte[] { 4 });
		File target = new File(wb.root, "UserData/材料库/用户补充材料库");

		ImportUserDataDialog dialog = new ImportUserDataDialog(null, "材料库");
		// Not blocking on open, together with create(), gives a shell without a modal loop, so the
		// test can keep driving it.
		dialog.setBlockOnOpen(false);
		dialog.create();
		dialog.getShell().open();
		// The first radio button is the library type, and the "材料库" passed to the constructor must
		// preselect it.
		Button type = TestWorkbench.find(dialog.getShell(), Button.class).stream()
				.filter(b -> (b.getStyle() & SWT.RADIO) != 0).findFirst().get();
		assertEquals("材料库", type.getText());
		assertTrue(type.getSelection());
		// The path is set directly instead of through a file chooser; the .conf file beside it
		// must follow it into the target.
		dialog.importPath = new File(source, "我的材料.h2.db").getPath();

		String project = TestWorkbench.projectFile(new File(wb.root, "工程文件"), "综合楼.mqd", "HYJJ", "综合楼").getPath();
		new OpenFileAction(new File(wb.root, "MainApp").getPath(), "mainapp", project, 1, 0).run();
		// The refusal below depends on the main application reporting the file open, hence the
		// 20-second wait.
		assertTrue(wb.waitFor(() -> mainApp.isFileOpen(project), 20000));
		importFile(dialog);
		assertFalse(new File(target, "我的材料.h2.db").exists());

		// After the exit no project is open, so the same dialog with the same path now copies both
		// files.
		mainApp.applicationExit();
		importFile(dialog);
		assertTrue(new File(target, "我的材料.h2.db").isFile());
		assertTrue(new File(target, "我的材料.conf").isFile());
	}
}
