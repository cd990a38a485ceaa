/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Composite;

/** SWT text field. */
public class HText extends Text {

	public HText(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
