/*
 * getCenterInitialLocation picks a reference shell and centres on it, or falls back to
 * getDesktopCenterInitialLocation when no shell is usable. Both go through centre, and only the
 * shell case then clamps the result onto that shell's monitor.
 */
package com.drametia.workbench.commui.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Initial dialog locations.
 */
public class DialogUtil {

	/**
	 * Top-left corner that centres a window of the given size on the active shell (the workbench
	 * window when there is one), or on the desktop when no shell is open.
	 */
	public static Point getCenterInitialLocation(Point initialSize) {
		// Uses the current thread's display if it has one, otherwise the default display.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		// ShellUtils is consulted only while the workbench runs; otherwise the display's active
		// shell is used.
		Shell shell = PlatformUI.isWorkbenchRunning() ? ShellUtils.getActiveShell() : display.getActiveShell();
		// A hidden or disposed shell gives no useful bounds, so both cases fall back to the
		// desktop.
		if (shell == null || shell.isDisposed() || !shell.isVisible()) {
			return getDesktopCenterInitialLocation(initialSize);
		}
		Rectangle area = shell.getBounds();
		Point location = centre(area, initialSize);
		// Clamping keeps the dialog on the shell's monitor, for example when the shell sits near a
		// screen edge.
		return keepOnMonitor(shell.getMonitor(), location, initialSize);
	}

	/**
	 * Top-left corner that centres a window of the given size on the primary monitor.
	 */
	public static Point getDesktopCenterInitialLocation(Point initialSize) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Monitor monitor = display.getPrimaryMonitor();
		// The client area excludes task bars; the whole display area is used when there is no
		// primary monitor.
		Rectangle area = monitor != null ? monitor.getClientArea() : display.getClientArea();
		return centre(area, initialSize);
	}

	private static Point centre(Rectangle area, Point size) {
		// A window larger than the area is not pushed before its start: with width 800 and size
		// 1000, (800-1000)/2 = -100 is raised to 0, so x = area.x.
		int x = area.x + Math.max(0, (area.width - size.x) / 2);
		int y = area.y + Math.max(0, (area.height - size.y) / 2);
		return new Point(x, y);
	}

	private static Point keepOnMonitor(Monitor monitor, Point location, Point size) {
		if (monitor == null) {
			return location;
		}
		Rectangle area = monitor.getClientArea();
		// Example: area x 0 and width 1920, size 600, location 1500: min(1500, 1320) = 1320, so
		// the right edge stays on the monitor; for a window wider than the area, the outer max
		// pins it to area.x.
		int x = Math.max(area.x, Math.min(location.x, area.x + area.width - size.x));
		int y = Math.max(area.y, Math.min(location.y, area.y + area.height - size.y));
		return new Point(x, y);
	}
}
