/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/** SWT custom combo. */
public class CComboEx extends CCombo {

	public CComboEx(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
