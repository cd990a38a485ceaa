/*
 * Hands out one FormToolkit per display, building a new one when none exists or the cached one
 * belongs to another display, and disposing each when its display is disposed.
 */
package com.drametia.workbench.enterprisespace.control;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The toolkit the explorer's tree and table are made with: one per display, disposed with it.
 */
public class WidgetUtil {

	private static FormToolkit toolkit;

	public static FormToolkit getToolkit() {
		Display display = Display.getDefault();
		if (toolkit == null || toolkit.getColors().getDisplay() != display) {
			final FormToolkit created = new FormToolkit(display);
			display.disposeExec(created::dispose);
			toolkit = created;
		}
		return toolkit;
	}
}
