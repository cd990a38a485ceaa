/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/** SWT sash form. */
public class HSashForm extends SashForm {

	public HSashForm(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
