/*
 * Prepares, for each test, a workbench folder and the services the program wires up before its
 * window opens. The constructor sets the home and workbench path properties, copies three shipped
 * files, names the system parameter file, initialises MainAppType and CommandArgsParse, and writes
 * a launcher script that starts MainApp in a separate JVM. startIpc must run before tests that
 * launch main applications, since those processes reach back through the port it records; stopIpc
 * ends them. waitFor and pump drive the display from the test thread.
 */
package com.drametia.workbench;

import com.alibaba.fastjson.JSON;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.comm.mainapp.MainAppType;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.stubs.mainapp.MainApp;
import com.drametia.support.sharememeory.SMServer;
import com.drametia.support.sharememeory.service.SMServiceFactory;
import com.drametia.workbench.command.CommandArgsParse;
import com.drametia.workbench.communication.MainAppClientInvocation;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A workbench folder for one test class (each runs in its own JVM), set up as the program sets it up before its
 * window opens: the shipped projectType.xml, version and sign-in settings, the system parameters, the
 * main-application stand-in as WB/MainApp/mainapp (started as a real process, without a window), the IPC server
 * serving PrivilegeHandle with the IMainAppComm proxy, and the extension registry read from plugin.xml files (in
 * Equinox the platform reads them).
 */
public class TestWorkbench {

	public final File root;

	public final Display display = Display.getDefault();

	private SMServer server;

	public TestWorkbench(File dir) throws IOException {
		root = dir;
		// Set first, so the later setup and the code under test resolve the home and workbench
		// folders inside dir.
		System.setProperty("user.home", new File(dir, "home").getPath());
		System.setProperty("workbench.path", dir.getPath());
		for (String name : new String[] { "projectType.xml", "version.properties", "UserData/login.properties" }) {
			File to = new File(dir, name);
			to.getParentFile().mkdirs();
			// Copies from ../workbench relative to the working directory, overwriting any existing
			// file; the UserData folder is created just before.
			Files.copy(Paths.get("../workbench", name), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Only the folder is made; the parameter file is named here but not written.
		File sys = new File(dir, "系统参数");
		sys.mkdirs();
		GlobalParams.setDefSysParamFile(new File(sys, "SystemParam.properties"));
		MainAppType.init(dir.getPath());
		CommandArgsParse.setDisplay(display);
		File launcher = new File(dir, "MainApp/mainapp");
		launcher.getParentFile().mkdirs();
		// The child JVM's classpath is the jar or class folder of MainApp, SMServer and the JSON
		// library, joined with the platform separator.
		String cp = codeSource(MainApp.class) + File.pathSeparator + codeSource(SMServer.class) + File.pathSeparator
				+ codeSource(JSON.class);
		// exec replaces the shell with the JVM, so the started process is MainApp itself; "$@"
		// passes the arguments on unchanged, and mainapp.home is the launcher's folder, where
		// mainAppLog looks for mainapp.log.
		Files.write(launcher.toPath(), ("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -Djava.awt.headless=true"
				+ " -Dmainapp.home='" + launcher.getParent() + "' -cp '" + cp + "' " + MainApp.class.getName() + " \"$@\"\n")
						.getBytes(StandardCharsets.UTF_8));
		launcher.setExecutable(true);
	}

	private static String codeSource(Class<?> c) {
		try {
			// The location of the jar or class folder, turned into a path through its URI; any
			// failure becomes unchecked.
			return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * As Application.configServiceFactory and ApplicationWorkbenchWindowAdvisor.startLauncherSMServer: the
	 * IMainAppComm proxy, and the server "HYWorkBench" whose port main applications get as -AP.
	 */
	public IMainAppComm startIpc() {
		IMainAppComm comm = (IMainAppComm) Proxy.newProxyInstance(IMainAppComm.class.getClassLoader(),
				new Class[] { IMainAppComm.class }, new MainAppClientInvocation(display));
		ServiceFactory.registerService(IMainAppComm.class, comm);
		SMServiceFactory.init(getClass().getClassLoader(), "com.drametia.workbench.communication");
		// Created with port 0; the port the started server actually listens on is read back and
		// stored in ApplicationInfo for the -AP argument.
		server = new SMServer("HYWorkBench", 0);
		server.start();
		ApplicationInfo.setPort(server.getListenedPort());
		return comm;
	}

	/** Ends the main applications still running (as an exit does) and the IPC server. */
	public void stopIpc() {
		IMainAppComm comm = ServiceFactory.createService(IMainAppComm.class);
		// Each step is skipped when its part was never set up, so stopIpc still runs after a
		// failed setUp.
		if (comm != null) {
			comm.applicationExit();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** The extension registry of this part's plugin.xml and the given test contributions (src/test/resources). */
	public static void registry(String... testPluginXmls) throws IOException {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		List<String> files = new ArrayList<String>();
		files.add("plugin.xml");
		for (String name : testPluginXmls) {
			files.add("src/test/resources/" + name);
		}
		for (String file : files) {
			try (InputStream in = new FileInputStream(file)) {
				// Every file is contributed under the workbench's own bundle name and named by its
				// path; the token is the key the registry was created with.
				registry.addContribution(in, ContributorFactorySimple.createContributor("com.drametia.workbench"), false, file,
						null, token);
			}
		}
		try {
			// setDefaultRegistryProvider throws a checked CoreException if this JVM already has a
			// provider; it is rethrown unchecked.
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A project file with the head ProjectHeadParser reads: "MZF00", a big-endian length, then
	 * "<Head>Version=..;SoftwareID=..;Survey=<Base64 of the GBK survey XML></Head>".
	 */
	public static File projectFile(File dir, String fileName, String softwareId, String name) throws IOException {
		// softwareId and name go in as given; the survey is encoded in GBK and then Base64, which
		// keeps that part of the head ASCII.
		String survey = "<Survey><surItems><SurItem lvl=\"1\" nm=\"工程名称\" val=\"" + name + "\"/>"
				+ "<SurItem lvl=\"1\" nm=\"总造价\" val=\"1000.5\"/></surItems></Survey>";
		String head = "<Head>Version=1.0;SoftwareID=" + softwareId + ";Survey="
				+ java.util.Base64.getEncoder().encodeToString(survey.getBytes("GBK")) + "</Head>";
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeBytes("MZF00");
		// writeInt is big-endian, and head.length() counts chars while writeBytes writes one byte
		// per char, so the length matches the bytes written as long as softwareId is ASCII.
		out.writeInt(head.length());
		out.writeBytes(head);
		// Four bytes of body follow the head.
		out.writeBytes("body");
		dir.mkdirs();
		File file = new File(dir, fileName);
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	/** What the main-application stand-in logged (one line per request). */
	public String mainAppLog() {
		File log = new File(root, "MainApp/mainapp.log");
		try {
			// Empty until MainApp has written its log.
			return log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Runs the event loop until the condition holds; false after the timeout. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				try {
					// Sleeps 20 ms between polls when no event is pending, so the condition is
					// rechecked at least that often.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and gives up as a timeout would.
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		return true;
	}

	public void pump() {
		// Dispatches events for about 200 ms; the condition never holds.
		waitFor(() -> false, 200);
	}

	/** The controls of the given type under parent, depth first. */
	public static <T extends Control> List<T> find(Control parent, Class<T> type) {
		List<T> result = new ArrayList<T>();
		// parent itself is included when it matches, ahead of its descendants.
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
