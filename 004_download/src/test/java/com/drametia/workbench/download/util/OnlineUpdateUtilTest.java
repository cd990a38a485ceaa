package com.drametia.workbench.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.support.http.RequestInvoker;
import com.drametia.workbench.download.StandInWorkbench;
import com.drametia.workbench.download.download.DownLoadNotification;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.download.SoftwareUpdateBS;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;

/** The update check finds the newer published version and its notes page; "升级" downloads the package and starts its installer. */
public class OnlineUpdateUtilTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	// one server for the class: RestServiceFactory keeps the first address it was given
	private static StandInWorkbench wb;

	private static Display display;

	@BeforeClass
	public static void setUp() throws Exception {
		wb = new StandInWorkbench(tmp.newFolder("wb"), StandInWorkbench.SAMPLE, 0);
		display = Display.getDefault();
		// The download manager reports progress through a notification, which needs a shell on the
		// shared display before any download starts.
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(new Shell(display)));
	}

	@AfterClass
	public static void tearDown() {
		// Stops the server before the display is disposed, so no download callback reaches a
		// disposed display.
		wb.server.stop();
		display.dispose();
	}

	@Test
	public void updateDownloadsThePackageAndStartsItsInstaller() throws Exception {
		// the background check (SoftwareUpdateRunnable) and 软件更新 (SoftwareHandler)
		assertTrue(ServerConnectUtil.testConnect());
		// Exactly one update is expected, V1.1.0 of the sample software.
		List<SoftwareUpdate> updates = OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
		assertEquals(1, updates.size());
		SoftwareUpdate update = updates.get(0);
		assertEquals("V1.1.0", update.getVersion());
		// what UpdateContentDialog shows: the software and its update notes
		Software software = CacheManager.getSoftwareByGuid(update.getGuid());
		assertEquals("示例云计价平台", software.getName());
		// Fetches the notes page from the same path UpdateContentDialog would use, made from the
		// version and guid of the cached software.
		String notes = new RequestInvoker().get(DownLoadPathInfo.getDrametiaUrl() + "productLSBBNews/" + software.getVersion() + "/" + software.getGuid());
		assertTrue(notes.contains(software.getDescription()));

		// 升级
		OnlineUpdateUtil.downloadUpdatePackages(update);
		// The installer writes this log when it runs, so its presence shows the installer was
		// started.
		File ran = wb.file("Downloads/软件/installer-ran.log");
		assertTrue(StandInWorkbench.waitFor(ran::isFile));
		// The log names the unpacked setup.sh, so it was the unpacked script that ran.
		assertTrue(new String(Files.readAllBytes(ran.toPath()), StandardCharsets.UTF_8).contains(wb.file("Downloads/软件/setup.sh").getPath()));
		// The .7z package is no longer on disk once the installer has run.
		assertFalse(wb.file("Downloads/软件/setup.sh.7z").exists());
		// Polled because the server may record the download after the installer starts; exactly
		// one download is expected.
		assertTrue(StandInWorkbench.waitFor(() -> wb.server.getDownloadCount("SoftwareUpdate", 1) == 1));
		// a second 升级 finds the package on disk and starts it without downloading again
		SoftwareUpdate full = update.getUpdates().get(0);
		// The full package is now found locally, so a second 升级 would start it without downloading
		// again.
		assertTrue(SoftwareUpdateBS.isPatchExistInLocal(full, OnlineUpdateUtil.getDownloadLocalPathRoot(full)));
	}

	@Test
	public void everyPackageOfAnUpdateIsDownloaded() throws Exception {
		SoftwareUpdate update = new SoftwareUpdate();
		update.setOldversion("V1.0.0");
		// Two patches of one update: a plain text file (id 21) and the packed installer (id 22),
		// in that order.
		update.setUpdates(new ArrayList<>(Arrays.asList(patch(21, "software/tool/tool-2.0.3.txt"), patch(22, "software/V1.1.0/setup.sh.7z"))));

		OnlineUpdateUtil.downloadUpdatePackages(update);

		// both patches arrive; once all are there the last one is started
		assertTrue(StandInWorkbench.waitFor(wb.file("Downloads/在线升级/installer-ran.log")::isFile));
		// The first patch also arrives in the same 在线升级 folder.
		assertTrue(wb.file("Downloads/在线升级/tool-2.0.3.txt").isFile());
	}

	/**
	 * Builds a patch for the running application's guid whose name and version come from id: id 21
	 * gives 示例补丁21 and V1.1.21.
	 */
	private static SoftwareUpdate patch(long id, String urlPath) {
		SoftwareUpdate patch = new SoftwareUpdate();
		patch.setId(id);
		patch.setGuid(ApplicationInfo.fetchAppVersoin().getGuid());
		patch.setName("示例补丁" + id);
		patch.setVersion("V1.1." + id);
		patch.setUpdateType(SoftwareUpdate.UPDATE_TYPE.PATCH);
		patch.setUrlPath(urlPath);
		return patch;
	}
}
