/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Composite;

/** SWT label. */
public class HLabel extends Label {

	public HLabel(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
