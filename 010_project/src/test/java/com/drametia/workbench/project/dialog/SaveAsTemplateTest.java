/*
 * Tests SaveAsTemplateDialog and CheckPasswordAction. The first test shows the template dialog,
 * reads its first HTipText and presses OK from code; the second answers two password dialogs in
 * advance with DialogDriver and runs CheckPasswordAction against the MD5 of "123".
 */
package com.drametia.workbench.project.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.basic.ui.widget.HTipText;
import com.drametia.support.encrypt.MD5Util;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.project.DialogDriver;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.action.CheckPasswordAction;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 保存为模板 asks for the password of a protected project, then for the template folder and name. */
public class SaveAsTemplateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		shell = TestWorkbench.shell();
		shell.open();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void templateGoesToTheTemplateFolderWithItsExtension() {
		SaveAsTemplateDialog dialog = new SaveAsTemplateDialog(shell, "综合楼.mqd");
		DialogDriver.show(dialog);
		HTipText name = TestWorkbench.find(dialog.getShell(), HTipText.class).get(0);
		// The name field starts with the project name without .mqd, and the default template
		// folder is 工程模板 under the TestWorkbench root.
		assertEquals("综合楼", name.getText());
		File templates = new File(wb.root, "工程模板");
		assertEquals(templates.getPath(), WorkbenchGlobalParams.getParams().getProperty("PROJECT_TEMPLATE_DEFAULT"));

		// "住宅楼 .mqt" gives 住宅楼.mqt in the template folder: the space before the extension is
		// dropped and the typed extension kept once.
		name.setText("住宅楼 .mqt");
		dialog.okPressed();
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals(new File(templates, "住宅楼.mqt").getPath(), dialog.getTemplatePath());
	}

	@Test
	public void passwordMustMatchTheHeader() throws Throwable {
		// run receives the password as its MD5, and the typed text must match it.
		String password = MD5Util.getMD5("123");
		// A one-element array lets the lambda record a value the test checks after the dialog
		// closes.
		boolean[] stillOpen = new boolean[1];
		// First dialog: 124 and OK must keep the dialog open, then 123 and OK, so run returns
		// true. Second dialog: Cancel, so run returns false.
		DialogDriver driver = DialogDriver.answer(d -> {
			DialogDriver.type(d, 0, "124");
			DialogDriver.press(d, IDialogConstants.OK_ID);
			stillOpen[0] = d.getShell() != null && !d.getShell().isDisposed();
			DialogDriver.type(d, 0, "123");
			DialogDriver.press(d, IDialogConstants.OK_ID);
		}, d -> DialogDriver.press(d, IDialogConstants.CANCEL_ID));
		assertTrue(new CheckPasswordAction().run(password));
		assertTrue("a wrong password keeps the dialog open", stillOpen[0]);
		assertFalse(new CheckPasswordAction().run(password));
		driver.check();
	}
}
