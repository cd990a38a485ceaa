/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ShellUtils {

	/** Shell of the active workbench window, else of the first one, else the display's active shell; may be null. */
	public static Shell getActiveShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			if (window != null && window.getShell() != null && !window.getShell().isDisposed()) {
				return window.getShell();
			}
		}
		Display display = Display.getCurrent();
		return display == null ? null : display.getActiveShell();
	}
}
