/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.graphics.Color;

public class ColorUtils {

	public static final Color COLOR_WHITE = new Color(255, 255, 255);
	public static final Color COLOR_RED = new Color(255, 0, 0);
	public static final Color COLOR_BLUE = new Color(0, 0, 255);
}
