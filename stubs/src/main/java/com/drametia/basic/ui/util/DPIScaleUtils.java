/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Scaling of hand-set pixel sizes by the display's DPI against 96 DPI. SWT already scales by the
 * monitor zoom and then reports 96 DPI, so the factor is usually 1.
 */
public class DPIScaleUtils {

	public static final float SCALE = readScale();
	public static final boolean NEED_SCALE = SCALE != 1f;

	private static float readScale() {
		try {
			Display display = Display.getCurrent();
			if (display == null) {
				return 1f;
			}
			Point dpi = display.getDPI();
			return dpi.x > 0 ? dpi.x / 96f : 1f;
		} catch (RuntimeException e) {
			return 1f;
		}
	}

	public static int scaleSize(int size) {
		return Math.round(size * SCALE);
	}

	/** Same as scaleSize; used for sizes derived from font heights. */
	public static int decideSize(int size) {
		return Math.round(size * SCALE);
	}

	public static Point scaleShellSize(Point size) {
		return new Point(scaleSize(size.x), scaleSize(size.y));
	}

	public static Point scaleShellSize(int width, int height) {
		return new Point(scaleSize(width), scaleSize(height));
	}
}
