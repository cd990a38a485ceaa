/*
 * Runs a brand price search against the sample server with paths set to this workbench, downloads
 * the space-named file into 品牌价, records its issue date, and searches again. The first search must
 * show it as not downloaded and the second as downloaded and not updated. The helper's
 * MonfileCtrlBase is set up once and serves both searches.
 */
package com.drametia.workbench.download.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.download.StandInWorkbench;
import com.drametia.workbench.download.download.DownLoadNotification;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.model.MonSearchParam;
import com.drametia.workbench.download.util.MonfileCtrlBase;

/**
 * The download centre's brand prices: a file whose path holds a space arrives in 品牌价, and once its issue date is
 * recorded the next search shows it as downloaded, not as updated.
 */
public class MonFileSearchHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInWorkbench wb;

	private Display display;

	@Before
	public void setUp() throws Exception {
		// Sample data with a zero rate, the same as the other unthrottled tests.
		wb = new StandInWorkbench(tmp.newFolder("wb"), StandInWorkbench.SAMPLE, 0);
		display = Display.getDefault();
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(new Shell(display)));
	}

	@After
	public void tearDown() {
		wb.server.stop();
		display.dispose();
	}

	@Test
	public void downloadedBrandFileIsNotTakenForAnUpdate() throws Exception {
		// A trailing separator is added because the paths are concatenated with file names.
		final String month = wb.file("报告期").getPath() + File.separator;
		final String brand = wb.file("品牌价").getPath() + File.separator;
		MonFileSearchHelper helper = new MonFileSearchHelper(new MonfileCtrlBase() {
			{
				setPropertyPath(month + "fileIssueDateConfig.properties");
				setMonFilePath(month);
				setBrandFilePath(brand);
				initCollection();
			}
		});
		// Same area and period as the month tests, with type PP for brand prices.
		MonSearchParam param = new MonSearchParam("3501", "202401", "202401", "V3", "PP");
		MonFile file = find(helper.getFileList(param, 1000, 1), "福州 2024年01月品牌价");
		assertFalse(file.isDownloaded());

		// into 品牌价, as the download centre sends brand files
		new DownloadControlImpl() {
			@Override
			protected String getDownLoadPath(DownloadResource resource) {
				return brand;
			}
		}.startDownload(file);
		// The space in the name must survive the download and unpacking.
		assertTrue(StandInWorkbench.waitFor(new File(brand, "福州 2024年01月品牌价.ppj")::isFile));
		// Records the issue date that the next search compares the listed file against.
		MonfileCtrlBase.saveFileIssueDate(file.getName(), file.getIssueDate(), MonfileCtrlBase.ISSUE_DATE_KEY);

		MonFile again = find(helper.getFileList(param, 1000, 1), "福州 2024年01月品牌价");
		assertTrue(again.isDownloaded());
		assertFalse(again.isUpdate());
	}

	private static MonFile find(List<? extends DownloadResource> files, String name) {
		for (DownloadResource file : files) {
			if (name.equals(file.getName())) {
				// The cast throws ClassCastException if a match is not a MonFile.
				return (MonFile) file;
			}
		}
		throw new AssertionError(name + " not found in " + files.size() + " files");
	}
}
