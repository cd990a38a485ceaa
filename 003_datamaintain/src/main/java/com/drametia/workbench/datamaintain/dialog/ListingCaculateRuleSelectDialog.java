/*
 * Dialog for choosing a calculation rule: it hosts an MListingCaculateRuleComposite, given this
 * dialog as a reference, in a container filling the dialog area. On OK it asks that composite's
 * controller to perform the selection and closes only if the composite then reports a selected
 * rule. The listing code passed to the constructor is kept and exposed through getListingDBcode.
 */
package com.drametia.workbench.datamaintain.dialog;

import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.workbench.datamaintain.containers.listing.caculateRule.MListingCaculateRuleComposite;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 选择计算规则对话框
 * 
 *
 */
public class ListingCaculateRuleSelectDialog extends WorkbenchDatamaintainCommonDialog {

	// 主容器
	private Composite mainContainer;
	
	/**
	 * Created in createDetailArea; okPressed and getSelectedMeasureRuleDataModel dereference it,
	 * so both need the dialog area built first.
	 */
	private MListingCaculateRuleComposite baseCaculateRuleComposite;

	/**
	 * Overwritten from the composite on every call to the getter.
	 */
	private MeasureRuleDataModel selectedMeasureRuleDataModel;
	private String listingDBcode;

	/**
	 * @param parentShell
	 */
	public ListingCaculateRuleSelectDialog(Shell parentShell,String listingDBcode) {
		super(parentShell, "选择计算规则");
		this.listingDBcode = listingDBcode;
	}


	@Override
	public Composite createDetailArea(Composite parent) {

		// 创建主容器
		mainContainer = new Composite(parent, SWT.None);
		mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mainContainer.setLayout(new GridLayout());


		baseCaculateRuleComposite = new MListingCaculateRuleComposite(mainContainer, SWT.None,this );
		baseCaculateRuleComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Lays out the new children now so the composite is sized within the container.
		mainContainer.layout();

		return parent;
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("选择计算规则");
	} 

	@Override
	protected Point getInitialSize() {
		return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y);
	}

	@Override
	protected void okPressed() {
		// The controller's selection runs before the check; if no rule is selected afterwards, the
		// dialog stays open.
		baseCaculateRuleComposite.getListingCaculateRuleCompositeCtrl().doingSelect();
		if (getSelectedMeasureRuleDataModel() != null) {
			super.okPressed();	
		}
	}


	public MeasureRuleDataModel getSelectedMeasureRuleDataModel() {
		// Always reads the composite's current selection, so a value from the setter lasts only
		// until the next get.
		selectedMeasureRuleDataModel = baseCaculateRuleComposite.getSelectedMeasureRuleDataModel();
		return selectedMeasureRuleDataModel;
	}


	public void setSelectedMeasureRuleDataModel(MeasureRuleDataModel selectedMeasureRuleDataModel) {
		this.selectedMeasureRuleDataModel = selectedMeasureRuleDataModel;
	}


	public String getListingDBcode() {
		return listingDBcode;
	}

}
