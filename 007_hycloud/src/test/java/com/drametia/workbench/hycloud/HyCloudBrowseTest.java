package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertEquals;

import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J36: the 云台帐 page of the home screen shows the drive's folders and project files, and searches it. */
public class HyCloudBrowseTest {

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
		assertEquals(set("综合楼", "宿舍楼.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));

		HyCloudTestBench.openFolder(explorer, "综合楼");
		assertEquals(set("安装", "综合楼土建.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));
		assertEquals(Arrays.asList("全部文件", "综合楼"), HyCloudTestBench.breadcrumb(explorer));

		bench.search("给排水");
		assertEquals(Arrays.asList("综合楼给排水.mqd"), HyCloudTestBench.tableNames(explorer));
		bench.search("");
		assertEquals(set("安装", "综合楼土建.mqd"), new TreeSet<>(HyCloudTestBench.tableNames(explorer)));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	private static TreeSet<String> set(String... names) {
		return new TreeSet<>(List.of(names));
	}
}
