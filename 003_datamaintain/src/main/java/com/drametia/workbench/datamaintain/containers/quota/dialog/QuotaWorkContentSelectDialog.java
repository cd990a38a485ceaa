/*
 * Wraps a work-content composite for one spec code so the user can choose a work content entry. On
 * OK the composite controller's database selection runs first, and the dialog then closes only if
 * the composite reports a selected work content. The quota model passed in is only stored and
 * handed back through its getter.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.workbench.datamaintain.containers.quota.workcontent.MQuotaWorkContentComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * <li>说明: 维护定额库，定额工作内容弹出框</li>
 */
public class QuotaWorkContentSelectDialog extends WorkbenchDatamaintainCommonDialog {

	private Composite mainContainer;
	private String specCode;
	private MQuotaWorkContentComposite quotaWorkContentComposite;
	private QuotaChapterModel selectedWorkContent;
	private QuotaDataModel quotaDataModel;

	public QuotaWorkContentSelectDialog(Shell parentShell, String specCode, QuotaDataModel quotaDataModel) {
		super(parentShell, "维护定额库工作内容");
		this.specCode = specCode;
		this.quotaDataModel = quotaDataModel;
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.setLayout(new GridLayout());
		// The dialog passes itself as owner together with the spec code, so the composite is bound
		// to this spec for the dialog's lifetime.
		quotaWorkContentComposite = new MQuotaWorkContentComposite(mainContainer, SWT.NONE,this,this.specCode);
		quotaWorkContentComposite.setLayout(new GridLayout());
		quotaWorkContentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.layout();
		return parent;
	}

	@Override
	protected Point getInitialSize() {
		return new Point( DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}

	@Override
	protected void okPressed() {
		// Runs even when nothing is selected; if the composite then reports no selection the
		// dialog stays open and no message is shown here.
		quotaWorkContentComposite.getQuotaWorkContentCompositeCtrl().doingDbSelect();
		if(this.getSelectedWorkContent()!=null){
			super.okPressed();
		}
	}

	/**
	 * Pulls the selection from the composite on every call, replacing any value set through the
	 * setter, so it needs createDetailArea to have run.
	 */
	public QuotaChapterModel getSelectedWorkContent() {
		this.selectedWorkContent = quotaWorkContentComposite.getSelectedQuotaWorkContent();
		return selectedWorkContent;
	}

	public void setSelectedWorkContent(QuotaChapterModel selectedWorkContent) {
		this.selectedWorkContent = selectedWorkContent;
	}

	/**
	 * Returns the model passed to the constructor unchanged; this dialog never modifies it.
	 */
	public QuotaDataModel getQuotaDataModel() {
		return quotaDataModel;
	}

}
