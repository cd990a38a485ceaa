/* Replacement for com.drametia.basic.resource (outside library, not served): only the members this project calls. */
package com.drametia.basic.resource.cursor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Sets the cursor of the control under the mouse.
 */
public class CursorManager {

	/** Hand cursor on the control under the mouse. */
	public static void setCursorHand() {
		Display display = Display.getCurrent();
		if (display == null) {
			return;
		}
		Control control = display.getCursorControl();
		if (control != null && !control.isDisposed()) {
			control.setCursor(display.getSystemCursor(SWT.CURSOR_HAND));
		}
	}

	/** Back to the default (inherited) cursor on the control under the mouse. */
	public static void setCursorNull() {
		Display display = Display.getCurrent();
		if (display == null) {
			return;
		}
		Control control = display.getCursorControl();
		if (control != null && !control.isDisposed()) {
			control.setCursor(null);
		}
	}
}
