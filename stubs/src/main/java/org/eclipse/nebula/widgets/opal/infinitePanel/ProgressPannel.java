/* Replacement for org.eclipse.nebula.widgets.opal (Nebula Opal, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.infinitePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Creating it starts the work: a small modal panel over the shell shows runningText and a busy bar while
 * doTask() runs on a background thread (doTask reports failures with addMsg). Afterwards, on the UI thread:
 * with no message the panel shows successText for a moment and afterTask() runs; otherwise the panel
 * closes and the messages are shown. Create it on the UI thread.
 */
public abstract class ProgressPannel {

	private final List<String> msgs = new ArrayList<>();
	private final Shell panel;
	private final Label label;

	public ProgressPannel(Shell shell, String runningText, String successText) {
		Display display = shell != null && !shell.isDisposed() ? shell.getDisplay() : Display.getDefault();
		panel = shell != null && !shell.isDisposed() ? new Shell(shell, SWT.APPLICATION_MODAL | SWT.NO_TRIM | SWT.ON_TOP)
				: new Shell(display, SWT.APPLICATION_MODAL | SWT.NO_TRIM | SWT.ON_TOP);
		panel.setLayout(new GridLayout(1, false));
		label = new Label(panel, SWT.CENTER);
		label.setText(runningText == null ? "" : runningText);
		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelData.widthHint = 260;
		label.setLayoutData(labelData);
		ProgressBar bar = new ProgressBar(panel, SWT.INDETERMINATE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		panel.pack();
		Rectangle area = shell != null && !shell.isDisposed() ? shell.getBounds() : display.getPrimaryMonitor().getClientArea();
		Point size = panel.getSize();
		panel.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
		panel.open();

		Thread worker = new Thread(() -> {
			try {
				doTask();
			} catch (RuntimeException e) {
				addMsg(e.getMessage() == null ? e.toString() : e.getMessage());
			}
			if (!display.isDisposed()) {
				display.asyncExec(() -> finish(shell, successText));
			}
		}, "ProgressPannel");
		worker.setDaemon(true);
		worker.start();
	}

	private void finish(Shell shell, String successText) {
		List<String> failures;
		synchronized (msgs) {
			failures = new ArrayList<>(msgs);
		}
		if (!failures.isEmpty()) {
			panel.dispose();
			MessageDialog.openError(shell != null && !shell.isDisposed() ? shell : null, "提示", String.join("\n", failures));
			return;
		}
		if (!panel.isDisposed()) {
			label.setText(successText == null ? "" : successText);
			panel.getDisplay().timerExec(800, panel::dispose);
		}
		afterTask();
	}

	/** The work; runs off the UI thread. */
	public abstract void doTask();

	/** Runs on the UI thread after doTask when no message was added. */
	public void afterTask() {
	}

	/** Records a failure message; thread-safe. */
	public void addMsg(String msg) {
		synchronized (msgs) {
			msgs.add(msg);
		}
	}
}
