/*
 * Asks the user to confirm a close and offers two radio choices: keep the workbench running, or
 * close it along with the project. The choice is preselected from the global boolean
 * PROJECT_CLOSE_CASCADE, which defaults to false and so selects keep-running. Pressing OK writes
 * the selected radio back to that parameter and sets PROJECT_CLOSE_POP_MSG to false. Any other
 * button leaves both parameters untouched. The dialog is enlarged by a fixed amount over its
 * inherited size.
 */
package com.drametia.workbench.dialog;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 关闭工作台帐套提示
 */
public class CloseWorkBenchConfirmDialog extends WorkbenchInfomationDialog {

	private Button rbtnClose;

	private Button rbtnRemain;

	public CloseWorkBenchConfirmDialog(String message) {
		super(ShellUtils.getActiveShell(), "确认提示", message, getSystemImage(SWT.ICON_QUESTION),
				true, "确定", "取消");
	}

	@Override
	protected void createDetailArea(Composite contentCom) {
		super.createDetailArea(contentCom);

		// lblMsg comes from the parent dialog. Making its container fill horizontally lets the
		// message span the widened dialog.
		lblMsg.getParent().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite comp = WidgetFactory.createComposite(contentCom, SWT.NONE);
		// Two equal-width columns with 60-pixel left and right margins, so the two radios sit side
		// by side and are inset from the edges.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(60, 0).equalWidth(true).applyTo(comp);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
				.applyTo(comp);
		comp.setBackground(ColorUtils.COLOR_WHITE);

		rbtnRemain = WidgetFactory.createRadioButton(comp, "继续运行工作台账", null);
		rbtnRemain.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NORMAL));
		rbtnRemain.setBackground(ColorUtils.COLOR_WHITE);
		rbtnClose = WidgetFactory.createRadioButton(comp, "同步关闭工作台账", null);
		rbtnClose.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NORMAL));
		rbtnClose.setBackground(ColorUtils.COLOR_WHITE);
		GridDataFactory.swtDefaults().align(GridData.CENTER, GridData.CENTER).grab(true, false).applyTo(rbtnClose);
		GridDataFactory.swtDefaults().align(GridData.CENTER, GridData.CENTER).grab(true, false).applyTo(rbtnRemain);

		// The stored choice decides the preselection. On first use the parameter is absent, false
		// is returned, and keep-running is selected.
		if (WorkbenchGlobalParams.getParams().getBoolParam("PROJECT_CLOSE_CASCADE", false)) {
			rbtnClose.setSelection(true);
		} else {
			rbtnRemain.setSelection(true);
		}

	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only OK persists the choice. Cancel or closing the dialog leaves both global parameters
		// as they were.
		if (buttonId == IDialogConstants.OK_ID) {
			WorkbenchGlobalParams.getParams().setBoolParam("PROJECT_CLOSE_CASCADE",
					rbtnClose.getSelection());
			WorkbenchGlobalParams.getParams().setBoolParam("PROJECT_CLOSE_POP_MSG", false);
		}
		// The parameters are written before the inherited handling runs, so they are already
		// stored when the base class acts on the button.
		super.buttonPressed(buttonId);
	}

	@Override
	protected Point getInitialSize() {
		// Adds a fixed margin to whatever size the base computes. For example, 400x200 becomes
		// 470x250.
		Point initialSize = super.getInitialSize();
		initialSize.x = initialSize.x + 70;
		initialSize.y = initialSize.y + 50;
		return initialSize;
	}

}
