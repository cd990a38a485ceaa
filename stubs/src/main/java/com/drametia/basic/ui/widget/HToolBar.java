/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Composite;

/** SWT tool bar. */
public class HToolBar extends ToolBar {

	public HToolBar(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
