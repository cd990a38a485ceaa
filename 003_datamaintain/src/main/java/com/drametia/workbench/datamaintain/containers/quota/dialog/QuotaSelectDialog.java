package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * <li>说明: Quota选择对话框</li>
 */
public class QuotaSelectDialog extends WorkbenchDatamaintainCommonDialog {

	/**
	 * Holder created in createDetailArea; it is returned as the detail area instead of parent.
	 */
	private Composite mainContainer;
	private String specCode;
	// Quota维护组件
	private QuotaMaintainComposite baseQuotaComposite;

	private QuotaDataModel selectedQuotaDataModel;

	/**
	 * specCode scopes both the chapter tree and the quota table of the embedded composite.
	 */
	public QuotaSelectDialog(Shell parentShell, String specCode) {
		super(parentShell, "选择定额");
		this.specCode = specCode;
	}

	/**
	 * Embeds a quota maintenance composite in selection mode for one spec code. OK asks the
	 * composite for its current selection and will not close while nothing is selected.
	 */
	@Override
	public Composite createDetailArea(Composite parent) {
		mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		mainContainer.setLayout(new GridLayout());
		baseQuotaComposite = new QuotaMaintainComposite(mainContainer, SWT.NONE,
				DataMaintainUIUtils.QuotaViewForWhat.SELECT_QUOTA, specCode, this, null,DataMaintainUIUtils.MaintainType.SELECT_QUOTA);

		// The spec code is pushed into the composite and into both its directory and table
		// containers before chapters are loaded, so the refresh works against the right spec.
		baseQuotaComposite.setSpecCode(specCode);

		baseQuotaComposite.getDirectoryContainer().setSpecCode(specCode);
		baseQuotaComposite.getTableContainer().setSpecCode(specCode);

		baseQuotaComposite.getDirectoryContainer().refreshQuotaChapters();

		baseQuotaComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		mainContainer.layout();

		return mainContainer;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("选择定额");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}

	@Override
	protected void okPressed() {
		// Called for its side effect of refreshing the cached field from the composite; the return
		// value is ignored.
		this.getSelectedQuotaDataModel();
		if (this.selectedQuotaDataModel == null) {
			WorkbenchDialogAssistant.openInfomation("请选择相应的定额！");
			return;
		}
		super.okPressed();
	}

	/**
	 * Reads the composite's current selection on every call, overwriting anything stored through
	 * the setter, so it works only after createDetailArea has built the composite.
	 */
	public QuotaDataModel getSelectedQuotaDataModel() {
		this.setSelectedQuotaDataModel(baseQuotaComposite.getSelectedQuotaDataModel());
		return selectedQuotaDataModel;
	}

	public void setSelectedQuotaDataModel(QuotaDataModel selectedQuotaDataModel) {
		this.selectedQuotaDataModel = selectedQuotaDataModel;
	}

}
