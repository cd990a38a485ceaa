/*
 * Builds a home screen for page tests outside Equinox and drives it from the UI thread. The
 * constructor copies the workbench folder, writes a launcher script that records its arguments,
 * and points the system properties and parameters at the copy. It then registers the IMainAppComm
 * proxy, signs in, and starts a watchdog that closes dialogs no step answered. Tests call
 * registerPlugins before openHome or openPage, queue answers for the dialogs they expect, then run
 * the event loop with waitUntil, waitForPanels or pump. The answer polls and the watchdog are
 * display timers, so they act only while one of those loops runs.
 */
package com.drametia.workbench;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.communication.MainAppClientInvocation;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IUIService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.internal.Workbench;

/**
 * What the tests of the parts that open pages on the home screen share: a copy of the shipped workbench folder, the
 * workbench user signed in (as at the program's start), the home screen built from the plugin.xml files in a plain
 * extension registry (as the platform would), a main-application launcher that records its arguments, and a display on
 * which the tests answer the dialogs the jobs open.
 */
public class HomeScreenBench {

	public final File workbench;
	public final Display display;
	public final Shell shell;
	/** The file the stand-in launcher writes its arguments to. */
	public final File launcherArgs;

	/** Dialogs no test step answered: their texts; they were closed after 3 s. */
	public final List<String> unexpected = new ArrayList<>();
	/** Windows a test keeps open (not closed as unanswered dialogs). */
	public final Set<Shell> kept = new HashSet<>();
	/**
	 * The time closeUnanswered first saw each dialog; entries for disposed shells are dropped on
	 * every pass.
	 */
	private final Map<Shell, Long> seen = new HashMap<>();

	/**
	 * Set by openHome; clickMainMenu and openPage need it to have run first.
	 */
	private MainMenuAndSearchComposite menus;
	private HomeLeftContentComposite home;

	protected HomeScreenBench(File root) throws IOException {
		workbench = new File(root, "workbench");
		FileUtils.copyDirectory(new File("../workbench"), workbench);
		File launcher = new File(workbench, "MainApp/mainapp");
		launcherArgs = new File(workbench, "MainApp/args.txt");
		// The script writes one argument per line to a .tmp file and then renames it, so launched
		// never reads a half-written list; each launch replaces the previous list.
		write(launcher, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"" + launcherArgs.getPath() + ".tmp\" && mv \"" + launcherArgs.getPath()
				+ ".tmp\" \"" + launcherArgs.getPath() + "\"\n");
		launcher.setExecutable(true);
		// Set before any code below reads the workbench folder or the user's home, so both resolve
		// inside root.
		System.setProperty("workbench.path", workbench.getPath());
		System.setProperty("user.home", new File(root, "home").getPath());
		GlobalParams.setDefSysParamFile(new File(workbench, "系统参数/SystemParam.properties"));

		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		// Registered in ServiceFactory so that pages looking up IMainAppComm get this proxy bound
		// to the bench's display.
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(IMainAppComm.class.getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, new MainAppClientInvocation(display)));
		ServiceFactory.createService(IUIService.class).showLogin(shell, false, true);
		// Starts the watchdog; closeUnanswered reschedules itself every 200 ms until the display
		// is disposed.
		display.timerExec(200, this::closeUnanswered);
	}

	/**
	 * Makes PlatformUI answer as a workbench that has no window open (yet): the code's window lookups (002 ShellUtils,
	 * CommonDialog) then give null and its dialogs open without a parent, as before the first window of the program.
	 * Outside Equinox no workbench can run, and PlatformUI would throw instead.
	 */
	public static void workbenchWithoutWindow() throws Exception {
		// Unsafe.allocateInstance makes a Workbench without running its constructor, so only the
		// fields set below differ from their defaults; a freshly created MApplication holds no
		// windows.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// application and display are set first, and only then the static instance, so the object
		// is complete when lookups can reach it.
		Object workbench = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Workbench.class);
		set(workbench, "application", MApplicationFactory.INSTANCE.createApplication());
		set(workbench, "display", Display.getDefault());
		set(null, "instance", workbench);
	}

	/**
	 * A null workbench sets a static field of Workbench.
	 */
	private static void set(Object workbench, String name, Object value) throws Exception {
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(workbench, value);
	}

	/**
	 * Registers 001's plugin.xml, those of plugins (part folders, "../010_project" ...) and the tested part's own, as
	 * bundle.
	 */
	protected static void registerPlugins(String bundle, String... plugins) throws IOException, CoreException {
		// The same token goes to createRegistry and to every addContribution call, because this
		// registry accepts contributions only with the key it was created with.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		add(registry, token, new File("../001_workbench/plugin.xml"), "com.drametia.workbench");
		for (String plugin : plugins) {
			// The manifest's symbolic name may carry a directive:
			// "com.example.part;singleton:=true" becomes "com.example.part", the name the
			// contribution is registered under.
			add(registry, token, new File(plugin, "plugin.xml"), load(new File(plugin, "META-INF/MANIFEST.MF"))
					.getProperty("Bundle-SymbolicName").replace(";singleton:=true", ""));
		}
		// The tested part's own plugin.xml, from the working directory, is added last, after 001's
		// and the listed plugins'.
		add(registry, token, new File("plugin.xml"), bundle);
		// setDefaultRegistryProvider throws if a provider is already set, so this method (or
		// TestWorkbench.registry) can run only once per JVM.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	private static void add(IExtensionRegistry registry, Object token, File pluginXml, String bundle) throws IOException {
		try (InputStream in = new FileInputStream(pluginXml)) {
			// Contributions are not persisted; the contributor and the contribution name are both
			// the bundle name.
			registry.addContribution(in, ContributorFactorySimple.createContributor(bundle), false, bundle, null, token);
		}
	}

	public void stop() {
		shell.dispose();
	}

	/** The home screen's menu bar and page area, made from the registered plugin.xml files. */
	public HomeLeftContentComposite openHome() {
		// The menu bar is built first because the page area takes it as an argument; layout(true,
		// true) sizes both before the shell opens.
		menus = new MainMenuAndSearchComposite(shell, SWT.NONE);
		home = new HomeLeftContentComposite(shell, SWT.NONE, menus);
		shell.layout(true, true);
		shell.open();
		return home;
	}

	/** Clicks the home menu entry named name (a mouse-up on its chip). */
	public void clickMainMenu(String name) {
		for (Control control : descendants(menus.getMenuCom())) {
			// Entries are matched by the chip's tooltip text; the bare MouseUp event carries no
			// position.
			if (control instanceof ChipsEx && name.equals(control.getToolTipText())) {
				control.notifyListeners(SWT.MouseUp, new Event());
				return;
			}
		}
		fail("no menu entry " + name);
	}

	/** Opens the home screen and the page of its menu entry named name. */
	protected Control openPage(String name) {
		openHome();
		clickMainMenu(name);
		// The click handler must have put the page on top of the stack before it returns, since
		// nothing waits here.
		Control page = home.getStackLayout().topControl;
		assertNotNull("the page did not open", page);
		return page;
	}

	/**
	 * Answers the next dialog titled title when it opens: fill (may be null) acts on it, then the button labelled button
	 * (null: the default button, or closing a dialog without one) is pressed. The returned list gets the texts the dialog showed.
	 */
	public List<String> answer(String title, String button, Consumer<Shell> fill) {
		// Matches on the exact shell title; the answer comes later, from the event loop.
		return answer(dialog -> title.equals(dialog.getText()), title, button, fill);
	}

	/** As answer, for the next dialog whose texts contain text (the workbench's message dialogs draw their own title). */
	public List<String> answerShowing(String text, String button) {
		return answerShowing(text, button, null);
	}

	public List<String> answerShowing(String text, String button, Consumer<Shell> fill) {
		// The main shell is left out because its own texts could also contain text.
		return answer(dialog -> dialog != shell && texts(dialog).toString().contains(text), text, button, fill);
	}

	/** As answer, for the next JFace dialog of the type (fill answers it). */
	public List<String> answerDialog(Class<?> type, Consumer<Shell> fill) {
		// JFace windows store themselves as their shell's data, so the dialog's type is read from
		// there.
		return answer(dialog -> type.isInstance(dialog.getData()), type.getSimpleName(), null, fill);
	}

	private List<String> answer(Predicate<Shell> wanted, String title, String button, Consumer<Shell> fill) {
		List<String> shown = new ArrayList<>();
		// Polling gives up 20 s after the call; if no matching dialog shows by then, the returned
		// list stays empty and nothing is recorded.
		long end = System.currentTimeMillis() + 20000;
		// Runs on the UI thread every 200 ms and answers a single dialog: every answering path
		// returns without rescheduling.
		display.timerExec(200, new Runnable() {
			private Shell opened;

			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					// answered on the poll after the one that saw it open: a dialog's open() may still be running
					if (dialog.isVisible() && wanted.test(dialog) && opened != dialog) {
						// opened keeps the newest matching dialog; on a later poll opened ==
						// dialog, so the first test fails and the else branch answers it.
						opened = dialog;
					} else if (dialog.isVisible() && dialog == opened) {
						// The texts are taken before fill or a button can change or close the
						// dialog; the caller reads this list after its own wait loop has run.
						shown.addAll(texts(dialog));
						if (fill != null) {
							fill.accept(dialog);
							// fill may close the dialog itself, and then no button is pressed.
							if (dialog.isDisposed()) {
								return;
							}
						}
						// With button null, a dialog that has no default button is simply closed.
						if (button == null && dialog.getDefaultButton() == null) {
							dialog.close();
							return;
						}
						for (Control control : descendants(dialog)) {
							if (control instanceof Button && (button == null ? control == dialog.getDefaultButton()
									: button.equals(((Button) control).getText().replace("&", "").replace("\n", " ").split(" ")[0]))) {
								control.notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
						// No button matched: the miss is recorded for waitUntil's failure message
						// and the dialog is closed so it cannot block the run.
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

	/** Records and closes a dialog (a JFace window, or a shell that is no notice or progress panel) that stayed open 3 s. */
	private void closeUnanswered() {
		// Ends the self-rescheduling chain once the display is gone.
		if (display.isDisposed()) {
			return;
		}
		long now = System.currentTimeMillis();
		for (Shell dialog : display.getShells()) {
			if (dialog != shell && !kept.contains(dialog) && dialog.isVisible()
					&& (dialog.getData() instanceof Window || (dialog.getStyle() & (SWT.TOOL | SWT.NO_TRIM)) == 0)) {
				Long first = seen.putIfAbsent(dialog, now);
				// putIfAbsent keeps the first sighting, so at the 200 ms pace a dialog first seen
				// at time t is closed on the poll at t + 3200 ms, the first one past 3000.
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
	public void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws and ends the loop; the message lists the dialogs the watchdog had to
				// close.
				fail("timed out waiting for " + what + "; dialogs nobody answered: " + unexpected);
			}
			if (!display.readAndDispatch()) {
				// An empty timer wakes sleep within 20 ms, so conditions that change without any
				// UI event, such as a file written by another process, are still rechecked.
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * Runs the event loop until the progress panels (modal, without trim) have closed: dialogs opened meanwhile would get
	 * one as parent (JFace parents a dialog on the active shell) and close with it.
	 */
	public void waitForPanels() {
		waitUntil("the progress panels to close", () -> {
			for (Shell panel : display.getShells()) {
				// A progress panel is a visible shell that is both without trim and
				// application-modal.
				if (panel.isVisible() && (panel.getStyle() & SWT.NO_TRIM) != 0 && (panel.getStyle() & SWT.APPLICATION_MODAL) != 0) {
					return false;
				}
			}
			return true;
		});
	}

	/** Runs the event loop for a while (for work that must not happen). */
	public void pump(long millis) {
		// Unlike waitUntil, it always runs for the full time and never fails.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/** The texts of the pop-up notices (Notifier) now open. */
	public List<String> notices() {
		List<String> shown = new ArrayList<>();
		for (Shell notice : display.getShells()) {
			// Notices are the visible TOOL-style shells other than the main shell.
			if (notice != shell && notice.isVisible() && (notice.getStyle() & SWT.TOOL) != 0) {
				shown.addAll(texts(notice));
			}
		}
		return shown;
	}

	/** The names a file table shows, in order. */
	protected static List<String> tableNames(TableViewer viewer) {
		List<String> names = new ArrayList<>();
		for (TableItem item : viewer.getTable().getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	/** Selects the table row of the entry named name and returns its model. */
	protected static Object selectInTable(TableViewer viewer, String name) {
		for (TableItem item : viewer.getTable().getItems()) {
			if (item.getText(0).equals(name)) {
				// Selecting through the viewer with the row's model fires the viewer's selection
				// listeners, as a user's pick would.
				viewer.setSelection(new StructuredSelection(item.getData()));
				return item.getData();
			}
		}
		fail("no row " + name + " in " + tableNames(viewer));
		// Not reached, because fail throws.
		return null;
	}

	/** What the main-application launcher was last asked: the option (-OPT) and the decoded file path (-FILEPATH). */
	public String[] launched() throws IOException {
		// Needs the launcher to have run; because the script renames the file into place, it is
		// either absent or complete.
		List<String> args = Files.readAllLines(launcherArgs.toPath(), StandardCharsets.UTF_8);
		// Each value is the line after its option: lines -OPT, OPEN, -FILEPATH, p give OPEN and
		// the first element PlatFormUtil.decodeParam returns for p.
		return new String[] { args.get(args.indexOf("-OPT") + 1), PlatFormUtil.decodeParam(args.get(args.indexOf("-FILEPATH") + 1))[0] };
	}

	public static List<String> texts(Composite composite) {
		List<String> texts = new ArrayList<>();
		for (Control control : descendants(composite)) {
			// Empty Labels are skipped and CLabels only when their text is null, while StyledText
			// is always taken, even when empty; order follows descendants.
			if (control instanceof Label && !((Label) control).getText().isEmpty()) {
				texts.add(((Label) control).getText());
			} else if (control instanceof CLabel && ((CLabel) control).getText() != null) {
				texts.add(((CLabel) control).getText());
			} else if (control instanceof StyledText) {
				texts.add(((StyledText) control).getText());
			}
		}
		return texts;
	}

	public static List<Control> descendants(Composite composite) {
		List<Control> all = new ArrayList<>();
		// Pre-order: each child comes before its own children.
		for (Control child : composite.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				all.addAll(descendants((Composite) child));
			}
		}
		return all;
	}

	public static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		// Read through a UTF-8 reader rather than Properties.load(InputStream), which assumes
		// ISO-8859-1, so non-Latin values come through intact.
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			properties.load(in);
		}
		return properties;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void write(File file, String text) throws IOException {
		// Creates missing parent folders and replaces any existing file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
