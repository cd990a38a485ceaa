/* Replacement for com.drametia.atom (outside library, not served): the OS helpers done for real on Linux. */
package com.drametia.atom.service.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.support.platform.PlatFormUtil;

public class LinuxOSSupportService implements IOSSupportService {

	@Override
	public boolean addSystemTrayAddition(Shell shell) {
		return shell.getDisplay().getSystemTray() != null;
	}

	@Override
	public void windowOnBottom(Shell shell) {
		if (shell != null && !shell.isDisposed()) {
			shell.setMinimized(true);
		}
	}

	@Override
	public void windowOnTop(Shell shell) {
		if (shell != null && !shell.isDisposed()) {
			shell.setMinimized(false);
			shell.forceActive();
		}
	}

	@Override
	public void invoke(String exe, String[] args) {
		List<String> cmd = new ArrayList<>();
		cmd.add(exe);
		cmd.addAll(Arrays.asList(args));
		File dir = new File(exe).getAbsoluteFile().getParentFile();
		try {
			new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File resolve(String path) {
		File f = new File(path);
		return f.isAbsolute() || path.contains(":/") ? f : new File(PlatFormUtil.getWorkBenchPath(), path);
	}

	private static void open(String target) {
		try {
			new ProcessBuilder("xdg-open", target).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void openFile(String file) {
		open(file.contains(":/") ? file : resolve(file).getPath());
	}

	@Override
	public void openInExplorer(String path) {
		File f = resolve(path);
		open((f.isDirectory() ? f : f.getParentFile()).getPath());
	}

	@Override
	public String getExecSuffix() {
		return "";
	}

	@Override
	public String getFileCreateTime(File file) {
		return LinuxMoleSupportService.creationTime(file);
	}

	@Override
	public int getScrollCount(Event event) {
		return event.count;
	}

	@Override
	public Rectangle getWindowRect(Control control) {
		return control.getDisplay().map(control.getParent(), null, control.getBounds());
	}
}
