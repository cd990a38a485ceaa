/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * JFace dialog base: centred on the active shell, with a hook to paint the finished contents.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		paintDialogControl((Composite) control);
		return control;
	}

	/** Called once the dialog area and button bar exist; subclasses set colours here. */
	protected void paintDialogControl(Composite composite) {
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return DialogUtil.getCenterInitialLocation(initialSize);
	}
}
