/*
 * Drives the 上传示例云 tool item of the user quota and user material pages in a DataMaintainDialog
 * that is opened without blocking, then checks the cloud through CloudSeviceAssistant. start
 * brings up an H2 TCP server, loads the extension actions and opens the dialog's shell. navigate
 * finds a page's button in the PShelf navigator and clicks it, click fires the tool item, and find
 * walks the control tree for both. Some tests add rows to the user material database over JDBC or
 * rewrite the server's materials.json, and they delete the rows in finally so that later tests see
 * the library as before. Dialogs are answered in advance with bench.answerShowing or
 * bench.answerDialog.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.workbench.datamaintain.containers.material.dialog.SyncUserMate2CloudDialog;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.dialog.DataMaintainDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 上传示例云 on the toolbars of the user material and user quota pages of the data-maintenance dialog (joined
 * through com.drametia.workbench.view.extend) uploads the libraries to the cloud library server.
 */
public class HyCloudLibraryUploadTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static HyCloudTestBench bench;

	private static DataMaintainDialog dialog;

	private static Server h2;

	@BeforeClass
	public static void start() throws Exception {
		bench = new HyCloudTestBench(tmp.getRoot());
		// the workbench serves its libraries over H2's TCP server, and the home view reads the view.extend contributions
		try {
			// When the port is taken, h2 stays null, and stop then leaves the other server
			// running.
			h2 = Server.createTcpServer().start();
		} catch (SQLException e) {
			// the port is taken: an H2 TCP server (of another test run or a running workbench) answers
		}
		// Called before the dialog is made, so the contributions are loaded when its pages are
		// built.
		BaseUIFuncExtendUtil.iniExtendActionModel();
		dialog = new DataMaintainDialog(bench.shell);
		// create + open the shell: Dialog.open would block
		dialog.create();
		dialog.getShell().open();
		bench.kept.add(dialog.getShell());
		bench.pump(300);
	}

	@AfterClass
	public static void stop() {
		// Disposed before the bench stops; the dialog's shell was made with bench.shell as its
		// parent.
		dialog.getShell().dispose();
		if (h2 != null) {
			h2.stop();
		}
		bench.stop();
	}

	/**
	 * The user quotas go up without asking while the cloud has none of their materials (the user material inside comes
	 * along); the user materials then go up after the conflict dialog shows the one the cloud now has. Both libraries are
	 * found in the cloud afterwards, and nothing of the system material library was sent.
	 */
	@Test
	public void uploadQuotasThenMaterials() throws Exception {
		CloudSeviceAssistant cloud = CloudSeviceAssistant.getInstance();
		// The quota is absent before the upload, so finding it afterwards shows the upload made
		// it.
		assertFalse(cloud.isQuotaExist("云定额库", "B1-1"));
		// Registered before the click, since the message comes from it.
		List<String> saved = bench.answerShowing("上传补充定额库", null);
		click(navigate("   定额库维护"));
		bench.waitUntil("the quota message", () -> !saved.isEmpty());
		assertTrue(saved.toString(), saved.toString().contains("成功上传补充定额库到云定额库"));
		assertTrue(cloud.isQuotaExist("云定额库", "B1-1"));
		// BC0001 is in the cloud after the quota upload, so the user material inside the quota
		// went up with it.
		assertEquals("自编防水卷材", cloud.getMaterialDataModel("BC0001").getName());

		// The conflict dialog is answered through confirm. A non-empty conflicts list shows that
		// the dialog did appear.
		List<String> conflicts = bench.answerDialog(SyncUserMate2CloudDialog.class, HyCloudLibraryUploadTest::confirm);
		List<String> done = bench.answerShowing("上传补充材料库", null);
		click(navigate("   用户补充材料库维护"));
		bench.waitUntil("the material message", () -> !done.isEmpty());
		assertFalse("no conflict dialog", conflicts.isEmpty());
		assertTrue(done.toString(), done.toString().contains("成功上传补充材料库到云材料库"));
		assertTrue(cloud.isMateExist("BC0001"));
		assertFalse(cloud.isMateExist("04001"));
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/** A quota's list of materials to upload holds its materials the cloud does not have as well; they are no conflicts. */
	@Test
	public void quotaUploadListsMaterialsTheCloudLacks() {
		navigate("   定额库维护");
		// The first page of this class in the dialog; navigate has just brought it to the top.
		QuotaMaintainComposite page = find(dialog.getShell(), QuotaMaintainComposite.class).get(0);
		IQuotaService quotas = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
		// The first quota under the USERQUOTA spec code.
		QuotaDataModel quota = quotas.queryQuotasBySpecCode("USERQUOTA").get(0);
		// the cloud has none of the user's materials
		new File(bench.serverData, "library/" + bench.userId + "/materials.json").delete();
		// Built directly, without uploading, so its two lists can be read.
		SaveUserQuota2CloudModel model = new SaveUserQuota2CloudModel(quota, page.getSpecCode());
		assertTrue(codes(model.getMate2SaveList()).toString(), codes(model.getMate2SaveList()).contains("BC0001"));
		assertEquals(Arrays.asList(), codes(model.getConflictingMateList()));
	}

	/** A refusal of the cloud library server is shown whole (its text has a comma). Nothing is kept. */
	@Test
	public void refusalIsShownWhole() throws Exception {
		// The database of the user material library inside the bench's workbench folder.
		File db = new File(bench.workbench, "UserData/材料库/用户补充材料库/USERMATERIAL");
		// Inserted over H2's TCP server, the same way the workbench reaches its libraries.
		sql(db, "INSERT INTO MATERIAL VALUES('BC0002', 'BC0002', '', 'C', 'BC', NULL, 'm', NULL, FALSE, 10, '', 'C', 0, NULL, NULL, 10, 9, TRUE)");
		try {
			List<String> refused = bench.answerShowing("未保存", null);
			click(navigate("   用户补充材料库维护"));
			bench.waitUntil("the refusal", () -> !refused.isEmpty());
			// contains is checked on the whole text; a message cut at its comma would lack the
			// part after it.
			assertTrue(refused.toString(), refused.toString().contains("缺少编码、名称或用户,未保存"));
			assertFalse(CloudSeviceAssistant.getInstance().isMateExist("BC0002"));
		} finally {
			// Removed in finally so that the other tests, which share this database, never see
			// BC0002.
			sql(db, "DELETE FROM MATERIAL WHERE MNO = 'BC0002'");
		}
	}

	/** A material the cloud has with the same name, unit and spec keeps the cloud's copy, also when its own code is another. */
	@Test
	public void aMatchingMaterialKeepsTheCloudCopy() throws Exception {
		File db = new File(bench.workbench, "UserData/材料库/用户补充材料库/USERMATERIAL");
		sql(db, "INSERT INTO MATERIAL VALUES('BC0003', 'BC00030', '自编止水带', 'C', 'BC', NULL, 'm', NULL, FALSE, 12, '', 'C', 0, NULL, NULL, 12, 11, TRUE)");
		// The cloud's materials.json is replaced with a single BC0003 entry of the same name at
		// price 20, so a kept cloud copy shows as price 20.
		HyCloudTestBench.write(new File(bench.serverData, "library/" + bench.userId + "/materials.json"), "{\"BC0003\":{\"code\":\"BC0003\","
				+ "\"name\":\"自编止水带\",\"calcUnit\":\"m\",\"price\":20,\"userId\":\"" + bench.userId + "\"}}");
		try {
			bench.answerDialog(SyncUserMate2CloudDialog.class, HyCloudLibraryUploadTest::confirm);
			List<String> done = bench.answerShowing("上传补充材料库", null);
			click(navigate("   用户补充材料库维护"));
			bench.waitUntil("the material message", () -> !done.isEmpty());
			// Compared as a double within 0.001.
			assertEquals(20, CloudSeviceAssistant.getInstance().getMaterialDataModel("BC0003").getPrice(), 0.001);
		} finally {
			sql(db, "DELETE FROM MATERIAL WHERE MNO = 'BC0003'");
		}
	}

	/** Presses 确定 of the conflict dialog. */
	private static void confirm(Shell shell) {
		try {
			// buttonPressed is protected in Dialog. JFace stores the dialog as its shell's data,
			// so reflection calls it there with OK_ID, as the 确定 button would.
			Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
			pressed.setAccessible(true);
			pressed.invoke(shell.getData(), IDialogConstants.OK_ID);
		} catch (ReflectiveOperationException e) {
			// Wrapped so that the method reference given to answerDialog throws no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the page's 上传示例云 tool item. */
	private static void click(Control page) {
		for (ToolBar bar : find(page, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if ("上传示例云".equals(item.getText())) {
					// Selection is sent straight to the item, and the method returns on the first
					// match.
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		fail("no 上传示例云 on the page");
	}

	/** Opens the navigator group that holds the button and clicks it; returns the page shown on the right. */
	private static Control navigate(String button) {
		PShelf shelf = find(dialog.getShell(), PShelf.class).get(0);
		for (PShelfItem item : shelf.getItems()) {
			for (CustomButton candidate : find(item.getBody(), CustomButton.class)) {
				// Labels are compared whole, leading spaces included, as callers pass them. Every
				// matching button in every group is clicked, not only the first.
				if (candidate.getText().equals(button)) {
					shelf.setSelection(item);
					bench.pump(100);
					Event click = new Event();
					click.button = 1;
					click.x = 1;
					click.y = 1;
					// A left MouseUp at (1,1) is sent instead of a real click. The pump afterwards
					// lets the page change before the stack is read.
					candidate.notifyListeners(SWT.MouseUp, click);
					bench.pump(300);
				}
			}
		}
		return dialog.getRightCompStackLayout().topControl;
	}

	/**
	 * A depth-first walk that includes the control itself; the results follow getChildren order.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	private static List<String> codes(List<MaterialToSave> materials) {
		List<String> codes = new ArrayList<>();
		for (MaterialToSave material : materials) {
			codes.add(material.getMaterialCode());
		}
		// Sorted so that lists of codes compare regardless of the order of the materials.
		codes.sort(null);
		return codes;
	}

	private static void sql(File db, String statement) throws Exception {
		// user and password of 008 ConnectionManager
		try (Connection connection = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1/" + db.getAbsolutePath(), "root",
				"<DB_PASSWORD>"); Statement st = connection.createStatement()) {
			// The URL opens the file's database through the TCP server on the local host.
			st.execute(statement);
		}
	}
}
