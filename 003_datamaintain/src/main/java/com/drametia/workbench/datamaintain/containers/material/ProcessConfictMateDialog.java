/*
 * Modal dialog that lists imported materials whose codes already exist in the material library,
 * shown in a ConfictMateGridComposite so they can be recoded. Its three buttons route through
 * buttonPressed. The override-import and change-code-import actions ask for confirmation in
 * specific cases, then set CLIENT_ID + 1 or CLIENT_ID + 2 as the return code and close, which
 * tells the caller how to import. Cancel falls through to the parent dialog's handling. The
 * processed and unprocessed lists are read from the grid composite through the two getters.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ColorManager;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProcessConfictMateDialog extends WorkbenchDatamaintainCommonDialog{

	/**
	 * Conflicting materials passed in by the caller; they are the grid input and the total count
	 * checked in changeCodeImport.
	 */
	private List<MaterialDataModel> confictMates;
	private ConfictMateGridComposite mateGridComposite;
	private IMaterialService materialService;

	public ProcessConfictMateDialog(Shell parentShell,
			List<MaterialDataModel> confictMates, IMaterialService materialService) {
		super(parentShell, "导入用户补充材料重编码");
		this.confictMates = confictMates;
		this.materialService = materialService;
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		
		Label lblDescript = new Label(parent, SWT.WRAP);
		lblDescript.setForeground(ColorManager.getColor(0, 0, 255));
		lblDescript.setText("以下材料编码在材料库中存在，请对以下材料重新编码(红色字体材料编号表示材料库中已经存在。)");
		lblDescript.setFont(ResourceManager.getFont("宋体", 10, SWT.BOLD));
		
		Label labelSeperator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		labelSeperator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Grid columns come from the confictMateMaintainGridScheme.xml scheme, and the material
		// service is passed on to the composite.
		mateGridComposite = new ConfictMateGridComposite(parent, SWT.NONE, "confictMateMaintainGridScheme.xml", materialService);
		mateGridComposite.setInput(confictMates);
		mateGridComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		return parent;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// CLIENT_ID + 1: override import, CLIENT_ID + 2: import with changed codes
		((GridLayout) parent.getLayout()).numColumns++;
		// Each numColumns increment before a button keeps all three buttons on one row of the
		// button bar's grid layout.
		ChipsButtonEx btnOverride =WidgetFactory.createChipsButtonEx(parent, "覆盖导入", 1, (event)->{buttonPressed(IDialogConstants.CLIENT_ID + 1);});
		btnOverride.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		((GridLayout) parent.getLayout()).numColumns++;
		ChipsButtonEx btnChangeCode =WidgetFactory.createChipsButtonEx(parent, "修改编码导入", 1, (event)->{buttonPressed(IDialogConstants.CLIENT_ID + 2);});
		btnChangeCode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		((GridLayout) parent.getLayout()).numColumns++;
		// btnCancel is an inherited field, assigned here rather than held in a local.
		btnCancel =WidgetFactory.createChipsButtonEx(parent, "取消", 1, (event)->{buttonPressed(IDialogConstants.CANCEL_ID);});
		btnCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case IDialogConstants.CLIENT_ID + 1:
			overrideImport();
			break;
		case IDialogConstants.CLIENT_ID + 2:
			changeCodeImport();
			break;
		default:
			super.buttonPressed(buttonId);
			break;
		}
	}


	private void changeCodeImport() {
		List<MaterialDataModel> processMates = getProcessMates();
		// Asks for confirmation only when some conflicts are still unprocessed. With 5 conflicting
		// materials and 3 processed, 3 < 5, so the user is asked, and declining keeps the dialog
		// open.
		if (processMates.size()<confictMates.size() && ! WorkbenchInfomationDialog.openConfirmDialog(ShellUtils.getActiveShell(), "未处理的冲突材料将不会被导入，确定继续导入？")) {
			return;
		}
		setReturnCode(IDialogConstants.CLIENT_ID + 2);
		close();
	}

	private void overrideImport() {
		List<MaterialDataModel> unProecessMates = getUnProcessMates();
		// Asks for confirmation whenever at least one conflict is unprocessed; when none are
		// unprocessed, the dialog closes straight away.
		if (unProecessMates.size()>0 && ! WorkbenchInfomationDialog.openConfirmDialog(ShellUtils.getActiveShell(), "冲突材料将覆盖库中的材料，确定继续导入？")) {
			return;
		}
		setReturnCode(IDialogConstants.CLIENT_ID + 1);
		close();
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size of 810 by 530 pixels.
		return new Point(810, 530);
	}
	
	/**
	 * Delegates to the grid composite, which exists only after createDetailArea has run.
	 */
	public List<MaterialDataModel> getProcessMates() {
		return mateGridComposite.getProcessMates();
	}
	
	public List<MaterialDataModel> getUnProcessMates() {
		return mateGridComposite.getUnProcessMates();
	}

}
