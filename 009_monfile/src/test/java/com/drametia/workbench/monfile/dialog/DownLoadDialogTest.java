/*
 * Drives the download dialog against a local ResourceServer loaded from the sample folder. setUp
 * writes a fresh workbench folder whose system parameters point both server keys at that server
 * and hold the default condition, and sets workbench.path before the dialog is built. The test
 * opens the dialog without blocking and checks the listed files. It checks one row, fires 下载, and
 * runs the event loop until the file and its issue-date record appear. It then switches the type
 * combo and closes the dialog. tearDown stops the server and disposes the display, so each test
 * gets its own.
 */
package com.drametia.workbench.monfile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.stubs.servers.ResourceServer;
import com.drametia.support.tools.DateUtil;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.util.ServerConnectUtil;
import com.drametia.workbench.monfile.composite.MonFileInfoComposite;

/**
 * 下载中心 against the resource server stand-in: the saved condition (福州, 2024, 全部) lists that city's files of
 * the year; a checked file is downloaded into 报告期 and its issue date recorded; 品牌价 lists brand files without an
 * area; closing keeps the condition.
 */
public class DownLoadDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceServer server;

	private File wb;

	private File params;

	private Display display;

	@Before
	public void setUp() throws Exception {
		server = new ResourceServer(new File("../stubs/servers/sample"), 0, 0);
		wb = tmp.newFolder("wb");
		System.setProperty("workbench.path", wb.getPath());
		// The path is relative, so the test must run from a module folder that sits beside the
		// workbench folder.
		Files.copy(Paths.get("../workbench/version.properties"), new File(wb, "version.properties").toPath());
		Properties props = new Properties();
		props.setProperty("ON_WEB_SERVICE", "true");
		// The file server key is the same base URL plus ResourceServer.FILES, so both kinds of
		// request reach the one local server.
		props.setProperty("QUAKE_SEVER", server.getBaseUrl());
		props.setProperty("ALIYUN_SEVER", server.getBaseUrl() + ResourceServer.FILES);
		// Read as area-year-type. The last assertion checks that closing writes this same value
		// back.
		props.setProperty("MONFILE_DEFAULT_CONDITION", "福州-2024-全部");
		params = new File(wb, "系统参数/SystemParam.properties");
		params.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(params)) {
			props.store(out, null);
		}
		// Registered only after the file is written and closed, so the parameters read from it are
		// the ones above.
		GlobalParams.setDefSysParamFile(params);
		display = Display.getDefault();
	}

	@After
	public void tearDown() {
		server.stop();
		display.dispose();
	}

	@Test
	public void searchDownloadAndRecordTheIssueDate() throws Exception {
		// what Handler does with the saved condition 福州-2024-全部 (its open() needs a running workbench)
		assertTrue(ServerConnectUtil.isConnect());
		DownLoadDialog dialog = new DownLoadDialog(null, "福州", "2024", "全部", null);
		dialog.setBlockOnOpen(false);
		dialog.create();
		dialog.getShell().open();
		MonFileInfoComposite info = find(dialog.getShell(), MonFileInfoComposite.class).get(0);
		// The year's two files for the area, with the later month listed first.
		assertEquals(Arrays.asList("福州2024年02月", "福州2024年01月"), names(info));

		// Row 1 is the second listed, 福州2024年01月, the file the waits below expect in 报告期.
		GridItem item = info.getGridTreeViewer().getGrid().getItem(1);
		item.setChecked(true);
		for (ChipsButtonEx button : find(dialog.getShell(), ChipsButtonEx.class)) {
			if ("下载".equals(button.getText())) {
				// No real click happens; the button's Selection listeners are called directly for
				// each button whose text is 下载.
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
		File config = new File(wb, "报告期/fileIssueDateConfig.properties");
		// The test does not assume the download has finished when notifyListeners returns. It
		// pumps events until both the file and its config key exist, or until 30 seconds have
		// passed.
		assertTrue(waitFor(() -> new File(wb, "报告期/福州2024年01月.zhj").isFile() && load(config).containsKey("福州2024年01月")));
		// The recorded value is "[ISS]" followed by DateUtil's formatting of the fixed instant
		// 1705885200000 ms, in the JVM's default zone.
		assertEquals("[ISS]" + DateUtil.formatDate(new Date(1705885200000L)), load(config).getProperty("福州2024年01月"));
		assertTrue(((MonFile) item.getData()).isDownloaded());
		// The server counts downloads by kind and id; exactly one MonFile download of id 101 is
		// expected.
		assertTrue(waitFor(() -> server.getDownloadCount("MonFile", 101) == 1));

		// 品牌价: the brand files of the year, the area is not asked for
		Combo type = find(dialog.getShell(), Combo.class).get(0);
		Combo area = find(dialog.getShell(), Combo.class).get(3);
		type.select(type.indexOf("品牌价"));
		type.notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("厦门2024年第一季度品牌价", "福州 2024年01月品牌价"), names(info));
		// Under 品牌价 the area combo is disabled, and the list holds brand files of both areas.
		assertFalse(area.isEnabled());

		dialog.close();
		assertEquals("福州-2024-全部", load(params).getProperty("MONFILE_DEFAULT_CONDITION"));
	}

	private static List<String> names(MonFileInfoComposite info) {
		List<String> names = new ArrayList<String>();
		for (GridItem item : info.getGridTreeViewer().getGrid().getItems()) {
			names.add(((MonFile) item.getData()).getName());
		}
		return names;
	}

	/**
	 * A missing file gives empty Properties, so waitFor can poll before the config file exists.
	 * Read errors become IllegalStateException.
	 */
	private static Properties load(File file) {
		Properties props = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return props;
	}

	/**
	 * Depth-first search that includes parent itself, listing each control before its children.
	 */
	private static <T extends Control> List<T> find(Control parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(parent)) {
			result.add(type.cast(parent));
		}
		if (parent instanceof Composite) {
			for (Control child : ((Composite) parent).getChildren()) {
				result.addAll(find(child, type));
			}
		}
		return result;
	}

	/**
	 * Returns false after 30 seconds so the calling assertTrue fails. Between checks it dispatches
	 * pending events and sleeps 20 ms only when none were waiting.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return true;
	}
}
