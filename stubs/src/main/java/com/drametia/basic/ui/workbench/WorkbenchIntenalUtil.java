/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.workbench;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class WorkbenchIntenalUtil {

	public static IWorkbench getActiveWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/** The active window as the internal type; null when no window is active. */
	public static WorkbenchWindow getActiveWorkbenchWindow() {
		return (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
