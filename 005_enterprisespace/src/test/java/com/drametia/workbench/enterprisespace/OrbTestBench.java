package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.stubs.orbserver.OrbServer;
import com.drametia.stubs.services.OrbServiceStandIn;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.communication.MainAppClientInvocation;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IUIService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;

/**
 * What the enterprise space tests share: a copy of the shipped workbench folder whose orb.properties points at a stand-in
 * orb server started on a free loopback port with the projects below, the workbench user signed in (as at the program's
 * start), the home screen built from 001's and this part's plugin.xml in a plain extension registry (as the platform
 * would), a main-application launcher that records its arguments, and a display on which the tests answer the dialogs
 * the jobs open.
 * <p>
 * Server projects: 综合楼项目 (edit, download) with 土建/综合楼土建.mqd, 安装/综合楼给排水.mqd and 综合楼总价.mqd;
 * 只读资料库 (download only) with 参考/宿舍楼.mqd; 未授权项目 (no rights) with 其他.mqd.
 */
class OrbTestBench {

	static final String USER = "demo";
	static final String PASSWORD = "123456";

	final File workbench;
	final File serverData;
	final OrbServer server;
	final Display display;
	final Shell shell;
	/** The file the stand-in launcher writes its arguments to. */
	final File launcherArgs;

	/** Dialogs no test step answered: their texts; they were closed after 3 s. */
	final List<String> unexpected = new ArrayList<>();
	private final Map<Shell, Long> seen = new HashMap<>();

	private MainMenuAndSearchComposite menus;
	private HomeLeftContentComposite home;

	OrbTestBench(File root) throws IOException, CoreException {
		serverData = new File(root, "orb");
		File projects = new File(serverData, "projects");
		write(new File(projects, "综合楼项目/土建/综合楼土建.mqd"), "综合楼土建");
		write(new File(projects, "综合楼项目/安装/综合楼给排水.mqd"), "综合楼给排水");
		write(new File(projects, "综合楼项目/综合楼总价.mqd"), "综合楼总价");
		write(new File(projects, "只读资料库/参考/宿舍楼.mqd"), "宿舍楼");
		write(new File(projects, "未授权项目/其他.mqd"), "其他");
		write(new File(serverData, "users.properties"), USER + ".password=" + PASSWORD + "\n" + USER + ".token=test-token\n");
		write(new File(serverData, "authority.properties"), "综合楼项目=edit,download\n只读资料库=download\n");
		server = OrbServer.start(serverData, 0);

		workbench = new File(root, "workbench");
		FileUtils.copyDirectory(new File("../workbench"), workbench);
		File orb = new File(workbench, "orb.properties");
		write(orb, read(orb).replace(":18093/", ":" + server.getPort() + "/"));
		write(new File(workbench, "UserData/orb-login.properties"), "userName=" + USER + "\npassword=" + PASSWORD + "\ntoken=test-token\n");
		File launcher = new File(workbench, "MainApp/mainapp");
		launcherArgs = new File(workbench, "MainApp/args.txt");
		write(launcher, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"" + launcherArgs.getPath() + ".tmp\" && mv \"" + launcherArgs.getPath()
				+ ".tmp\" \"" + launcherArgs.getPath() + "\"\n");
		launcher.setExecutable(true);
		System.setProperty("workbench.path", workbench.getPath());
		System.setProperty("user.home", new File(root, "home").getPath());
		GlobalParams.setDefSysParamFile(new File(workbench, "系统参数/SystemParam.properties"));

		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(IMainAppComm.class.getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, new MainAppClientInvocation(display)));
		ServiceFactory.createService(IUIService.class).showLogin(shell, false, true);
		display.timerExec(200, this::closeUnanswered);
		registerPlugins();
	}

	private static void registerPlugins() throws IOException, CoreException {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		add(registry, token, new File("../001_workbench/plugin.xml"), "com.drametia.workbench");
		add(registry, token, new File("plugin.xml"), EnterpriseSpaceActivator.PLUGIN_ID);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	private static void add(IExtensionRegistry registry, Object token, File pluginXml, String bundle) throws IOException {
		try (InputStream in = new FileInputStream(pluginXml)) {
			registry.addContribution(in, ContributorFactorySimple.createContributor(bundle), false, bundle, null, token);
		}
	}

	void stop() {
		server.stop();
		shell.dispose();
	}

	/** The home screen's menu bar and page area, made from the registered plugin.xml files. */
	HomeLeftContentComposite openHome() {
		menus = new MainMenuAndSearchComposite(shell, SWT.NONE);
		home = new HomeLeftContentComposite(shell, SWT.NONE, menus);
		shell.layout(true, true);
		shell.open();
		return home;
	}

	/** Clicks the home menu entry named name (a mouse-up on its chip). */
	void clickMainMenu(String name) {
		for (Control control : descendants(menus.getMenuCom())) {
			if (control instanceof ChipsEx && name.equals(control.getToolTipText())) {
				control.notifyListeners(SWT.MouseUp, new Event());
				return;
			}
		}
		fail("no menu entry " + name);
	}

	/** Opens 企业空间 from the home screen, answering the enterprise sign-in with the settings user. */
	EnterpriseSpaceExplorerComposite openEnterpriseSpace() {
		openHome();
		answer(OrbServiceStandIn.DIALOG_TITLE, "登录", dialog -> typeLogin(dialog, USER, PASSWORD));
		clickMainMenu("企业空间");
		Control page = home.getStackLayout().topControl;
		assertNotNull("the page did not open", page);
		return (EnterpriseSpaceExplorerComposite) page;
	}

	static void typeLogin(Shell dialog, String user, String password) {
		List<Text> texts = new ArrayList<>();
		for (Control control : descendants(dialog)) {
			if (control instanceof Text) {
				texts.add((Text) control);
			}
		}
		texts.get(0).setText(user);
		texts.get(1).setText(password);
	}

	/**
	 * Answers the next dialog titled title when it opens: fill (may be null) types into it, then the button labelled
	 * button (null: the OK button of a JFace dialog) is pressed. The returned list gets the texts the dialog showed.
	 */
	List<String> answer(String title, String button, Consumer<Shell> fill) {
		List<String> shown = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		display.timerExec(200, new Runnable() {
			private Shell opened;

			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					// answered on the poll after the one that saw it open: a dialog's open() may still be running
					if (dialog.isVisible() && title.equals(dialog.getText()) && opened != dialog) {
						opened = dialog;
					} else if (dialog.isVisible() && dialog == opened) {
						shown.addAll(texts(dialog));
						if (fill != null) {
							fill.accept(dialog);
						}
						for (Control control : descendants(dialog)) {
							if (control instanceof Button && (button == null ? Integer.valueOf(IDialogConstants.OK_ID).equals(control.getData())
									: button.equals(((Button) control).getText().replace("&", "")))) {
								control.notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
						unexpected.add("no button " + button + " on " + title + ": " + shown);
						dialog.close();
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(200, this);
				}
			}
		});
		return shown;
	}

	/** Records and closes a dialog (not a notice or progress panel) that stayed open 3 s. */
	private void closeUnanswered() {
		if (display.isDisposed()) {
			return;
		}
		long now = System.currentTimeMillis();
		for (Shell dialog : display.getShells()) {
			if (dialog != shell && dialog.isVisible() && (dialog.getStyle() & (SWT.TOOL | SWT.NO_TRIM)) == 0) {
				Long first = seen.putIfAbsent(dialog, now);
				if (first != null && now - first > 3000) {
					unexpected.add(dialog.getText() + ": " + texts(dialog));
					dialog.close();
				}
			}
		}
		seen.keySet().removeIf(Shell::isDisposed);
		display.timerExec(200, this::closeUnanswered);
	}

	/** Runs the event loop until condition holds (at most 20 s). */
	void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; dialogs nobody answered: " + unexpected);
			}
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * Runs the event loop until the progress panel of a job (ProgressPannel) has closed: dialogs opened meanwhile would get
	 * it as parent (JFace parents a dialog on the active shell) and close with it.
	 */
	void waitForProgressPanel() {
		waitUntil("the progress panel closing", () -> {
			for (Shell panel : display.getShells()) {
				if (panel.isVisible() && (panel.getStyle() & SWT.NO_TRIM) != 0 && (panel.getStyle() & SWT.APPLICATION_MODAL) != 0) {
					return false;
				}
			}
			return true;
		});
	}

	/** The texts of the pop-up notices (Notifier) now open. */
	List<String> notices() {
		List<String> shown = new ArrayList<>();
		for (Shell notice : display.getShells()) {
			if (notice != shell && notice.isVisible() && (notice.getStyle() & SWT.TOOL) != 0) {
				shown.addAll(texts(notice));
			}
		}
		return shown;
	}

	void closeNotices() {
		for (Shell notice : display.getShells()) {
			if (notice != shell && (notice.getStyle() & SWT.TOOL) != 0) {
				notice.dispose();
			}
		}
	}

	/** The names the file table of the explorer shows, in order. */
	static List<String> tableNames(EnterpriseSpaceExplorerComposite explorer) {
		List<String> names = new ArrayList<>();
		for (TableItem item : explorer.getTblViewFile().getTable().getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	/** Selects the table row of the entry named name and returns its model. */
	static Object selectInTable(EnterpriseSpaceExplorerComposite explorer, String name) {
		TableViewer viewer = explorer.getTblViewFile();
		for (TableItem item : viewer.getTable().getItems()) {
			if (item.getText(0).equals(name)) {
				viewer.setSelection(new StructuredSelection(item.getData()));
				return item.getData();
			}
		}
		fail("no row " + name + " in " + tableNames(explorer));
		return null;
	}

	/** The text of column column (4: the status) of the row named name. */
	static String cell(EnterpriseSpaceExplorerComposite explorer, String name, int column) {
		for (TableItem item : explorer.getTblViewFile().getTable().getItems()) {
			if (item.getText(0).equals(name)) {
				return item.getText(column);
			}
		}
		return null;
	}

	/** Selects the project named name in the explorer's tree (the table and breadcrumb follow) and returns it. */
	static Object selectProject(EnterpriseSpaceExplorerComposite explorer, String name) {
		TreeItem root = explorer.getTrvFolder().getTree().getItem(0);
		for (TreeItem item : root.getItems()) {
			if (item.getText().equals(name)) {
				explorer.getTrvFolder().setSelection(new StructuredSelection(item.getData()));
				return item.getData();
			}
		}
		fail("no project " + name);
		return null;
	}

	/** What the main-application launcher was last asked: the option (-OPT) and the decoded file path (-FILEPATH). */
	String[] launched() throws IOException {
		List<String> args = Files.readAllLines(launcherArgs.toPath(), StandardCharsets.UTF_8);
		return new String[] { args.get(args.indexOf("-OPT") + 1), PlatFormUtil.decodeParam(args.get(args.indexOf("-FILEPATH") + 1))[0] };
	}

	/** The local cache folder of the signed-in workbench user: <wb>/协同台账/<user id>. */
	File cache() {
		return new File(workbench, "协同台账/" + ServiceFactory.createService(IUIService.class).getCurUserID());
	}

	/** The arrow after the breadcrumb item labelled item. */
	static Control breadcrumbArrow(EnterpriseSpaceExplorerComposite explorer, String item) {
		List<Control> controls = descendants((Composite) explorer.getExplorerViewr().getControl());
		for (int i = 0; i < controls.size() - 1; i++) {
			if (controls.get(i) instanceof CLabel && item.equals(((CLabel) controls.get(i)).getText())) {
				return controls.get(i + 1);
			}
		}
		fail("no breadcrumb item " + item);
		return null;
	}

	/** The open drop-down window of the breadcrumb (a tool window holding a tree). */
	Shell openDropDown() {
		for (Shell window : display.getShells()) {
			if (window != shell && window.isVisible() && descendants(window).stream().anyMatch(c -> c instanceof org.eclipse.swt.widgets.Tree)) {
				return window;
			}
		}
		fail("no drop-down open");
		return null;
	}

	/** The labels of the breadcrumb, in order. */
	static List<String> breadcrumb(EnterpriseSpaceExplorerComposite explorer) {
		List<String> path = new ArrayList<>();
		for (Control control : descendants((Composite) explorer.getExplorerViewr().getControl())) {
			if (control instanceof CLabel) {
				path.add(((CLabel) control).getText());
			}
		}
		return path;
	}

	static List<String> texts(Composite composite) {
		List<String> texts = new ArrayList<>();
		for (Control control : descendants(composite)) {
			if (control instanceof Label && !((Label) control).getText().isEmpty()) {
				texts.add(((Label) control).getText());
			} else if (control instanceof CLabel && ((CLabel) control).getText() != null) {
				texts.add(((CLabel) control).getText());
			} else if (control instanceof org.eclipse.swt.custom.StyledText) {
				texts.add(((org.eclipse.swt.custom.StyledText) control).getText());
			}
		}
		return texts;
	}

	static List<Control> descendants(Composite composite) {
		List<Control> all = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				all.addAll(descendants((Composite) child));
			}
		}
		return all;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
