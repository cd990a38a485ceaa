/*
 * Exercises the period-file page on copies of the shipped period files in a temporary folder:
 * listing and searching both tabs, delete, import, export, new from a template, archive and
 * restore, combining files, and price editing. setUp builds one page in a shell for the whole
 * class, so the files each test adds stay on for the later tests. Each test therefore uses its own
 * file names and searches for them, keeping the other tests' files out of its lists. An action
 * that finishes without a message is driven from the toolbar. Any other action goes through call
 * on the page's control object, with endsInAMessage accepting the workbench error as proof that
 * the message was reached, and onDisk then reads the file back to prove the outcome.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.workbench.jdbcimpl.SampleLibraries;
import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.pump;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.db4o.ObjectContainer;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.listing.model.PeriodInfo;
import com.drametia.atom.transfer.listing.model.ReportPeriod;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.stubs.services.PrivilegeServiceStandIn;
import com.drametia.workbench.datamaintain.containers.material.MaterialPriceComposite;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialPriceFileSelectDialog;
import com.drametia.workbench.datamaintain.containers.material.model.CustomPeriodDataModel;
import com.drametia.workbench.datamaintain.containers.period.ReportFileTemp;
import com.drametia.workbench.datamaintain.containers.period.ReportPeriodComposite;
import com.drametia.workbench.datamaintain.containers.period.combine.CombinePeriodComposite;
import com.drametia.workbench.datamaintain.containers.period.combine.CombinePeriodDialog;
import com.drametia.workbench.datamaintain.containers.period.edit.EditPeriodDialog;
import com.drametia.workbench.datamaintain.dialog.RevertDialog;
import com.drametia.workbench.datamaintain.modules.MaintainReportPeriodBaseComposite;
import com.drametia.workbench.datamaintain.utils.DataFileUtil;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

/**
 * The period-file page (材料综合价维护) on the shipped sample files, both tabs, as a paid member (the
 * membership check stays in force: the test sets the stand-in to paid). Outside a running workbench every message
 * box fails ("Workbench has not been created yet."), so an action is driven up to its first question and the part
 * that runs once the user has answered is called as the action calls it.
 */
public class PeriodFilesPageTest {

	/**
	 * The IllegalStateException message that marks a message box being reached outside a
	 * workbench.
	 */
	private static final String NO_WORKBENCH = "Workbench has not been created yet.";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The period-file folder the page reads; tests copy, add and check files here.
	 */
	private static File months;

	private static Shell shell;

	private static CTabFolder tabs;

	/**
	 * The first ReportPeriodComposite under the page, the info-price tab; machine is the second,
	 * the machine-shift tab.
	 */
	private static ReportPeriodComposite info;

	private static ReportPeriodComposite machine;

	@BeforeClass
	public static void setUp() throws Exception {
		File root = tmp.getRoot();
		// the temp folder (archives are packed there) lies under the user's home on Linux
		System.setProperty("user.home", new File(root, "home").getPath());
		// Builds the sample data under the root; the system parameter file set next is expected
		// inside it.
		SampleLibraries.build(root);
		// Relative to the working directory, so the test must run from the module folder that sits
		// beside workbench.
		Files.copy(Paths.get("../workbench/version.properties"), new File(root, "version.properties").toPath());
		GlobalParams.setDefSysParamFile(new File(root, "系统参数/SystemParam.properties"));
		months = new File(root, "报告期");
		months.mkdirs();
		for (File file : new File("../workbench/报告期").listFiles()) {
			Files.copy(file.toPath(), new File(months, file.getName()).toPath());
		}
		// a backup copy lying beside the period files is none of them
		copy("2026年10月福州信息价.zhj", "2026年10月福州信息价.zhj.bak");
		// the main application has no period file open
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(
				PeriodFilesPageTest.class.getClassLoader(), new Class<?>[] { IMainAppComm.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == int.class ? Integer.valueOf(0) : null));
		// Paid from the start, so the page is built with the members' actions enabled.
		PrivilegeServiceStandIn.setPaidForTest(true);
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(1100, 700);
		MaintainReportPeriodBaseComposite page = new MaintainReportPeriodBaseComposite(shell, SWT.NONE);
		// Opened and pumped before searching for children, so the page has laid out and loaded its
		// tabs.
		shell.open();
		pump();
		// The page holds one tab folder; the order of the two ReportPeriodComposites matches the
		// tab order, as the searches below confirm.
		tabs = find(page, CTabFolder.class).get(0);
		info = find(page, ReportPeriodComposite.class).get(0);
		machine = find(page, ReportPeriodComposite.class).get(1);
	}

	private static void copy(String from, String to) throws Exception {
		Files.copy(new File(months, from).toPath(), new File(months, to).toPath());
	}

	/** Calls a method of the page's code the way the action calls it; its own exception comes out. */
	private static Object call(Object target, String name, Object... args) throws Throwable {
		// Matches on name and argument count only, among the methods declared on the target's own
		// class, and invokes the first match; names must therefore be unique per count within that
		// class.
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					// Unwrapping lets a test catch the page's own IllegalStateException or
					// RemoteBusinessException rather than the reflection wrapper.
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs code that ends in a message box; the message needs the workbench window this test has not. */
	private static void endsInAMessage(ThrowingRunnable code) throws Throwable {
		// Passes only on the workbench error: a normal return fails, an IllegalStateException with
		// any other message fails the assertion, and any other exception goes on to the caller.
		try {
			code.run();
			fail("no message shown");
		} catch (IllegalStateException e) {
			assertEquals(NO_WORKBENCH, e.getMessage());
		}
	}

	/**
	 * Lets the lambdas throw the checked Throwable that call and press declare.
	 */
	private interface ThrowingRunnable {
		void run() throws Throwable;
	}

	/**
	 * Sends an empty event of the given type; pump lets the page handle it before the test's next
	 * step.
	 */
	private static void notify(Control control, int type) {
		Event event = new Event();
		control.notifyListeners(type, event);
		pump();
	}

	private static void press(Dialog dialog, int buttonId) throws Throwable {
		// buttonPressed is protected, so reflection is how a test presses a dialog button without
		// a real click.
		Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		pressed.setAccessible(true);
		try {
			pressed.invoke(dialog, buttonId);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Fires Selection on the first tool item with that label in any toolbar under parent; a
	 * missing label is an assertion failure, not a silent no-op.
	 */
	private static void click(Control parent, String toolItem) {
		for (ToolBar bar : find(parent, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (toolItem.equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
					pump();
					return;
				}
			}
		}
		throw new AssertionError("no tool item " + toolItem);
	}

	/**
	 * The same lookup as click, but it returns the item so that its enabled state can be checked.
	 */
	private static ToolItem toolItem(Control parent, String text) {
		for (ToolBar bar : find(parent, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no tool item " + text);
	}

	/** Every year, then the words typed into the search box, then 搜索. */
	private static String search(ReportPeriodComposite tab, String words) {
		Combo years = tab.getCboYear();
		// 全部 is chosen first, so files from every year are listed and the search words alone
		// narrow them.
		years.select(years.indexOf("全部"));
		notify(years, SWT.Selection);
		tab.getTxtSearchFileName().setText(words);
		// Fires every ChipsButtonEx labelled 搜索 under the tab.
		for (ChipsButtonEx button : find(tab, ChipsButtonEx.class)) {
			if ("搜索".equals(button.getText())) {
				notify(button, SWT.Selection);
			}
		}
		return rows(tab.getReportPeriodGrid());
	}

	/**
	 * Column 0 holds the file name without its extension, one entry per grid row.
	 */
	private static String rows(Grid grid) {
		List<String> rows = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			rows.add(item.getText(0));
		}
		return rows.toString();
	}

	/** The file as another reader sees it on disk: code=price/before-tax price and the header's monCode. */
	private static String onDisk(String name) throws Exception {
		ObjectContainer db = PeriodInfoServiceImpl.openReadOnlyDB(new File(months, name).getPath(), 5);
		try {
			// A TreeMap keeps the codes sorted, so the string compares stably against constants
			// such as FUZHOU_10.
			Map<String, String> prices = new TreeMap<String, String>();
			for (PeriodInfo stored : db.query(PeriodInfo.class)) {
				// Prices are stored encrypted; decryptPrice gives the readable copy, while the
				// material code is taken from the stored entry.
				PeriodInfo plain = PeriodInfoServiceImpl.decryptPrice(stored);
				prices.put(stored.getMaterialCode(), plain.getPriceStr() + "/" + plain.getBeforeTaxPrice());
			}
			// Only the first ReportPeriod header is read, for its monCode.
			return prices + " " + db.query(ReportPeriod.class).get(0).getMonCode();
		} finally {
			db.close();
		}
	}

	/**
	 * What onDisk gives for the first Fuzhou sample file; 04003's zero price prints as 0/0 here,
	 * while the price grid shows 0.0/0.0.
	 */
	private static final String FUZHOU_10 = "{00001=130.0/130.0, 04001=430.0/380.53, 04002=395.0/349.56, 04003=0/0,"
			+ " 80001=215.0/190.27}";

	@Test
	public void bothTabsListAndSearchTheirFiles() throws Exception {
		// The .bak copy made in setUp is not listed; only the two .zhj files are.
		assertEquals("[2026年10月福州信息价, 2026年11月福州信息价]", search(info, "福州信息价"));
		assertEquals("[2026年11月厦门信息价]", search(info, "厦门"));
		// setSelection alone fires no event, so Selection is sent by hand for the page to load the
		// tab.
		tabs.setSelection(1);
		notify(tabs, SWT.Selection);
		assertEquals("[2026年第三季度机械台班, 2026年第四季度机械台班]", search(machine, ""));
		// a file that came meanwhile shows when the tab is brought to the front again
		copy("2026年第三季度机械台班.tbj", "2026年第一季度机械台班.tbj");
		// Switching away and back is what rereads the folder; the copy made meanwhile then shows
		// up sorted among the others.
		tabs.setSelection(0);
		notify(tabs, SWT.Selection);
		tabs.setSelection(1);
		notify(tabs, SWT.Selection);
		assertEquals("[2026年第一季度机械台班, 2026年第三季度机械台班, 2026年第四季度机械台班]", rows(machine.getReportPeriodGrid()));
		// Left on the first tab for the tests that follow.
		tabs.setSelection(0);
		notify(tabs, SWT.Selection);
	}

	@Test
	public void deleteRemovesTheFile() throws Throwable {
		copy("2026年11月厦门信息价.zhj", "2025年08月待删.zhj");
		// The file is listed before the delete runs, so the empty grid afterwards shows it was
		// removed from the list.
		assertEquals("[2025年08月待删]", search(info, "待删"));
		// what 删除 runs once the user has confirmed
		call(info.getCompositeCtrl(), "doingDelete", "2025年08月待删.zhj");
		// doingDelete removes the file and also refreshes the grid, which still holds the 待删
		// search.
		assertFalse(new File(months, "2025年08月待删.zhj").exists());
		assertEquals("[]", rows(info.getReportPeriodGrid()));
	}

	/** For a free user the members' actions (all but import and export) are disabled; a paid member has them back. */
	@Test
	public void theMembersActionsAreDisabledForAFreeUser() throws Throwable {
		// actionGroup is private; changeStatus on it reads the paid flag again and sets the tool
		// items to match.
		Field field = ReportPeriodComposite.class.getDeclaredField("actionGroup");
		field.setAccessible(true);
		Object group = field.get(info);
		PrivilegeServiceStandIn.setPaidForTest(false);
		try {
			// Without this call the items keep the state they were given when the page was built.
			call(group, "changeStatus");
			for (String action : new String[] { "按模板新建", "删除", "归档信息价", "还原归档信息价" }) {
				assertFalse(action, toolItem(info, action).getEnabled());
			}
			assertTrue(toolItem(info, "导入").getEnabled());
		} finally {
			// Restored in finally, so the later tests find a paid member's page whatever order
			// they run in.
			PrivilegeServiceStandIn.setPaidForTest(true);
			call(group, "changeStatus");
		}
		assertTrue(toolItem(info, "删除").getEnabled());
	}

	@Test
	public void importCopiesTheChosenFilesUnderNewCodes() throws Throwable {
		File from = tmp.newFolder("import");
		// Both source files are the same sample under new names, so the prices on disk afterwards
		// show where they came from.
		Files.copy(new File(months, "2026年10月福州信息价.zhj").toPath(), new File(from, "2025年12月泉州信息价.zhj").toPath());
		Files.copy(new File(months, "2026年10月福州信息价.zhj").toPath(), new File(from, "2025年11月漳州信息价.zhj").toPath());
		// a local file of the same name, still open in the price editor
		copy("2026年11月厦门信息价.zhj", "2025年11月漳州信息价.zhj");
		// Opens the local file as the price editor would, so the import has to replace a file that
		// is held open.
		PeriodInfoServiceImpl.queryMonCode("2025年11月漳州信息价.zhj");
		Object ctrl = info.getCompositeCtrl();
		// Keeps the chosen names that are legal imports from the source folder; the result feeds
		// the replacement check below.
		List<?> legal = (List<?>) call(ctrl, "generateLegalFileList",
				Arrays.asList("2025年12月泉州信息价.zhj", "2025年11月漳州信息价.zhj"), from.getPath());
		List<ReportFileTemp> all = new ArrayList<ReportFileTemp>();
		// the user is asked whether to replace 漳州
		endsInAMessage(() -> call(ctrl, "generateImportFileTempsAndCheck", legal, all, new ArrayList<ReportFileTemp>()));
		// and says yes
		call(ctrl, "doingImport", all);
		// Both carry the sample's prices but a header code of their own, which starts with SYS-
		// and differs from the source's.
		for (String name : new String[] { "2025年12月泉州信息价.zhj", "2025年11月漳州信息价.zhj" }) {
			String imported = onDisk(name);
			assertTrue(imported, imported.startsWith(FUZHOU_10 + " SYS-"));
			assertNotEquals(FUZHOU_10 + " SYS-2026年10月福州信息价", imported);
		}
	}

	@Test
	public void aFailedImportIsReported() throws Throwable {
		// a local file that cannot be replaced (here a folder of that name; on Windows a file the main program holds)
		File held = new File(months, "2025年11月龙岩信息价.zhj");
		// A directory at the target path cannot be overwritten by copying a file onto it.
		held.mkdirs();
		new File(held, "in use").createNewFile();
		File from = tmp.newFolder("import2");
		Files.copy(new File(months, "2026年10月福州信息价.zhj").toPath(), new File(from, held.getName()).toPath());
		// Built by hand the way an accepted replacement reaches doingImport: local, overwrite on,
		// pointing at the held path.
		ReportFileTemp replace = new ReportFileTemp();
		replace.setFileName(new File(from, held.getName()).getPath());
		replace.setLocalFlag(true);
		replace.setOverWrite(true);
		replace.setOverWriteFileFullName(held.getPath());
		try {
			call(info.getCompositeCtrl(), "doingImport", Collections.singletonList(replace));
			fail("reported as imported");
		} catch (RemoteBusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("无法覆盖"));
		}
	}

	@Test
	public void exportCopiesTheSelectedFiles() throws Throwable {
		File to = tmp.newFolder("export");
		// Only the name is needed to pick the file to export.
		ReportPeriodDataModel selected = new ReportPeriodDataModel();
		selected.setName("2026年第四季度机械台班");
		List<ReportFileTemp> temps = new ArrayList<ReportFileTemp>();
		Object ctrl = machine.getCompositeCtrl();
		// what 导出 runs once the user has chosen the folder
		assertEquals(0, call(ctrl, "genExportFileTemps", to.getPath() + File.separator, Collections.singletonList(selected), temps));
		// genExportFileTemps filled temps for the same folder string, trailing separator included,
		// and doingExport copies from that list.
		call(ctrl, "doingExport", to.getPath() + File.separator, temps);
		// Byte-equal to the source, so the export copies the file as it is.
		assertArrayEquals(Files.readAllBytes(new File(months, "2026年第四季度机械台班.tbj").toPath()),
				Files.readAllBytes(new File(to, "2026年第四季度机械台班.tbj").toPath()));
	}

	@Test
	public void aNewFileFromATemplateReplacesAFileStillOpen() throws Exception {
		// what 按模板新建 does once the user has named the file and agreed to replace it: release the template,
		// copy it over the chosen file (still open in the price editor) and stamp a new code
		copy("2026年11月厦门信息价.zhj", "2025年模板新建.zhj");
		// Opens the target the way the price editor would, so the copy has to replace a file that
		// is held open.
		PeriodInfoServiceImpl.queryMonCode("2025年模板新建.zhj");
		PeriodInfoServiceImpl.closeDB4OFile("2026年10月福州信息价.zhj");
		String target = new File(months, "2025年模板新建.zhj").getPath();
		// Copies the template over the target; the target path is passed twice, as the destination
		// and as the file to replace.
		DataFileUtil.createReportPeriodFile(target, new File(months, "2026年10月福州信息价.zhj").getPath(), true, target);
		ReportPeriodDataModel header = new ReportPeriodDataModel();
		header.setName("2025年模板新建");
		header.setMonCode("SYS-new");
		// Writes the new header, so onDisk shows the template's prices under SYS-new.
		PeriodInfoServiceImpl.saveReportPriod(header, "2025年模板新建.zhj");
		assertEquals(FUZHOU_10 + " SYS-new", onDisk("2025年模板新建.zhj"));
	}

	private static List<String> archived() throws Exception {
		List<String> names = new ArrayList<String>();
		// gbk decodes the Chinese entry names.
		ZipFile zip = new ZipFile(new File(months, "归档目录/报告期归档.zip"), "gbk");
		try {
			for (Enumeration<ZipEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
				names.add(entries.nextElement().getName());
			}
		} finally {
			zip.close();
		}
		// Sorted so the list compares stably whatever the zip's order.
		Collections.sort(names);
		return names;
	}

	@Test
	public void archiveAndRestoreMoveTheFileThroughTheArchive() throws Throwable {
		copy("2026年11月福州信息价.zhj", "2025年归档样例.zhj");
		assertEquals("[2025年归档样例]", search(info, "归档样例"));
		info.getReportPeriodGrid().select(0);
		// Archiving ends without a message here, so the toolbar click drives it directly.
		click(info, "归档信息价");
		assertFalse(new File(months, "2025年归档样例.zhj").exists());
		// The archive holds the file plus a BSconfig.txt entry.
		assertEquals("[2025年归档样例.zhj, BSconfig.txt]", archived().toString());
		assertEquals("[]", rows(info.getReportPeriodGrid()));

		// create builds the dialog's contents; opening and pumping lists the archive's entries in
		// its grid.
		RevertDialog revert = new RevertDialog(shell);
		revert.create();
		revert.getShell().open();
		pump();
		Grid archive = find(revert.getShell(), Grid.class).get(0);
		assertEquals("[2025年归档样例.zhj]", rows(archive));
		archive.select(0);
		// 还原; the closing message needs the workbench window
		endsInAMessage(() -> press(revert, IDialogConstants.OK_ID));
		revert.getShell().dispose();
		// The restored file is the second Fuzhou sample copied at the start, with its header code;
		// it has no 80001 entry.
		assertEquals("{00001=134.0/134.0, 04001=450.0/398.23, 04002=405.0/358.41, 04003=98.0/95.15} SYS-2026年11月福州信息价",
				onDisk("2025年归档样例.zhj"));
		// nothing left to keep: no archive
		assertFalse(new File(months, "归档目录/报告期归档.zip").exists());
	}

	@Test
	public void archivingBesideAnUnreadableArchiveKeepsBoth() throws Throwable {
		// A file at the archive's path whose bytes are not a zip.
		File zip = new File(months, "归档目录/报告期归档.zip");
		zip.getParentFile().mkdirs();
		Files.write(zip.toPath(), "不是压缩包".getBytes(StandardCharsets.UTF_8));
		copy("2026年11月福州信息价.zhj", "2025年坏档样例.zhj");
		try {
			assertEquals("[2025年坏档样例]", search(info, "坏档样例"));
			info.getReportPeriodGrid().select(0);
			// 有部分文件归档失败
			endsInAMessage(() -> click(info, "归档信息价"));
			// The failed file stays in the folder, and the unreadable archive is left byte for
			// byte.
			assertTrue(new File(months, "2025年坏档样例.zhj").isFile());
			assertEquals("不是压缩包", new String(Files.readAllBytes(zip.toPath()), StandardCharsets.UTF_8));
		} finally {
			// Removed even on failure, so no archive is left behind to affect the other archive
			// test.
			zip.delete();
			new File(months, "2025年坏档样例.zhj").delete();
		}
	}

	@Test
	public void combineByAverageAndByWeight() throws Throwable {
		List<CustomPeriodDataModel> files = new ArrayList<CustomPeriodDataModel>();
		for (String name : new String[] { "2026年10月福州信息价", "2026年11月福州信息价" }) {
			ReportPeriodDataModel model = new ReportPeriodDataModel();
			model.setName(name);
			// Every proportion starts at 0; the average run ignores it, and the weighted run below
			// sets 30 and 70.
			files.add(new CustomPeriodDataModel(model, 0D));
		}
		CombinePeriodDialog dialog = new CombinePeriodDialog(shell, true);
		dialog.setCustomPeriodDataModelList(files);
		dialog.create();
		dialog.getShell().open();
		pump();
		// composite is private; its control object holds generateNewPeriodFile, which is given the
		// new name and the template file.
		java.lang.reflect.Field field = CombinePeriodDialog.class.getDeclaredField("composite");
		field.setAccessible(true);
		CombinePeriodComposite combine = (CombinePeriodComposite) field.get(dialog);
		// what 确定 runs once the user has confirmed; the closing message needs the workbench window
		endsInAMessage(() -> call(combine.getCompositeCtrl(), "generateNewPeriodFile", "2025年福州平均", "2026年10月福州信息价"));
		// For example (130+134)/2=132 for 00001. 04003 is 0 in the first file and 98 in the second
		// and comes out 98, so a zero counts as missing; 80001 is only in the first file and keeps
		// 215. replaceAll drops the new file's USER- code.
		assertEquals("{00001=132.0/132.0, 04001=440.0/389.38, 04002=400.0/353.99, 04003=98.0/95.15, 80001=215.0/190.27}",
				onDisk("2025年福州平均.zhj").replaceAll(" USER-.*", ""));

		// setSelection fires no event, so Selection is sent for the composite to switch to
		// weights.
		combine.getRadioAverage().setSelection(false);
		combine.getRadioProportion().setSelection(true);
		notify(combine.getRadioProportion(), SWT.Selection);
		// Set on the same model objects the dialog was given.
		files.get(0).setProportion(30D);
		files.get(1).setProportion(70D);
		// Weighted: 0.3*130+0.7*134=132.8 for 00001 and 0.3*430+0.7*450=444 for 04001, whose
		// before-tax price is 392.92.
		endsInAMessage(() -> call(combine.getCompositeCtrl(), "generateNewPeriodFile", "2025年福州加权", "2026年10月福州信息价"));
		// a price missing from one file is weighed over the files that have it
		assertEquals("{00001=132.8/132.8, 04001=444.0/392.92, 04002=402.0/355.76, 04003=98.0/95.15, 80001=215.0/190.27}",
				onDisk("2025年福州加权.zhj").replaceAll(" USER-.*", ""));
		dialog.getShell().dispose();
	}

	@Test
	public void theCombinePickerFiltersByArea() throws Throwable {
		MaterialPriceFileSelectDialog picker = new MaterialPriceFileSelectDialog(shell, true);
		picker.create();
		picker.getShell().open();
		pump();
		// The first combo is the years, the second the areas.
		List<Combo> combos = find(picker.getShell(), Combo.class);
		Combo years = combos.get(0);
		Combo areas = combos.get(1);
		// The area list is 全部 plus the two areas found in the files' names.
		assertEquals("[全部, 福州, 厦门]", Arrays.toString(areas.getItems()));
		years.select(years.indexOf("全部"));
		areas.select(areas.indexOf("厦门"));
		List<ChipsButtonEx> buttons = find(picker.getShell(), ChipsButtonEx.class);
		for (ChipsButtonEx button : buttons) {
			// The query button is matched by its label starting with 查.
			if (button.getText().startsWith("查")) {
				notify(button, SWT.Selection);
			}
		}
		assertEquals("[2026年11月厦门信息价]", rows(find(picker.getShell(), Grid.class).get(0)));
		picker.getShell().dispose();
	}

	/** Types into the cell editor of the row's column and presses Enter. */
	private static void edit(GridTreeViewer viewer, Object row, int column, String value) {
		// editElement opens the cell editor, and the last visible Text under the grid is taken as
		// it.
		viewer.editElement(row, column);
		pump();
		Text editor = null;
		for (Text text : find(viewer.getGrid(), Text.class)) {
			editor = text.isVisible() ? text : editor;
		}
		editor.setText(value);
		// DefaultSelection stands for Enter, which commits the typed value.
		notify(editor, SWT.DefaultSelection);
	}

	/**
	 * Prints columns 5 and 6, the price and the before-tax price, after the code.
	 */
	private static String priceRows(Grid grid) {
		List<String> rows = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			rows.add(item.getText(0) + " " + item.getText(5) + "/" + item.getText(6));
		}
		return rows.toString();
	}

	@Test
	public void priceEditingShowsAndChangesTheFilesPrices() throws Throwable {
		copy("2026年10月福州信息价.zhj", "2025年10月编辑样例.zhj");
		EditPeriodDialog dialog = new EditPeriodDialog(shell, "2025年10月编辑样例", true);
		dialog.create();
		dialog.getShell().open();
		pump();
		MaterialPriceComposite prices = find(dialog.getShell(), MaterialPriceComposite.class).get(0);
		// The add action's tooltip names the info-price combined-price file.
		assertTrue(toolItem(prices, "新增").getToolTipText().contains("信息价综合价文件"));
		click(prices, "显示所有零价格材料");
		// Only the zero-priced 04003 shows under this filter.
		assertEquals("[04003 0.0/0.0]", priceRows(prices.getDataGrid()));
		// This filter lists all five materials, the zero-priced one included.
		click(prices, "显示所有有价格材料");
		assertEquals("[00001 130.0/130.0, 04001 430.0/380.53, 04002 395.0/349.56, 04003 0.0/0.0, 80001 215.0/190.27]",
				priceRows(prices.getDataGrid()));
		GridTreeViewer viewer = prices.getDataGridTreeViewer();
		// Row 1 is 04001: 436 goes into the price column and 385.84 into the before-tax column.
		edit(viewer, prices.getDataGrid().getItem(1).getData(), 5, "436");
		edit(viewer, prices.getDataGrid().getItem(1).getData(), 6, "385.84");
		// Checked before OK is pressed, so each edit was written to the file as it was committed.
		assertEquals("{00001=130.0/130.0, 04001=436.0/385.84, 04002=395.0/349.56, 04003=0/0, 80001=215.0/190.27}"
				+ " SYS-2026年10月福州信息价", onDisk("2025年10月编辑样例.zhj"));
		// Closes the dialog once the file has been checked.
		press(dialog, IDialogConstants.OK_ID);
	}
}
