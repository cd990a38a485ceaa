/*
 * Wraps JFace's InputDialog in the workbench look: a title strip above the inherited prompt, input
 * text and error text, white backgrounds, red error text, and two ChipsButtonEx buttons in place
 * of the default ones. The OK button's enabled state follows the validator, because
 * setErrorMessage enables it only when the message is null. Pressing Enter in the input text
 * triggers OK while that button is enabled. Pressing Enter or Esc while the OK button has focus
 * triggers OK or Cancel. Both listeners read btnOK, so createButtonsForButtonBar has to run before
 * either can act on it.
 */
package com.drametia.workbench.commui.dialog;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 输入框公用对话框
 * 
 */
public class InputCommonDialog extends InputDialog {
	/**
	 * Assigned in createButtonsForButtonBar and null until then, which is why setErrorMessage
	 * checks for null.
	 */
	protected ChipsButtonEx btnOK;
	

	/**
	 * 
	 * @param parentShell
	 * @param dialogTitle
	 *            标题
	 * @param dialogMessage
	 *            提示语
	 * @param initialValue
	 *            初始化值
	 * @param validator
	 *            验证器
	 */
	public InputCommonDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		// Replaces the inherited style as a whole rather than adding a flag, so the shell keeps
		// only application modality.
		setShellStyle(SWT.APPLICATION_MODAL);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// getShell().getText() already holds the title, since JFace configures the shell before it
		// builds the dialog area.
		new DiaLogTitleComposite(parent, SWT.NONE, getShell().getText());
		Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		// The inherited prompt, text and error controls are built inside the wrapper composite
		// rather than directly on parent.
		Control comp =  super.createDialogArea(composite);
		comp.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		ColorUtils.setControlBackground(composite, WorkbenchColorConstants.WHITE_COLOR);
		getErrorMessageText().setForeground(ResourceManager.getSystemColor(SWT.COLOR_RED));
		addListener();
		// Returns the wrapper, not the inherited area, so the wrapper is the control that fills
		// the dialog.
		return composite;
	}

	/**
	 * The error text InputDialog keeps private: the last control beside the input text.
	 */
	protected Text getErrorMessageText() {
		Control[] children = getText().getParent().getChildren();
		// Relies on InputDialog creating the error text after the input text in the same
		// composite; if another control were added there later, it would be returned and the cast
		// could fail.
		return (Text) children[children.length - 1];
	}

	protected void addListener() {
		this.getText().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter submits only while btnOK is enabled, that is, while the validator reports
				// no error.
				if(e.keyCode == SWT.CR) {
					if(btnOK.isEnabled()) {
						InputCommonDialog.this.buttonPressed(IDialogConstants.OK_ID);
					}
				}
			}
		});
	}

	@Override
	
	protected Control createButtonBar(Composite parent) {
		parent.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		Composite btnContrl = (Composite) super.createButtonBar(parent);
		btnContrl.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		return btnContrl;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;
		// Each numColumns++ widens the bar's grid by one column per button, as Dialog.createButton
		// would; without it the two buttons would stack on separate rows.
		parent.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		btnOK = WidgetFactory.createChipsButtonEx(parent, "确认", e -> {
			buttonPressed(IDialogConstants.OK_ID);
		});
		// Must follow the assignment of btnOK, because addKeyAdapter registers on that button.
		addKeyAdapter();
		((GridLayout) parent.getLayout()).numColumns++;
		WidgetFactory.createChipsButtonEx(parent, "取消", e -> buttonPressed(IDialogConstants.CANCEL_ID));
		// Takes over what InputDialog's own button setup does: it focuses the text and preselects
		// any initial value, so typing replaces it.
		getText().setFocus();
		if (getValue() != null) {
			getText().setText(getValue());
			getText().selectAll();
		}
		
	}
	@Override
	public void setErrorMessage(String errorMessage) {
		super.setErrorMessage(errorMessage);
		// Before the buttons exist, only the inherited error text is updated.
		if (btnOK != null)
			btnOK.setEnabled(errorMessage == null);
	}
	public void addKeyAdapter() {
		btnOK.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Compares the typed character, so Enter and Esc are caught only while btnOK has
				// keyboard focus.
				if (e.character == SWT.CR) {
					buttonPressed(IDialogConstants.OK_ID);
				} else if (e.character == SWT.ESC) {
					buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}
		});
	}
	
}
