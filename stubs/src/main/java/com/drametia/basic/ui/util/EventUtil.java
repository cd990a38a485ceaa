/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EventUtil {

	/**
	 * Dragging with the left button on the composite (and, when withChildren is set, on its
	 * descendants) moves the shell; used for shells without a title bar.
	 */
	public static void addMoveEvent(Shell shell, Composite composite, boolean withChildren) {
		if (shell == null || composite == null || composite.isDisposed()) {
			return;
		}
		Point[] start = new Point[1];
		Listener listener = e -> {
			switch (e.type) {
			case SWT.MouseDown:
				if (e.button == 1) {
					start[0] = new Point(e.x, e.y);
				}
				break;
			case SWT.MouseMove:
				if (start[0] != null && !shell.isDisposed() && !shell.getMaximized()) {
					Point loc = shell.getLocation();
					shell.setLocation(loc.x + e.x - start[0].x, loc.y + e.y - start[0].y);
				}
				break;
			case SWT.MouseUp:
				start[0] = null;
				break;
			default:
				break;
			}
		};
		addMoveListener(composite, listener);
		if (withChildren) {
			for (Control child : composite.getChildren()) {
				addTree(child, listener);
			}
		}
	}

	private static void addTree(Control control, Listener listener) {
		addMoveListener(control, listener);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				addTree(child, listener);
			}
		}
	}

	private static void addMoveListener(Control control, Listener listener) {
		control.addListener(SWT.MouseDown, listener);
		control.addListener(SWT.MouseMove, listener);
		control.addListener(SWT.MouseUp, listener);
	}

	/**
	 * Lets the text take only a non-negative decimal number (digits and one point).
	 */
	public static void addDigitKeyListener(Text text) {
		text.addVerifyListener(e -> {
			String current = text.getText();
			String result = current.substring(0, e.start) + e.text + current.substring(e.end);
			e.doit = result.isEmpty() || result.matches("\\d*(\\.\\d*)?");
		});
	}

	/**
	 * For a key listener: lets digits, one decimal point and editing keys through, blocks other
	 * characters.
	 */
	public static void inputDigit(KeyEvent e) {
		char c = e.character;
		if (c == 0 || Character.isISOControl(c) || Character.isDigit(c)) {
			return;
		}
		if (c == '.' && e.widget instanceof Text && !((Text) e.widget).getText().contains(".")) {
			return;
		}
		e.doit = false;
	}
}
