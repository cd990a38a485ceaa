/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class DialogUtil {

	/**
	 * Top-left corner that centres a window of the given size on the active shell, kept on its
	 * monitor; on the primary monitor when no shell is active.
	 */
	public static Point getCenterInitialLocation(Point initialSize) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Shell shell = display.getActiveShell();
		Rectangle area;
		Monitor monitor;
		if (shell != null && !shell.isDisposed() && shell.isVisible()) {
			area = shell.getBounds();
			monitor = shell.getMonitor();
		} else {
			monitor = display.getPrimaryMonitor();
			area = monitor != null ? monitor.getClientArea() : display.getClientArea();
		}
		int x = area.x + (area.width - initialSize.x) / 2;
		int y = area.y + (area.height - initialSize.y) / 2;
		if (monitor != null) {
			Rectangle m = monitor.getClientArea();
			x = Math.max(m.x, Math.min(x, m.x + m.width - initialSize.x));
			y = Math.max(m.y, Math.min(y, m.y + m.height - initialSize.y));
		}
		return new Point(x, y);
	}
}
