/*
 * Input dialog for work content whose text box is bordered, wrapping and scrollable in both
 * directions, fills the dialog area, and sits on a white background with a recolored error
 * message. configureShell cancels Return traversal on the shell so that pressing Enter does not
 * close the dialog.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class WorkContentInputCommonDialog extends InputCommonDialog {
	
	public WorkContentInputCommonDialog(Shell parentShell,String dialogTitle,String dialogMessage,String initialValue,IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Control comp = super.createDialogArea(parent);
		// Must follow the superclass call, which creates the text; filling both directions lets
		// the multi-line input grow with the dialog.
		getText().setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		comp.setBackground(WorkbenchColorConstants.WHITE_COLOR);
		getErrorMessageText().setForeground(ResourceManager.getSystemColor(3));
		return comp;
	}
	
	protected void addListener(){
		getText().addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
			}
		});
	}
	
	/**
	 * Style flags for the input text: with WRAP and both scroll bars the text becomes a multi-line
	 * editor rather than a single line.
	 */
	protected int getInputTextStyle(){
		return SWT.BORDER|SWT.WRAP|SWT.V_SCROLL|SWT.H_SCROLL;
	}
	@Override
	protected Point getInitialSize() {
		// Width is the detail width; height is half the detail height plus 40 pixels.
		return new Point(DataMaintainUIUtils.POINT_DETEAIL_X,DataMaintainUIUtils.POINT_DETEAIL_Y/2 +40);
	}
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Only Return is cancelled; other traversals such as Tab and Escape keep their
				// default behavior.
				if (e.detail == SWT.TRAVERSE_RETURN){
					e.doit = false; // 禁用回车关闭窗体
				}
			}
		});
	}
}
