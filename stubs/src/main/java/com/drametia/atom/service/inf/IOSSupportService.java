/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import java.io.File;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Operating-system helpers. */
public interface IOSSupportService {

	/** true when the desktop has a system tray the shell may minimise to */
	boolean addSystemTrayAddition(Shell shell);

	void windowOnBottom(Shell shell);

	void windowOnTop(Shell shell);

	/** starts the program exe with the arguments */
	void invoke(String exe, String[] args);

	/** opens the file or URL with the desktop's program for it */
	void openFile(String file);

	void openInExplorer(String path);

	/** suffix of executables on this OS ("" on Linux) */
	String getExecSuffix();

	/** creation time "yyyy-MM-dd HH:mm:ss" */
	String getFileCreateTime(File file);

	int getScrollCount(Event event);

	Rectangle getWindowRect(Control control);
}
