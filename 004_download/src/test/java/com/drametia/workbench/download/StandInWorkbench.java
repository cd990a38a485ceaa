/*
 * Prepares a workbench folder for one test: it starts a ResourceServer on the sample data, copies
 * version.properties, and writes a system parameter file that points the download part at that
 * server. The workbench.path property and GlobalParams are process-wide, so the instance made last
 * applies to everything that reads them. waitFor is how tests wait for downloads while still
 * running the SWT event loop.
 */
package com.drametia.workbench.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.stubs.servers.ResourceServer;

/**
 * A workbench folder for one test class (each runs in its own JVM) whose system parameters point the download part
 * at the resource server stand-in (stubs/servers), started here on a free loopback port.
 */
public class StandInWorkbench {

	/** The sample data shipped with the stand-in. */
	public static final File SAMPLE = new File("../stubs/servers/sample");

	/**
	 * Workbench folder passed in; file resolves paths against it.
	 */
	public final File root;

	public final ResourceServer server;

	/** params: more system parameters, "KEY=value". */
	public StandInWorkbench(File dir, File sample, long bytesPerSecond, String... params) throws Exception {
		root = dir;
		// Port 0 lets the server choose a free port; getBaseUrl then reports it.
		server = new ResourceServer(sample, 0, bytesPerSecond);
		// Code that reads workbench.path finds the workbench in dir.
		System.setProperty("workbench.path", dir.getPath());
		Files.copy(Paths.get("../workbench/version.properties"), new File(dir, "version.properties").toPath());
		Properties props = new Properties();
		// All three server entries use the one server's base URL; only the suffix differs.
		props.setProperty("ON_WEB_SERVICE", "true");
		props.setProperty("QUAKE_SEVER", server.getBaseUrl());
		props.setProperty("ALIYUN_SEVER", server.getBaseUrl() + ResourceServer.FILES);
		props.setProperty("HOME_SEVER", server.getBaseUrl() + "/");
		for (String param : params) {
			// Split at the first '=', so "A=b=c" sets A to "b=c"; a param with no '=' makes
			// substring throw. Extra params come last and so override the defaults above.
			props.setProperty(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
		}
		// The parameter file goes under 系统参数 in the workbench.
		File file = new File(dir, "系统参数/SystemParam.properties");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// Properties.store escapes non-Latin-1 characters, which GlobalParams then reads back
			// from this file.
			props.store(out, null);
		}
		// Points GlobalParams at the file just written.
		GlobalParams.setDefSysParamFile(file);
	}

	public File file(String relativePath) {
		return new File(root, relativePath);
	}

	/** Runs the event loop until the condition holds or 30 s have passed; the condition's last answer. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Must run on the display's thread, since readAndDispatch is called here.
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// The deadline is checked only after the condition fails, so a condition that holds at
			// the last check still returns true.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// When no event is waiting, sleeps 20 ms instead of spinning.
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return true;
	}
}
