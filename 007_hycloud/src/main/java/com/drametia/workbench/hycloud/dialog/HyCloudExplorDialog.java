/*
 * Shows the cloud quota library browser as a dialog. An HmYunExplorerComposite fills the dialog
 * area and supplies a plain HmYunToolBarComposite as its toolbar. The standard button bar is
 * suppressed, and the shell opens at a fixed size at the location given by DialogUtil.
 */
package com.drametia.workbench.hycloud.dialog;

import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;
import com.drametia.workbench.hycloud.yun.HmYunToolBarComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 云定额库浏览窗口
 */
public class HyCloudExplorDialog extends Dialog {
	
	public HyCloudExplorDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite cmpContainer = (Composite) super.createDialogArea(parent);
		// FillLayout lets the single explorer composite take up the whole dialog area.
		cmpContainer.setLayout(new FillLayout());
		
		new HmYunExplorerComposite(cmpContainer) {

			@Override
			protected HmYunToolBarComposite createToolBar(Composite cmpContainer) {
				
				HmYunToolBarComposite hmYunToolBarComposite = new HmYunToolBarComposite(cmpContainer);
				return hmYunToolBarComposite;
			}
			
		};
		
		return cmpContainer;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null means no button bar is created, so the dialog shows no OK or Cancel
		// buttons.
		return null;
	}

	@Override
	protected Point getInitialSize() {
		// The initial size is fixed at 1024 wide by 600 high, whatever the content.
		return new Point(1024, 600);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return DialogUtil.getCenterInitialLocation(initialSize);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		
		// The title is set before the superclass configures the shell.
		newShell.setText("示例平台");
		super.configureShell(newShell);
	}
	
	@Override
	protected int getShellStyle() {
		
		// APPLICATION_MODAL | BORDER | MAX | CLOSE | TITLE | RESIZE
		return 68720;
	}
	
}
