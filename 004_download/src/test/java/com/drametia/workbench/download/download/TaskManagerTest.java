/*
 * Runs two 1 MiB month-file downloads through the download manager with one download thread and a
 * throttled server. The first is paused, shown to stop growing, and resumed to completion; only
 * then does the queued second start, and it is cancelled. Progress is read from TaskManager by
 * each file's temporary path, and the server's per-resource counts prove each file was fetched
 * once. The shared DownloadManager and TaskManager singletons carry state across calls.
 */
package com.drametia.workbench.download.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.download.StandInWorkbench;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.MonSearchParam;
import com.drametia.workbench.download.model.Task;
import com.drametia.workbench.download.search.MonFileSearchHelper;

/**
 * Month-file downloads with one download thread (DOWNLOAD_THREADS_COUNT=1): the second file waits in the queue; a paused download
 * stops receiving and goes on when resumed; a cancelled one leaves nothing behind; the server counts each file once.
 */
public class TaskManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInWorkbench wb;

	private Display display;

	@Before
	public void setUp() throws Exception {
		File sample = tmp.newFolder("sample");
		StringBuilder xml = new StringBuilder("<MonFiles>");
		// A fixed seed gives the same random bytes on every run, and random bytes hardly compress.
		Random random = new Random(1);
		for (int i = 1; i <= 2; i++) {
			// Two entries, ids 901 and 902, in area 3501 with type code V3ZH, which the search
			// below matches.
			xml.append("<MonFile><id>90").append(i).append("</id><name>大文件").append(i).append("</name><fileTypeCode>V3ZH</fileTypeCode>")
					.append("<areaCode>3501</areaCode><startMonthCode>202401</startMonthCode><endMonthCode>202401</endMonthCode>")
					.append("<issueDate>2024-01-22T09:00:00+08:00</issueDate><urlPath>big/大文件").append(i)
					.append(".zhj.7z</urlPath><published>true</published></MonFile>");
			// 1 << 20 bytes, i.e. 1 MiB, per file.
			byte[] content = new byte[1 << 20];
			random.nextBytes(content);
			File file = new File(sample, "files/big/大文件" + i + ".zhj");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), content);
		}
		Files.write(new File(sample, "monfiles.xml").toPath(), xml.append("</MonFiles>").toString().getBytes(StandardCharsets.UTF_8));
		// about four seconds a file
		wb = new StandInWorkbench(tmp.newFolder("wb"), sample, 256 * 1024, "DOWNLOAD_THREADS_COUNT=1");
		display = Display.getDefault();
		DownloadManager.getInstance().setDownLoadNotification(new DownLoadNotification(new Shell(display)));
	}

	@After
	public void tearDown() {
		wb.server.stop();
		display.dispose();
	}

	@Test
	public void queuePauseResumeCancelAndCount() throws Exception {
		// Both published entries must come back from the server's list before anything is
		// downloaded.
		List<? extends DownloadResource> files = new MonFileSearchHelper(null).getFileList(new MonSearchParam("3501", "202401", "202401", "V3", "ZH"), 10, 1);
		assertEquals(2, files.size());
		new DownloadControlImpl().startDownload(files);
		// TaskManager keys its tasks by the temporary archive path under 报告期/temp.
		String first = wb.file("报告期/temp/大文件1.zhj.7z").getPath();
		String second = wb.file("报告期/temp/大文件2.zhj.7z").getPath();

		assertTrue(StandInWorkbench.waitFor(() -> downloaded(first) > 0));
		DownloadTask firstTask = activeTask("大文件1");
		TaskManager.getInstance().pauseTask(first);
		// a buffer already read may still be written
		Thread.sleep(300);
		// If nothing is received between the 300 ms and 1100 ms readings, the pause has taken
		// hold.
		long paused = downloaded(first);
		Thread.sleep(800);
		assertEquals(paused, downloaded(first));
		// With one download thread, the second file has not even been requested while the first is
		// paused.
		assertFalse(wb.server.getRequests().toString().contains("大文件2"));

		// resumed as DownloadManager.start resumes a suspended task
		DownloadManager.getInstance().start(firstTask);
		// Completion is shown by the unpacked file under 报告期.
		assertTrue(StandInWorkbench.waitFor(wb.file("报告期/大文件1.zhj")::isFile));

		// the queued file starts once the thread is free; cancelled, it leaves nothing
		assertTrue(StandInWorkbench.waitFor(() -> downloaded(second) > 0));
		DownloadTask secondTask = activeTask("大文件2");
		// Cancelled as soon as bytes arrive, mid-download.
		TaskManager.getInstance().cancelTask(second);
		assertTrue(StandInWorkbench.waitFor(() -> TaskState.COMPLETED_FAIL.name().equals(secondTask.getState())));
		assertFalse(wb.file("报告期/大文件2.zhj").exists());
		assertFalse(wb.file("报告期/temp/temp/大文件2.zhj.7z").exists());

		// Each count is exactly 1: pausing and resuming the first file did not make a second
		// counted download.
		assertEquals(1, wb.server.getDownloadCount("MonFile", 901));
		assertEquals(1, wb.server.getDownloadCount("MonFile", 902));
	}

	private static long downloaded(String path) {
		Task task = TaskManager.getInstance().getTask(path);
		// 0 while no task is registered for the path, so waiting callers simply keep polling.
		return task == null ? 0 : task.getDownLoadedSize();
	}

	private static DownloadTask activeTask(String name) {
		for (DownloadTask task : DownloadManager.getInstance().getActivityTasks()) {
			if (name.equals(task.getSimpleFileName())) {
				return task;
			}
		}
		// Fails the test when no active task has that file name.
		throw new AssertionError(name + " is not downloading");
	}
}
