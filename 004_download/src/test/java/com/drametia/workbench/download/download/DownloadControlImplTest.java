/*
 * Serves one .7z archive from a local HttpServer, points the workbench's file host at it, starts a
 * month file download, and pumps the event loop until the unpacked file appears under 报告期. It then
 * checks the content, the path requested, and that the temporary archive under 报告期/temp is gone.
 * Each test gets a new temporary workbench, server and display.
 */
package com.drametia.workbench.download.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.workbench.download.model.MonFile;
import com.sun.net.httpserver.HttpServer;

/** A month file is fetched from the file host, unpacked from its .7z and moved into 报告期. */
public class DownloadControlImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	private final List<String> requested = new ArrayList<>();

	private Display display;

	@Before
	public void setUp() throws Exception {
		// The archive holds one entry with the month file's name and a short text body that the
		// test compares later.
		File archive = tmp.newFile("2024年01月.zhj.7z");
		try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
			// The new empty file only supplies entry attributes; the entry name is given
			// explicitly.
			SevenZArchiveEntry entry = out.createArchiveEntry(tmp.newFile("2024年01月.zhj"), "2024年01月.zhj");
			out.putArchiveEntry(entry);
			out.write("report period".getBytes(StandardCharsets.UTF_8));
			out.closeArchiveEntry();
		}
		// Read once; every request, whatever its path, gets these same bytes.
		byte[] body = Files.readAllBytes(archive.toPath());
		// Port 0 picks a free loopback port; backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Paths are recorded so the test can check the URL the download built.
			requested.add(exchange.getRequestURI().getPath());
			// The fixed length tells the client the exact body size.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();

		File wb = tmp.newFolder("wb");
		// Tells the workbench code where the temporary workbench lives.
		System.setProperty("workbench.path", wb.getPath());
		File params = new File(wb, "系统参数/SystemParam.properties");
		params.getParentFile().mkdirs();
		// ALIYUN_SEVER ends in "/", so the relative urlPath below is requested as "/monfile/…";
		// ISO-8859-1 is the encoding Properties reads.
		Files.write(params.toPath(), ("ON_WEB_SERVICE=false\nALIYUN_SEVER=http://127.0.0.1:"
				+ server.getAddress().getPort() + "/\n").getBytes(StandardCharsets.ISO_8859_1));
		GlobalParams.setDefSysParamFile(params);
		display = Display.getDefault();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The display is disposed so the next test's Display.getDefault creates a new one.
		display.dispose();
	}

	@Test
	public void downloadsUnpacksAndMovesAMonthFile() throws Exception {
		Shell shell = new Shell(display);
		// The manager's notification needs a shell on this display to show progress.
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(shell));
		MonFile monFile = new MonFile();
		monFile.setId(7);
		monFile.setName("2024年01月.zhj");
		monFile.setUrlPath("monfile/2024年01月.zhj.7z");

		new DownloadControlImpl().startDownload(monFile);

		File wb = new File(System.getProperty("workbench.path"));
		File unpacked = new File(wb, "报告期/2024年01月.zhj");
		long end = System.currentTimeMillis() + 30000;
		// The download runs in the background; pumping events lets its UI updates run while the
		// test waits up to 30 s.
		while (!unpacked.exists() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		assertTrue(unpacked.isFile());
		assertEquals("report period", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
		assertEquals("/monfile/2024年01月.zhj.7z", requested.get(0));
		// The downloaded archive is removed from 报告期/temp once it has been unpacked.
		assertFalse(new File(wb, "报告期/temp/2024年01月.zhj.7z").exists());
	}
}
