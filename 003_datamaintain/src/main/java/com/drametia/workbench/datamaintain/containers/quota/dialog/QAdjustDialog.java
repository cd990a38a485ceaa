/*
 * Lets the user pick a related quota from a quota selection composite that is tied to the calling
 * adjustment controller. The controller's current quota database name is resolved to a database
 * code, which drives the composite, and the controller itself receives the selections. On OK the
 * dialog stays open if the composite has no grid. Otherwise, when exactly one row is selected, the
 * work content controller's database selection is run first, and then the dialog closes.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.quota.StdAdjustCompositeCtrl;
import com.drametia.workbench.datamaintain.containers.quota.selectquotacomposite.MQuotaSelectComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 选择关联定额的对话框
 */
public class QAdjustDialog extends WorkbenchDatamaintainCommonDialog {

	// 外部传进来的组件控制器
	private StdAdjustCompositeCtrl stdAdjustCompositeCtrl;

	private MQuotaSelectComposite mQuotaSelectComposite;

	public QAdjustDialog(Shell parentShell, StdAdjustCompositeCtrl stdAdjustCompositeCtrl) {
		super(parentShell, "选择定额");
		this.stdAdjustCompositeCtrl = stdAdjustCompositeCtrl;
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		// Two-step lookup: the controller maps its current database name to a quota code, then
		// QuotaDefSingleton maps that code to the database code the composite loads from.
		String quotaCode = this.stdAdjustCompositeCtrl.getQuotaCode(this.stdAdjustCompositeCtrl.getCurrentgetQuotaDBName());
		String quotaDBName = QuotaDefSingleton.getQuotaDBCode(quotaCode);
		mQuotaSelectComposite = new MQuotaSelectComposite(parent, SWT.NONE, this, quotaDBName);
		mQuotaSelectComposite.setSelectionReceiver(stdAdjustCompositeCtrl);
		parent.setLayout(new GridLayout(2, false));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		return parent;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(825, 500);
	}

	@Override
	public void okPressed() {
		// A missing grid keeps the dialog open; with a grid but zero or several selected rows the
		// dialog still closes, just without running doingDbSelect.
		if (this.mQuotaSelectComposite.getDataGrid() == null) {
			WorkbenchDialogAssistant.openInfomation("请选择关联定额！");
			return;
		} else {
			if (this.mQuotaSelectComposite.getDataGrid() != null && this.mQuotaSelectComposite.getDataGrid().getSelectionCount() == 1) {
				this.mQuotaSelectComposite.getQuotaWorkContentCompositeCtrl().doingDbSelect();
			}
			super.okPressed();
		}
	}

}
