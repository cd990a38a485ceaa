/*
 * Sets up a workbench folder under dir in a fixed order. It redirects user.home and
 * workbench.path, copies projectType.xml and version.properties, and points the system parameters
 * at a new file before their defaults are set. Only after projectType.xml is in place does it
 * initialise MainAppType and write the sample projects. Last it creates an empty launcher and
 * registers a proxy as IMainAppComm that records every call. shell, pump and find are static
 * helpers shared by the UI tests.
 */
package com.drametia.workbench.project;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.comm.mainapp.MainAppType;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A workbench folder for one test class (each runs in its own JVM): projectType.xml and
 * version.properties of the shipped workbench, the system parameters, the sample project files and
 * an empty launcher of the main application, which a recorder answers as running.
 */
public class TestWorkbench {

	public final File root;

	public final File projects;

	/** Calls made to the main application: "method arg1 arg2 ...". */
	public final List<String> mainAppCalls = Collections.synchronizedList(new ArrayList<String>());

	public TestWorkbench(File dir) throws IOException {
		root = dir;
		// Code that writes under user.home now writes inside the test folder.
		System.setProperty("user.home", new File(dir, "home").getPath());
		System.setProperty("workbench.path", dir.getPath());
		// Copied from ../workbench relative to the working directory, so tests must run from a
		// module folder beside it.
		for (String name : new String[] { "projectType.xml", "version.properties" }) {
			Files.copy(Paths.get("../workbench", name), new File(dir, name).toPath());
		}
		File sys = new File(dir, "系统参数");
		sys.mkdirs();
		// Registered before initDefaultConfig, so the defaults are set up for this folder's
		// parameter file.
		GlobalParams.setDefSysParamFile(new File(sys, "SystemParam.properties"));
		WorkbenchGlobalParams.getParams().initDefaultConfig();
		// Comes after the copy, so projectType.xml already exists in dir.
		MainAppType.init(dir.getPath());
		SampleProjectFiles.main(new String[] { dir.getPath() });
		projects = new File(dir, "工程文件");
		new File(dir, "MainApp").mkdirs();
		new File(dir, "MainApp/mainapp").createNewFile();
		// Every call is recorded as its name plus Arrays.deepToString of its arguments; a call
		// m("x", 2) is recorded as "m [x, 2]". boolean methods return true only for hasMainAppRun,
		// int methods return 0, and everything else returns null.
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, (proxy, method, args) -> {
					mainAppCalls.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return "hasMainAppRun".equals(method.getName());
					}
					return type == int.class ? 0 : null;
				}));
	}

	public File file(String relativePath) {
		return new File(projects, relativePath);
	}

	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// A fixed size keeps the layout the same on every run.
		shell.setSize(1100, 700);
		return shell;
	}

	/** Runs the event loop until it is idle. */
	public static void pump() {
		Display display = Display.getDefault();
		// Five rounds, each draining the queue, so events posted while others are dispatched also
		// run before the helper returns.
		for (int i = 0; i < 5; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
		}
	}

	/** The controls of the given type under parent, depth first. */
	public static <T extends Control> List<T> find(Control parent, Class<T> type) {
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

}
