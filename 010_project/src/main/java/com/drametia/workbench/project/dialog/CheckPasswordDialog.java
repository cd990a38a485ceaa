/*
 * Password prompt built on InputCommonDialog: the text field is masked, and the IInputValidator
 * passed in decides whether OK closes the dialog.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * 密码验证对话框
 *
 */
public class CheckPasswordDialog extends InputCommonDialog {

    public CheckPasswordDialog(Shell parentShell, String password, IInputValidator validator) {
	super(parentShell, "密码验证", "", "", validator);
    }

    @Override
    protected int getInputTextStyle() {
	return SWT.BORDER | SWT.PASSWORD;
    }

    @Override
    protected void validateInput() {
	String errorMessage = null;
	String txt = getText().getText();
	// While typing, a non-empty entry clears any error without consulting the validator; only an
	// empty field is passed to it.
	if (!StringUtil.isEmpty(txt)) {
	    setErrorMessage(null);
	    return;
	}
	if (getValidator() != null) {
	    errorMessage = getValidator().isValid(txt);
	}
	setErrorMessage(errorMessage);
    }

    @Override
    protected void okPressed() {
	String errorMessage = null;
	if (getValidator() != null) {
	    errorMessage = getValidator().isValid(getText().getText());
	}
	if (errorMessage == null) {
	    super.okPressed();
	    return;
	}
	setErrorMessage(errorMessage);
	// When the validator rejects the entry, the dialog stays open with the message shown and the
	// OK button enabled so the user can try again.
	btnOK.setEnabled(true);
    }

    @Override
    protected Point getInitialSize() {
	return DPIScaleUtils.scaleShellSize(400, 200);
    }

}
