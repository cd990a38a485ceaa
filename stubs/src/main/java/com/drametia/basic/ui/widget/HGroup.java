/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Composite;

/** SWT group. */
public class HGroup extends Group {

	public HGroup(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
