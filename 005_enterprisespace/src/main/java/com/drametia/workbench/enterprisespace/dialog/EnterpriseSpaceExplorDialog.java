/*
 * Modal, resizable dialog that fills its whole area with an explorer composite and has no OK or
 * Cancel buttons. It opens at 1024 by 600, centred through the dialog utility, with a fixed title.
 */
package com.drametia.workbench.enterprisespace.dialog;

import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceToolBarComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EnterpriseSpaceExplorDialog extends Dialog {

	public EnterpriseSpaceExplorDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite cmpContainer = (Composite) super.createDialogArea(parent);
		// The single explorer composite is the only child, so FillLayout stretches it over the
		// whole dialog area.
		cmpContainer.setLayout(new FillLayout()); // 填满

		// The composite is not kept in a field; it attaches to the container when built, and the
		// anonymous subclass supplies the toolbar by overriding createToolBar.
		new EnterpriseSpaceExplorerComposite(cmpContainer) {

			@Override
			protected EnterpriseSpaceToolBarComposite createToolBar(
					Composite cmpContainer) {
				EnterpriseSpaceToolBarComposite hmYunToolBarComposite = new EnterpriseSpaceToolBarComposite(
						cmpContainer);
				return hmYunToolBarComposite;
			}
			
		};
		return cmpContainer;
	}
	
	/**
	 * 取消buttonBar显示
	 */
	protected Control createButtonBar(Composite parent) {
		// Returning null leaves the dialog without a button bar, so it is closed from the window
		// trim.
		return null;
	}
	
	/**
	 * 设置窗口初始大小
	 */
	protected Point getInitialSize() {
		return new Point(1024, 600);
	}

	/**
	 * 设置窗口位置
	 */
	protected Point getInitialLocation(Point initialSize) {
		return DialogUtil.getCenterInitialLocation(initialSize);
	}
	
	/**
	 * 设置窗口标题
	 */
	protected void configureShell(Shell newShell) {
		newShell.setText("协同平台");
		super.configureShell(newShell);
	}
	
	/**
	 * 设置窗口样式
	 */
	protected int getShellStyle() {
		// MAX and RESIZE let the user enlarge the window, and APPLICATION_MODAL blocks the
		// application's other windows while the dialog is open.
		return  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE;
	}
}
