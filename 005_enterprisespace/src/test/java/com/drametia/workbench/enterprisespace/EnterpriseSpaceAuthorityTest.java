/*
 * Checks that the rights the server grants per project decide whether file jobs run. For a
 * download-only project and a project with no rights, a new folder is refused with one 没有编辑权限
 * notice and the project's folder on the server is unchanged. A download of a file in the project
 * without rights is refused with 没有下载权限. Notices are closed between projects so each count covers
 * only that project's attempt.
 */
package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drametia.workbench.enterprisespace.action.DownLoadEnterpriseSpaceFileAction;
import com.drametia.workbench.enterprisespace.action.NewFolderAction;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rights the server grants per project gate the file jobs (EnterpriseSpaceFileBaseAction.hasAutority). */
public class EnterpriseSpaceAuthorityTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static OrbTestBench bench;

	@BeforeClass
	public static void start() throws Exception {
		bench = new OrbTestBench(tmp.getRoot());
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	/**
	 * Without the edit right a new folder is refused with the notice 没有编辑权限, before its name is asked: in a
	 * download-only project and in one the server grants nothing (its answer has no data). Without the download right a
	 * download is refused with 没有下载权限, before the save path is asked.
	 */
	@Test
	public void jobsWithoutTheRightAreRefused() {
		EnterpriseSpaceExplorerComposite explorer = bench.openEnterpriseSpace();
		// 只读资料库 grants only download; 未授权项目 has no entry in authority.properties, so no rights.
		for (String project : Arrays.asList("只读资料库", "未授权项目")) {
			OrbTestBench.selectProject(explorer, project);
			// The server listing before the job, compared afterwards to prove no folder was made.
			String[] before = new File(bench.serverData, "projects/" + project).list();
			new NewFolderAction(explorer.getExplorerViewr(), explorer).run();
			// The project name is the assertion message, so a failure names the project.
			assertEquals(project, 1, Collections.frequency(bench.notices(), "没有编辑权限"));
			assertArrayEquals(before, new File(bench.serverData, "projects/" + project).list());
			// Closing the notices keeps the next project's count from including this one.
			bench.closeNotices();
		}
		// 其他.mqd lies in 未授权项目, the project left selected by the loop, which has no download
		// right.
		OrbTestBench.selectInTable(explorer, "其他.mqd");
		new DownLoadEnterpriseSpaceFileAction(explorer.getTblViewFile(), explorer).run();
		assertEquals(1, Collections.frequency(bench.notices(), "没有下载权限"));
		assertEquals(Arrays.asList(), bench.unexpected);
	}
}
