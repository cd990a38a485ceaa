/*
 * Drives CommandArgsParse against a TestWorkbench rooted in a temporary folder, with its IPC link
 * started in setUp. It first acts as a fresh start whose argument list carries the project path
 * split at a space. It then sends forwarded argument strings as a second start would. Each step
 * polls the main-application side through IMainAppComm and its log, and the test ends by reading
 * back the recent-projects XML written under the workbench root.
 */
package com.drametia.workbench.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.utils.RecentProjectManagerBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project file named on the command line opens in the main application, which is started for it; files a
 * second start forwards reach the running main application over IPC (shown when already open).
 */
public class CommandArgsParseTest {

	/**
	 * JUnit gives each test its own empty folder, so the recent-projects file starts absent.
	 */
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

	@Test
	public void opensTheFileOfTheCommandLineAndTheFilesOfASecondStart() throws Exception {
		// The folder name and the first file name both hold a space, so the start arguments below
		// split the first path into two parts that the parser has to rejoin.
		File projects = new File(wb.root, "工程 文件");
		String first = TestWorkbench.projectFile(projects, "综合 楼.mqd", "HYJJ", "综合楼").getPath();
		String second = TestWorkbench.projectFile(projects, "宿舍楼.mqd", "HYJJ", "宿舍楼").getPath();

		// start: the platform's switches and -hdev are no part of the path; its space-split parts are joined
		CommandArgsParse.setCurArgs(new String[] { "-application", "com.drametia.workbench.application", "-hdev",
				projects.getPath() + File.separator + "综合", "楼.mqd" });
		// The call returns true once the file is handed on; the open itself happens later, hence
		// the 20-second poll.
		assertTrue(CommandArgsParse.procStartAppParams(wb.display));
		assertTrue("the main application was started and opened the file",
				wb.waitFor(() -> mainApp.isFileOpen(first), 20000));
		// The log checks the options the main application was started with for this open.
		assertTrue(wb.mainAppLog().contains("-OPT OPEN -AT 1 -AP "));

		// a second start forwards its arguments: the running main application opens the new file
		CommandArgsParse.procEncodeParamStr(PlatFormUtil.encodeParam(new String[] { "-application", "x", second }));
		assertTrue(wb.waitFor(() -> mainApp.isFileOpen(second), 10000));
		// The log records the options of the open: audit 0 and junique true.
		assertTrue(wb.mainAppLog().contains("openFile " + second + " audit=0 junique=true"));
		// an open one is shown
		CommandArgsParse.procEncodeParamStr(PlatFormUtil.encodeParam(new String[] { first }));
		// The first file, already open, must not be reopened; the log shows a
		// showProjectDetailView for it instead.
		assertTrue(wb.waitFor(() -> wb.mainAppLog().contains("showProjectDetailView " + first), 10000));

		// both are in the recent list, stored as the recent-file models the list is read back as
		String xml = new String(Files.readAllBytes(new File(wb.root, "系统参数/recentProjects.xml").toPath()), StandardCharsets.UTF_8);
		// The number of split parts minus one is the number of model elements; limit -1 keeps
		// trailing empty parts, so an element at the very end still counts. Two means showing the
		// first file again added no duplicate.
		assertEquals(2, xml.split("<RecentProjectModel>", -1).length - 1);
		// Index 0 is the newest entry, the second file; its total must read back as 1000.5.
		RecentProjectModel newest = RecentProjectManagerBase.getRecentProjects().get(0);
		assertEquals("宿舍楼", newest.getName());
		assertEquals("1000.5", newest.getTotal());
	}
}
