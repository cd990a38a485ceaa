/*
 * Checks ExitAppAction against a real main-application process: one started without a project is
 * told to exit and leaves the port map, while one holding an open project keeps running. Each test
 * gets a fresh TestWorkbench with IPC started, and tearDown stops the IPC, which also ends any
 * process still running.
 */
package com.drametia.workbench.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exit tells the main applications to end; it is refused while one holds an open project.
 */
public class ExitAppActionTest {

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

	/** Runs the exit; outside the workbench it ends at the workbench lookup (closing it, or a message over it). */
	private void exit() {
		try {
			new ExitAppAction().run();
		} catch (IllegalStateException noWorkbench) {
			assertEquals("Workbench has not been created yet.", noWorkbench.getMessage());
		}
	}

	@Test
	public void exitEndsTheMainApplicationsUnlessAProjectIsOpen() throws Exception {
		String launcher = new File(wb.root, "MainApp/mainapp").getPath();
		// a main application without a project (as the launcher starts it): the exit ends it
		ServiceFactory.createService(IOSSupportService.class).invoke(launcher, new String[] { "-OPT", "invoke", "-AT", "3",
				"-AP", String.valueOf(ApplicationInfo.getPort()), "-HP", "0" });
		assertTrue(wb.waitFor(() -> mainApp.hasMainAppRun(3), 20000));
		exit();
		assertTrue(wb.waitFor(() -> wb.mainAppLog().contains("[3] applicationExit"), 5000));
		// The exit also removed that process's entry from the port map.
		assertTrue(mainApp.getAppServerPortMap().isEmpty());

		// one with an open project: the exit is refused and it goes on
		String project = TestWorkbench.projectFile(new File(wb.root, "工程文件"), "综合楼.mqd", "HYJJ", "综合楼").getPath();
		// Starts a type-1 process with the project; isFileOpen confirms it is open before the exit
		// is tried.
		new OpenFileAction(new File(launcher).getParent(), "mainapp", project, 1, 0).run();
		assertTrue(wb.waitFor(() -> mainApp.isFileOpen(project), 20000));
		exit();
		assertFalse(wb.mainAppLog().contains("[1] applicationExit"));
		assertTrue(mainApp.hasMainAppRun(1));
	}
}
