/*
 * Configures four row kinds (listing row, quota row, and their blank rows), each with a checkbox
 * and a read-only combo that names a tab. Each row's settings go to the global params under a _CHK
 * key holding "true" or "false" and a _CMB key holding the tab name. createLine fills every combo
 * with the same ten tab names and attaches listeners that write the params on each change.
 * initControls reads the params back: checkboxes default to unchecked and disable their combo, and
 * each combo defaults to a row-specific tab name. The reset button checks all four rows and
 * restores those tab defaults.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class RowSelectionSetItem extends SettingInterfaceItem {

	private Button btnListing, btnQuota, btnListingBlank, btnQuotaBlank;
	private Combo cmbListing, cmbQuota, cmbListingBlank, cmbQuotaBlank;
	private ChipsButtonEx btnResetRowSel;//恢复默认

	public RowSelectionSetItem(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContentArea() {
		createSubTitle("行选择切换标签页设置");
		btnListing = WidgetFactory.createCheckButton(parent, "清单行选择", null);
		cmbListing = WidgetFactory.createCombo(parent, null, null, SWT.READ_ONLY);//工作提示：操作区内清单行所在的切换标签页 项目特征描述
		cmbListing.setVisibleItemCount(10);
		createLine(btnListing, "GRID_ACTIVE_KEY_LISTING_CHK", cmbListing, "GRID_ACTIVE_KEY_LISTING_CMB");

		btnQuota = WidgetFactory.createCheckButton(parent, "定额行选择", null);
		cmbQuota = WidgetFactory.createCombo(parent, null, null, SWT.READ_ONLY);//工作提示：操作区内定额行所在的切换标签页 定额含量
		cmbQuota.setVisibleItemCount(10);
		createLine(btnQuota, "GRID_ACTIVE_KEY_QUOTA_CHK", cmbQuota, "GRID_ACTIVE_KEY_QUOTA_CMB");

		btnListingBlank = WidgetFactory.createCheckButton(parent, "清单空白行选择", null);
		cmbListingBlank = WidgetFactory.createCombo(parent, null, null, SWT.READ_ONLY);//工作提示：操作区内清单空白行所在的切换标签页 选择清单
		cmbListingBlank.setVisibleItemCount(10);
		createLine(btnListingBlank, "GRID_ACTIVE_KEY_LISTING_BLANK_CHK", cmbListingBlank, "GRID_ACTIVE_KEY_LISTING_BLANK_CMB");

		btnQuotaBlank = WidgetFactory.createCheckButton(parent, "定额空白行选择", null);
		cmbQuotaBlank = WidgetFactory.createCombo(parent, null, null, SWT.READ_ONLY);//工作提示：操作区内定额空白行所在的切换标签页 选择定额
		createLine(btnQuotaBlank, "GRID_ACTIVE_KEY_QUOTA_BLANK_CHK", cmbQuotaBlank, "GRID_ACTIVE_KEY_QUOTA_BLANK_CMB");

		btnResetRowSel = WidgetFactory.createChipsButtonEx(parent, "恢复默认", 2, e -> resetValues());
		GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).span(2, 1).hint(getButtonSize()).indent(-1, 10)
				.applyTo(btnResetRowSel);

	}

	@Override
	public void initControls() {
		initCheckBox();
		initCombo();
	}

	/**
	 * Ties one checkbox and combo pair to its two property keys; the combo is filled before its
	 * listeners are attached.
	 */
	private void createLine(Button btn, String btnKey, Combo cmb, String cmbKey) {
		buildDataForCMB(cmb);// 初始化 cmb 数据

		buildButtonEvent(btnKey, btn, cmb);
		buildComboEvent(btnKey, cmbKey, cmb);
	}

	private void initCombo() {
		String value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_LISTING_CMB");
		// A missing or blank value uses the row's default. indexOf returns -1 for a stored name
		// not among the ten, and SWT ignores select(-1), leaving the combo with no selection.
		if (value == null || value.trim().equals("")) {
			value = "项目特征描述";
		}
		int index = cmbListing.indexOf(value);
		cmbListing.select(index);

		value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_LISTING_BLANK_CMB");
		if (value == null || value.trim().equals(""))
			value = "选择清单";
		index = cmbListingBlank.indexOf(value);
		cmbListingBlank.select(index);

		value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_QUOTA_CMB");
		if (value == null || value.trim().equals(""))
			value = "定额含量";
		index = cmbQuota.indexOf(value);
		cmbQuota.select(index);

		value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_QUOTA_BLANK_CMB");
		if (value == null || value.trim().equals(""))
			value = "选择定额";
		index = cmbQuotaBlank.indexOf(value);
		cmbQuotaBlank.select(index);
	}

	private void initCheckBox() {
		// getBoolParam defaults to false, so a row never saved starts unchecked with its combo
		// disabled.
		btnListing.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_LISTING_CHK", false));
		cmbListing.setEnabled(btnListing.getSelection());

		btnListingBlank.setSelection(
				WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_LISTING_BLANK_CHK", false));
		cmbListingBlank.setEnabled(btnListingBlank.getSelection());

		btnQuota.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_QUOTA_CHK", false));
		cmbQuota.setEnabled(btnQuota.getSelection());

		btnQuotaBlank.setSelection(
				WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_QUOTA_BLANK_CHK", false));
		cmbQuotaBlank.setEnabled(btnQuotaBlank.getSelection());
	}

	private void doingReset(String chkKey, String cmbKey, String valKey, Button btn, Combo cmb) {
		// Skips rows whose controls are not created.
		if (btn == null || cmb == null)
			return;
		// Reset turns every row on, unlike the unchecked default used on first load.
		WorkbenchGlobalParams.getParams().setProperty(chkKey, String.valueOf(true));
		WorkbenchGlobalParams.getParams().setProperty(cmbKey, valKey);
		btn.setSelection(true);
		cmb.setEnabled(true);

		int index = cmb.indexOf(valKey);
		cmb.select(index);
	}

	/** 恢复默认 */
	private void resetValues() {
		doingReset("GRID_ACTIVE_KEY_LISTING_CHK", "GRID_ACTIVE_KEY_LISTING_CMB", "项目特征描述", btnListing,
				cmbListing);
		doingReset("GRID_ACTIVE_KEY_LISTING_BLANK_CHK", "GRID_ACTIVE_KEY_LISTING_BLANK_CMB", "选择清单", btnListingBlank,
				cmbListingBlank);
		doingReset("GRID_ACTIVE_KEY_QUOTA_CHK", "GRID_ACTIVE_KEY_QUOTA_CMB", "定额含量", btnQuota, cmbQuota);
		doingReset("GRID_ACTIVE_KEY_QUOTA_BLANK_CHK", "GRID_ACTIVE_KEY_QUOTA_BLANK_CMB", "选择定额", btnQuotaBlank,
				cmbQuotaBlank);
	}

	/** 初始化 Combo的数据 */
	private void buildDataForCMB(Combo cmb) {
		// Items are looked up by name through indexOf, so their order here affects only what is
		// displayed.
		cmb.add("项目特征描述");
		cmb.add("定额含量");
		cmb.add("工作内容");
		cmb.add("工程量计算式");
		cmb.add("费用组成表");
		cmb.add("选择清单");
		cmb.add("清单指引");
		cmb.add("选择定额");
		cmb.add("选择材料");
		cmb.add("换算列表");
	}

	private void buildComboEvent(String btnKey, String key, Combo cmbBox) {
		cmbBox.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Picking a tab stores both the tab name and a "true" checkbox state for that row.
				WorkbenchGlobalParams.getParams().setProperty(key, cmbBox.getText());
				WorkbenchGlobalParams.getParams().setProperty(btnKey, String.valueOf(true));
			}
		});
	}

	private void buildButtonEvent(String key, Button btn, Combo cmbBox) {
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The combo's enabled state follows the checkbox, and the state is saved as "true"
				// or "false".
				boolean selected = btn.getSelection();
				cmbBox.setEnabled(selected);
				WorkbenchGlobalParams.getParams().setProperty(key, String.valueOf(selected));
			}
		});
	}
}
