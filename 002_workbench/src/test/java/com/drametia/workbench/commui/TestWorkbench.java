/*
 * Builds a throwaway workbench folder for one test and gives the test hands on SWT. The
 * constructor points user.home and workbench.path into the given directory, copies the named
 * shipped files from ../workbench keeping their relative paths, and points atom GlobalParams at a
 * fresh system parameter file with defaults written. It then registers a proxy IMainAppComm that
 * logs each method name it is called with. It must run before the code under test reads parameters
 * or looks up the main application. The static helpers then drain the event loop, walk the control
 * tree, pick buttons by label and position, and fire Selection as a click would.
 */
package com.drametia.workbench.commui;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IMainAppComm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * A workbench folder for one test class (each runs in its own JVM): the system parameters, the
 * given files of the shipped workbench folder, and a main application that records the calls made
 * to it.
 */
public class TestWorkbench {

	/**
	 * The temporary directory everything is written under; tests build expected file paths from
	 * it.
	 */
	public final File root;

	/** Calls made to the main application, by method name. */
	public final List<String> mainAppCalls = Collections.synchronizedList(new ArrayList<String>());

	public TestWorkbench(File dir, String... shippedFiles) throws IOException {
		root = dir;
		// Moving the home directory keeps anything the code writes under the user's home, such as
		// desktop file associations, inside the temporary folder.
		System.setProperty("user.home", new File(dir, "home").getPath());
		System.setProperty("workbench.path", dir.getPath());
		for (String name : shippedFiles) {
			File to = new File(dir, name);
			to.getParentFile().mkdirs();
			// The source path is relative to the working directory, so tests must run from a
			// module folder next to workbench; Files.copy throws if the target already exists, so
			// each name may appear only once.
			Files.copy(Paths.get("../workbench", name), to.toPath());
		}
		File sys = new File(dir, "系统参数");
		sys.mkdirs();
		// The file is set before initDefaultConfig so the defaults are written into this folder
		// and not the real one.
		GlobalParams.setDefSysParamFile(new File(sys, WorkbenchGlobalParams.CONFIG_FILE));
		WorkbenchGlobalParams.getParams().initDefaultConfig();
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, (proxy, method, args) -> {
					mainAppCalls.add(method.getName());
					Class<?> type = method.getReturnType();
					// Each call is logged, then answered with a neutral value: false for boolean,
					// 0 for int and null for anything else, so code asking the main application
					// gets no for yes/no questions.
					return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
				}));
	}

	/** Runs the event loop until it is idle. */
	public static void pump() {
		Display display = Display.getDefault();
		// Five rounds rather than one, because a dispatched event can post more work after
		// readAndDispatch first returned false.
		for (int i = 0; i < 5; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
		}
	}

	/** The controls of the given type under parent, depth first. */
	public static <T extends Control> List<T> find(Control parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		// The parent itself counts, and matches come in depth-first pre-order, which tests rely on
		// when they take get(0) or the last element.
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

	/** The n-th check box, radio or push button under parent labelled text. */
	public static Button button(Control parent, String text, int n) {
		List<Button> found = new ArrayList<Button>();
		for (Button button : find(parent, Button.class)) {
			if (text.equals(button.getText())) {
				found.add(button);
			}
		}
		// With fewer than n+1 matches this throws IndexOutOfBoundsException, which fails the
		// calling test.
		return found.get(n);
	}

	/** The n-th flat button under parent labelled text. */
	public static ChipsButtonEx chips(Control parent, String text, int n) {
		List<ChipsButtonEx> found = new ArrayList<ChipsButtonEx>();
		for (ChipsButtonEx button : find(parent, ChipsButtonEx.class)) {
			if (text.equals(button.getText())) {
				found.add(button);
			}
		}
		return found.get(n);
	}

	/** Ticks or picks the button as a click does. */
	public static void select(Button button, boolean selected) {
		// SWT's setSelection fires no event, so the Selection notification is sent by hand to run
		// the listeners a real click would.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Presses the button. The message the code shows after a save looks for the workbench window
	 * (ShellUtils, CommonDialog); outside the workbench that lookup fails once the save is done.
	 */
	public static void press(Control button) {
		try {
			button.notifyListeners(SWT.Selection, new Event());
		} catch (IllegalStateException noWorkbench) {
			// Only this one message is tolerated; any other IllegalStateException fails the
			// assertion and so the test.
			assertEquals("Workbench has not been created yet.", noWorkbench.getMessage());
		}
	}
}
