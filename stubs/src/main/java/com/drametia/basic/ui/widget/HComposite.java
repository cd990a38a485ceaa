/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite base with small helpers: labels, a message box on its shell, a full refresh.
 */
public class HComposite extends Composite {

	public HComposite(Composite parent, int style) {
		super(parent, style);
	}

	public Label createLabel(Composite parent, String text) {
		HLabel label = new HLabel(parent, SWT.NONE);
		label.setText(text == null ? "" : text);
		return label;
	}

	public void openInformation(String message) {
		MessageDialog.openInformation(getShell(), "提示", message);
	}

	/** Lays out and repaints this composite and everything in it. */
	public void refreshAll() {
		layout(true, true);
		redraw();
	}
}
