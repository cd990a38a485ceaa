/*
 * Acts as a main application that talks to the workbench over the shared-memory IPC client: it
 * builds SMClient requests from a method name and typed parameters, then waits for the replies
 * while the UI thread keeps pumping. setUp registers the plug-in XML, starts IPC, adds a recording
 * IRefeshService and builds a HomeView in a shell, so the calls the workbench dispatches land in
 * these doubles. Every observation goes into the static calls list. The single test runs putPort,
 * saveRecentFile, deleteFile, showUI and removePort in that order, and removePort undoes the
 * registration made by putPort.
 */
package com.drametia.workbench.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.support.sharememeory.SMClient;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IRefeshService;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.service.RefreshServiceManager;
import com.drametia.workbench.view.HomeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A main application registers and unregisters over IPC, and its file calls (saveRecentFile, deleteFile) and
 * showUI reach the home controls; when the last one leaves, the close prompt follows the settings.
 */
public class PrivilegeHandleTest {

	/** The download centre's service-centre handler (monfile-plugin.xml). */
	public static class DownloadCentre extends ExtendWidgetHandler {
		/**
		 * Records the call so the test can see that showUI reached this handler.
		 */
		@Override
		public void execute(Object... object) {
			calls.add("download centre");
		}
	}

	/** Stands in for the recent-files holder of the project page, the one RefreshServiceManager hands deletes to. */
	static class ProjectExplorerViewerForRecentFileCompositeDouble implements IRefeshService {
		/**
		 * Left empty, because no refresh is checked.
		 */
		@Override
		public void refreshFile(int type, String filePath, double total, String createDate) {
		}

		@Override
		public void saveRecentFile(int appType, String filePath) {
			// Appends "recent <appType> <path>", the exact string the test waits for.
			calls.add("recent " + appType + " " + filePath);
		}

		@Override
		public boolean deleteFile(String filePath) {
			// Really deletes the file, so both the reply and the file's existence are checked
			// against the disk; File.delete returns false if the file is missing or cannot be
			// removed.
			return new File(filePath).delete();
		}
	}

	/**
	 * Static because the static nested handler classes add to it, and synchronized because calls
	 * may arrive on threads other than the test thread; it is never cleared.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private IMainAppComm mainApp;

	private Shell window;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		// Registers monfile-plugin.xml, the plug-in file that names the DownloadCentre handler.
		TestWorkbench.registry("monfile-plugin.xml");
		mainApp = wb.startIpc();
		// The double must be in place before saveRecentFile and deleteFile are called, because
		// those are handed to the registered refresh services.
		RefreshServiceManager.addRefeshServices(new ProjectExplorerViewerForRecentFileCompositeDouble());
		window = new Shell(wb.display);
		window.setText("示例云计价平台");
		window.setLayout(new FillLayout());
		window.setSize(1200, 760);
		// The home view provides the home controls that showUI and removePort act on.
		new HomeView().createPartControl(window);
		window.open();
	}

	@After
	public void tearDown() {
		window.dispose();
		wb.stopIpc();
	}

	/** A call of the main application to the workbench, as it makes it; the UI thread runs meanwhile. */
	private String call(String method, Tuples<String, Object> params, Class<?>... types) {
		SMClient client = new SMClient(ApplicationInfo.getPort(), 5000);
		String json = client.buildRequestInfo(method, params, types).toString();
		// Sending from a pool thread leaves this thread free to pump the display in waitFor; a
		// reply that needs the UI thread could otherwise never arrive.
		CompletableFuture<String> reply = CompletableFuture.supplyAsync(() -> client.request(json, true));
		// Fails with the method name if no reply comes within 10 s; join then returns at once and
		// rethrows any exception of the request.
		assertTrue(method, wb.waitFor(reply::isDone, 10000));
		return reply.join();
	}

	@Test
	public void mainApplicationsRegisterAndReachTheHomeControls() throws Exception {
		// Registers application type 1 at port 4711; the reply is a JSON object with the listed
		// fields.
		JSONObject account = JSON.parseObject(call("putPort", Tuples.<String, Object>create().add("int", 1).add("int", 4711),
				Integer.class, Integer.class));
		assertTrue(account.keySet().containsAll(List.of("ip", "sn", "at", "ac", "an", "atm")));
		// The port map is keyed by application type, so key 1 must map to 4711.
		assertEquals(Integer.valueOf(4711), mainApp.getAppServerPortMap().get(1));

		File project = TestWorkbench.projectFile(new File(wb.root, "工程文件"), "综合楼.mqd", "HYJJ", "综合楼");
		call("saveRecentFile", Tuples.<String, Object>create().add("int", 1).add("string", project.getPath()), Integer.class,
				String.class);
		// Checked by polling the recording rather than the reply, because the call reaches the
		// refresh service.
		assertTrue(wb.waitFor(() -> calls.contains("recent 1 " + project.getPath()), 5000));
		// the answer comes once the file is deleted
		String deleted = call("deleteFile", Tuples.<String, Object>create().add("string", project.getPath()), String.class);
		// The boolean result of deleteFile comes back as the text "true".
		assertEquals("true", deleted);
		assertFalse(project.exists());

		call("showUI", Tuples.<String, Object>create().add("string", "monfileDownload"), String.class);
		assertTrue(wb.waitFor(() -> calls.contains("download centre"), 5000));

		// the last one leaves: with the prompt switched off and no cascade, the workbench goes on
		WorkbenchGlobalParams.getParams().setBoolParam("PROJECT_CLOSE_POP_MSG", false);
		// Type 1 is the only registered type, so removing it empties the map; pump lets the
		// handling that follows run before the checks.
		call("removePort", Tuples.<String, Object>create().add("int", 1), Integer.class);
		wb.pump();
		assertTrue(mainApp.getAppServerPortMap().isEmpty());
		// The window stays open, so the workbench did not close with the last main application.
		assertFalse(window.isDisposed());
	}
}
