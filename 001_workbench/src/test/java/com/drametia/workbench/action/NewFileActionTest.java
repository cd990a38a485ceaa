/*
 * Drives NewFileAction, NewFileByProjectPathAction and OpenFileAction against the real MainApp
 * process, checking that each resulting project is reported open over IPC and what MainApp logged.
 * New projects are numbered per extension in the target folder: type 1 gives .mqd names counting
 * 1, 2, 3, and type 3 a .mps name starting again at 1.
 */
package com.drametia.workbench.action;

import static org.junit.Assert.assertTrue;

import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New and open go to the main application of the project type: over IPC while it runs, else it is started
 * with the encoded arguments; a new project lands in the folder the workbench names.
 */
public class NewFileActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private IMainAppComm mainApp;

	private String mainApps;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		mainApp = wb.startIpc();
		mainApps = new File(wb.root, "MainApp").getPath();
	}

	@After
	public void tearDown() {
		wb.stopIpc();
	}

	private boolean opened(File file) {
		// Polls for up to 20 s, since the main application reports the opened file asynchronously.
		return wb.waitFor(() -> mainApp.isFileOpen(file.getPath()), 20000);
	}

	@Test
	public void newAndOpenReachTheMainApplication() throws Exception {
		File folder = new File(wb.root, "工程文件");
		File source = TestWorkbench.projectFile(folder, "综合楼.mqd", "HYJJ", "综合楼");

		// not running: started with -OPT NEW
		new NewFileAction(mainApps, "mainapp", 1, folder.getPath()).run();
		assertTrue(opened(new File(folder, "新建工程1.mqd")));
		// No type-1 process was running at the first action, so it was started with these
		// arguments.
		assertTrue(wb.mainAppLog().contains("start -OPT NEW -AT 1"));
		// running: over IPC
		new NewFileAction(mainApps, "mainapp", 1, folder.getPath()).run();
		assertTrue(opened(new File(folder, "新建工程2.mqd")));
		new NewFileByProjectPathAction(mainApps, "mainapp", 1, folder.getPath(), source.getPath()).run();
		assertTrue(opened(new File(folder, "新建工程3.mqd")));
		// The log line names the target folder first, then the source project.
		assertTrue(wb.mainAppLog().contains("newFileByProjectPath " + folder.getPath() + " in " + source.getPath()));
		new OpenFileAction(mainApps, "mainapp", source.getPath(), 1, 0).run();
		assertTrue(opened(source));

		// another type, not running: started with the project path too
		new NewFileByProjectPathAction(mainApps, "mainapp", 3, folder.getPath(), source.getPath()).run();
		assertTrue(opened(new File(folder, "新建工程1.mps")));
		assertTrue(wb.mainAppLog().contains(" -TFILEPATH "));
	}
}
