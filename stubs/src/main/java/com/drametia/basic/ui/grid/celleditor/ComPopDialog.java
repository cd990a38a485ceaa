/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.celleditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/** A borderless, modeless pop-up at a given screen position that closes when it loses activation. */
public class ComPopDialog extends Dialog {

	private Point iniPosition;

	public ComPopDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.NO_TRIM | SWT.TOOL | SWT.ON_TOP);
		setBlockOnOpen(false);
	}

	/** Top-left corner of the pop-up in display coordinates. */
	public void setIniPosition(Point iniPosition) {
		this.iniPosition = iniPosition;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.addListener(SWT.Deactivate, e -> closeLater(newShell));
		Listener outsideClick = e -> {
			if (e.widget instanceof Control && ((Control) e.widget).getShell() != newShell) {
				closeLater(newShell);
			}
		};
		newShell.getDisplay().addFilter(SWT.MouseDown, outsideClick);
		newShell.addListener(SWT.Dispose, e -> e.display.removeFilter(SWT.MouseDown, outsideClick));
	}

	private void closeLater(Shell shell) {
		shell.getDisplay().asyncExec(() -> {
			if (!shell.isDisposed()) {
				close();
			}
		});
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.addPaintListener(e -> paintDialogControl(composite));
		return composite;
	}

	/** Paints the pop-up's frame on its dialog area; a one-pixel grey border by default. */
	protected void paintDialogControl(Composite composite) {
		GC gc = new GC(composite);
		try {
			Rectangle area = composite.getClientArea();
			gc.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawRectangle(0, 0, area.width - 1, area.height - 1);
		} finally {
			gc.dispose();
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return iniPosition != null ? iniPosition : super.getInitialLocation(initialSize);
	}
}
