/*
 * answer queues the steps and starts a 50 ms display timer. Each poll re-arms itself while steps
 * remain and picks the first visible shell, not seen before, whose data is a JFace Dialog; that
 * dialog goes to the next step. Timers fire only while an event loop runs, such as the one a
 * blocking open() runs. check must be called after the code under test returns.
 */
package com.drametia.workbench.project;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Answers the dialogs a user would answer: each step handles the next JFace dialog that opens, in
 * order, while the code under test waits in the dialog's own event loop.
 */
public class DialogDriver {

	public interface Step {
		void handle(Dialog dialog) throws Exception;
	}

	private final Deque<Step> steps = new ArrayDeque<Step>();

	/**
	 * Shells already handed to a step, so a dialog that stays open across polls is answered only
	 * once.
	 */
	private final Set<Shell> seen = new HashSet<Shell>();

	private final Display display = Display.getDefault();

	private Throwable failure;

	public static DialogDriver answer(Step... steps) {
		DialogDriver driver = new DialogDriver();
		for (Step step : steps) {
			driver.steps.add(step);
		}
		driver.display.timerExec(50, driver::poll);
		return driver;
	}

	private void poll() {
		if (steps.isEmpty()) {
			return;
		}
		// Re-armed before the step runs, so a step that blocks, for example by opening a nested
		// dialog, still lets later polls find the next one.
		display.timerExec(50, this::poll);
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && shell.getData() instanceof Dialog && seen.add(shell)) {
				try {
					steps.poll().handle((Dialog) shell.getData());
				} catch (Throwable e) {
					// The step is used up either way. If several steps fail, only the last failure
					// is kept and rethrown by check.
					failure = e;
				}
				// At most one dialog is handled per tick.
				return;
			}
		}
	}

	/** Fails the test when a step failed or a dialog it waited for never opened. */
	public void check() throws Throwable {
		int left = steps.size();
		// Clearing the steps also ends the timer chain, because the next poll returns at once on
		// an empty queue.
		steps.clear();
		if (failure != null) {
			throw failure;
		}
		if (left > 0) {
			throw new AssertionError(left + " dialog(s) never opened");
		}
	}

	/**
	 * Shows a dialog of 002's CommonDialog family without blocking (its open() needs a running
	 * workbench for a perspective listener).
	 */
	public static void show(Dialog dialog) {
		dialog.setBlockOnOpen(false);
		dialog.create();
		dialog.getShell().open();
		TestWorkbench.pump();
	}

	/** Types into the n-th text field of the dialog. */
	public static void type(Dialog dialog, int index, String text) {
		List<Text> texts = TestWorkbench.find(dialog.getShell(), Text.class);
		texts.get(index).setText(text);
	}

	/** Presses a button of the dialog (IDialogConstants.OK_ID, CANCEL_ID ...). */
	public static void press(Dialog dialog, int buttonId) throws Exception {
		// buttonPressed is protected on Dialog, so it is reached by reflection. It runs the
		// dialog's own button handling, as a click would.
		Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		pressed.setAccessible(true);
		pressed.invoke(dialog, buttonId);
	}
}
