/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.workbench;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ViewInternalUtil {

	private static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			window = windows.length > 0 ? windows[0] : null;
		}
		return window == null ? null : window.getActivePage();
	}

	/** Opens the view or brings it to the front; failures are printed. */
	public static void showView(String viewID) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return;
		}
		try {
			page.showView(viewID);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/** The open (already created) view with this id and secondary id (blank = none), else null. */
	public static IViewPart getViewPart(String id, String secondaryId) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}
		String secondary = secondaryId == null || secondaryId.trim().isEmpty() ? null : secondaryId;
		IViewReference ref = page.findViewReference(id, secondary);
		return ref == null ? null : ref.getView(false);
	}
}
