/*
 * Opens an InputCommonDialog without blocking, with a validator that rejects blank names. It then
 * finds the dialog's text fields and its first flat button in widget order and checks two states.
 * While the input is blank, the last Text shows the validator's message in red and OK is disabled;
 * once the input is valid, the line clears and OK is enabled.
 */
package com.drametia.workbench.commui.dialog;

import static com.drametia.workbench.commui.TestWorkbench.find;
import static com.drametia.workbench.commui.TestWorkbench.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.workbench.commui.TestWorkbench;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The validator's message shows in the dialog's red error line, and OK is enabled only while the
 * input is valid.
 */
public class InputCommonDialogTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private InputCommonDialog dialog;

	@After
	public void tearDown() {
		// Closes the shell the test left open so it does not linger on the shared Display into
		// later tests.
		dialog.close();
	}

	@Test
	public void validatorErrorShowsInRedAndDisablesOk() throws Exception {
		// the title strip shows the application name
		new TestWorkbench(temp.getRoot(), "version.properties");
		dialog = new InputCommonDialog(null, "新增项目特征", "请输入新的项目特征名称", "",
				value -> value.trim().isEmpty() ? "名称不能为空" : null);
		// Non-blocking, so open returns at once and the test runs the event loop itself through
		// pump.
		dialog.setBlockOnOpen(false);
		dialog.open();
		pump();
		List<Text> texts = find(dialog.getShell(), Text.class);
		// In depth-first order the input field comes first and the error line last.
		Text input = texts.get(0);
		Text error = texts.get(texts.size() - 1);
		ChipsButtonEx ok = find(dialog.getShell(), ChipsButtonEx.class).get(0);
		assertEquals("确认", ok.getText());
		assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_RED), error.getForeground());

		// Text.setText sends a Modify event synchronously, so the validator has already run when
		// the next assertion reads the error line.
		input.setText(" ");
		assertEquals("名称不能为空", error.getText());
		assertFalse(ok.isEnabled());
		input.setText("墙体");
		// Trimmed, so the check holds whether the cleared line is left blank or filled with
		// spaces.
		assertEquals("", error.getText().trim());
		assertTrue(ok.isEnabled());
	}
}
