/*
 * Starts one bench for the whole class and opens the cloud page. It then compares both links from
 * WorkTZManager's current interface with a URL built from the server port and the signed-in user's
 * token and id. Finally it fetches each link and checks which file names come back. A file written
 * only under recycle/ must appear in the recycle bin reply and never in the drive reply.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.yun.action.IWorkTZIntf;
import com.drametia.workbench.hycloud.yun.action.WorkTZManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The links 示例云 and 回收站 under the folder tree of the 云台帐 page open the drive's web pages. */
public class HyCloudWebLinksTest {

	/**
	 * As a ClassRule the folder lives for the whole class, so the bench's root stays in place
	 * across tests.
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
	 * The links are HYCLOUD_URL of hycloud.conf + login/thirdLogin with the signed-in user's token and id (the recycle bin
	 * adds recycleBin=true); the drive answers them with the user's files and the user's recycle bin.
	 */
	@Test
	public void linksOpenTheDrivePages() throws Exception {
		// The page is opened before the links are read.
		bench.openCloud();
		// Written under recycle/ and not under drive/, so the drive reply must not list it.
		HyCloudTestBench.write(new File(bench.serverData, "recycle/" + bench.userId + "/旧办公楼.mqd"), "旧办公楼");
		IUIService user = ServiceFactory.createService(IUIService.class);
		String base = "http://127.0.0.1:" + bench.server.getPort() + "/login/thirdLogin?token=" + user.getCurToken() + "&homeUserId="
				+ user.getCurUserID();
		IWorkTZIntf links = WorkTZManager.getManager().getCurWorkTZIntf();

		assertEquals(base, links.getKOILoginURL());
		String drive = get(links.getKOILoginURL());
		assertTrue(drive, drive.contains("综合楼给排水.mqd") && drive.contains("宿舍楼.mqd") && !drive.contains("旧办公楼.mqd"));

		assertEquals(base + "&recycleBin=true", links.getKOIRecycleBinURL());
		String recycleBin = get(links.getKOIRecycleBinURL());
		assertTrue(recycleBin, recycleBin.contains("旧办公楼.mqd") && !recycleBin.contains("宿舍楼.mqd"));
	}

	/** What the browser shows for the address. */
	private static String get(String address) throws Exception {
		// The whole reply is decoded as UTF-8 so the Chinese file names can be matched;
		// try-with-resources closes the stream.
		try (InputStream in = new URL(address).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
