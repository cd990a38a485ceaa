/*
 * Exercises the 云台帐 page of the home screen through one HyCloudTestBench, built over a class-wide
 * temporary folder and stopped after all tests. The browse test reads the table after the page
 * opens, after a folder is chosen, and while searching. It compares names as sorted sets where row
 * order is not part of the check. The second test turns the START_CLOUD_SERVICE setting off and
 * expects only a message, restoring the setting afterwards.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The 云台帐 page of the home screen shows the drive's folders and project files, and searches it. */
public class HyCloudBrowseTest {

	/**
	 * One folder and one bench serve the whole class, so both tests share the drive and the page
	 * state.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static HyCloudTestBench bench;

	@BeforeClass
	public static void start() throws Exception {
		bench = new HyCloudTestBench(tmp.getRoot());
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	/**
	 * The top lists the folders and project files (not other files); a folder chosen in the tree fills the table and
	 * the breadcrumb; the search box finds a project file below the folder, and clearing the box lists the folder again.
	 */
	@Test
	public void browseAndSearch() {
		HmYunExplorerComposite explorer = bench.openCloud();
		// Building a TreeSet makes the comparison independent of the table's row order.
		assertEquals(set("综合楼", "宿舍楼.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));

		HyCloudTestBench.openFolder(explorer, "综合楼");
		assertEquals(set("安装", "综合楼土建.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));
		assertEquals(Arrays.asList("全部文件", "综合楼"), HyCloudTestBench.breadcrumb(explorer));

		bench.search("给排水");
		// The search result holds a single name, so it is compared as a list.
		assertEquals(Arrays.asList("综合楼给排水.mqd"), HyCloudTestBench.tableNames(explorer));
		// Empty search text brings back the listing of the folder chosen before the search.
		bench.search("");
		assertEquals(set("安装", "综合楼土建.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/** With the cloud service switched off in the personal settings, 云台帐 tells so and opens no page. */
	@Test
	public void switchedOffCloudServiceOpensNothing() {
		WorkbenchGlobalParams.getParams().setProperty("START_CLOUD_SERVICE", "false");
		try {
			// The answer is set up before the click, because the message appears as a result of
			// it; told fills when it does.
			List<String> told = bench.answerShowing("云服务已关闭", null);
			HomeLeftContentComposite home = bench.openHome();
			bench.clickMainMenu("云台帐");
			// waitUntil polls instead of asserting at once, since the message may come after
			// clickMainMenu returns.
			bench.waitUntil("the message", () -> !told.isEmpty());
			assertFalse(home.getStackLayout().topControl instanceof HmYunExplorerComposite);
		} finally {
			// Restored in finally so that a failed assertion does not leave the service off for
			// the other test, which shares the global params.
			WorkbenchGlobalParams.getParams().setProperty("START_CLOUD_SERVICE", "true");
		}
	}

	/**
	 * Sorted set for the comparisons that ignore order.
	 */
	private static TreeSet<String> set(String... names) {
		return new TreeSet<>(List.of(names));
	}
}
