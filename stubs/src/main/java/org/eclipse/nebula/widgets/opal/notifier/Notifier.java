/* Replacement for org.eclipse.nebula.widgets.opal (modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.notifier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/** A small pop-up in the bottom-right corner of the screen that fades out after a few seconds; a click closes it. */
public class Notifier {

	private static final int WIDTH = 320;
	private static final int HEIGHT = 110;
	private static final int DISPLAY_TIME = 4500;
	private static final int FADE_STEP = 40;
	private static final List<Shell> ACTIVE = new ArrayList<>();

	public static void notify(Shell parent, NotificationType type, String title, String text) {
		Display display = parent != null && !parent.isDisposed() ? parent.getDisplay() : Display.getDefault();
		if (Display.getCurrent() == display) {
			show(display, type, title, text);
		} else {
			display.asyncExec(() -> show(display, type, title, text));
		}
	}

	public static void notifySuccess(Shell parent, String text) {
		notify(parent, NotificationType.INFO, "成功", text);
	}

	private static void show(Display display, NotificationType type, String title, String text) {
		if (display.isDisposed()) {
			return;
		}
		final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL);
		shell.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		shell.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.addListener(SWT.Paint, e -> {
			Rectangle r = shell.getClientArea();
			e.gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
			e.gc.drawRectangle(0, 0, r.width - 1, r.height - 1);
		});
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 12;
		layout.marginHeight = 10;
		shell.setLayout(layout);

		Label icon = new Label(shell, SWT.NONE);
		icon.setImage(display.getSystemImage(type == null ? SWT.ICON_INFORMATION : type.systemIcon));
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		Label titleLabel = new Label(shell, SWT.NONE);
		titleLabel.setText(title == null ? "" : title);
		titleLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		Label textLabel = new Label(shell, SWT.WRAP);
		textLabel.setText(text == null ? "" : text);
		textLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		textLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Listener close = e -> shell.dispose();
		shell.addListener(SWT.MouseUp, close);
		icon.addListener(SWT.MouseUp, close);
		titleLabel.addListener(SWT.MouseUp, close);
		textLabel.addListener(SWT.MouseUp, close);
		shell.addListener(SWT.Dispose, e -> ACTIVE.remove(shell));

		Rectangle area = display.getPrimaryMonitor().getClientArea();
		int y = area.y + area.height - HEIGHT - 5;
		for (Shell other : ACTIVE) {
			if (!other.isDisposed()) {
				y = Math.min(y, other.getLocation().y - HEIGHT - 5);
			}
		}
		shell.setBounds(area.x + area.width - WIDTH - 5, Math.max(area.y, y), WIDTH, HEIGHT);
		ACTIVE.add(shell);
		shell.setVisible(true);
		display.timerExec(DISPLAY_TIME, () -> fade(shell, 255));
	}

	/** alpha is counted here: without a compositing manager setAlpha does nothing and getAlpha stays 255 */
	private static void fade(Shell shell, int previous) {
		if (shell.isDisposed()) {
			return;
		}
		int alpha = previous - 25;
		if (alpha <= 0) {
			shell.dispose();
			return;
		}
		shell.setAlpha(alpha);
		shell.getDisplay().timerExec(FADE_STEP, () -> fade(shell, alpha));
	}
}
