/*
 * Section for the floating window and popup tips. It has one floating-window checkbox, two
 * checkbox-and-combo pairs for the "换" and "工程量" columns, and three standalone checkboxes.
 * createLine fills each combo with the two position choices and attaches listeners that write
 * every change straight into WorkbenchGlobalParams under the control's key. initControls later
 * loads the saved values with per-key defaults. It enables each combo only while its paired
 * checkbox is ticked.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * 浮动窗体个性化设置
 *
 *
 */
public class FloatingWindowSettingComposite extends SettingContentItemCompusite {
	
	private Button btnFloatingWindow;
	private Button btnChange;  //换
	private Button btnName; //名称
	private Button btnEngineer; //工程量
	private Button btnCalSelMate; //计算已选材料信息
	private Combo cmbChange;
	private Combo cmbEngineer;
	private Button btnShowXXJSource; //是否显示信息价来源
	
	public FloatingWindowSettingComposite(Composite parent, int style) {
		super(parent, style, "浮动窗体及弹出提示设置");
	}

	@Override
	protected void createContentArea() {
		createSubTitle("浮动窗体设置");
		btnFloatingWindow = WidgetFactory.createCheckButton(compContent, "自动弹出修改主材、设备窗体", getFloatingWindowAdapter());
		createHorizontalSeparator();
		createSubTitle("弹出提示设置");
		// Two columns so each pair's checkbox sits directly beside its combo.
		Composite comp = createNumColumnsComposite(2);
		
		createPopupTips(comp);
	}

	private void createPopupTips(Composite comp) {
		btnChange = WidgetFactory.createCheckButton(comp, "显示“换”列换算信息", null);
		cmbChange = WidgetFactory.createCombo(comp, null, null, SWT.READ_ONLY);
		cmbChange.setVisibleItemCount(10);
		// Must run after the combo exists, since it adds the combo's items and attaches listeners
		// to both the combo and its checkbox.
		createLine(btnChange, "GRID_ACTIVE_KEY_CHANGE_CHK", cmbChange, "GRID_ACTIVE_KEY_CHANGE_CMB");
		btnEngineer = WidgetFactory.createCheckButton(comp, "显示“工程量”列公式信息", null);
		cmbEngineer = WidgetFactory.createCombo(comp, null, null, SWT.READ_ONLY);
		cmbEngineer.setVisibleItemCount(10);
		createLine(btnEngineer, "GRID_ACTIVE_KEY_ENGINEER_CHK", cmbEngineer, "GRID_ACTIVE_KEY_ENGINEER_CMB");
		
		// The standalone checkboxes are parented to compContent rather than comp, so they fall
		// outside the two-column grid. Their createLine calls pass null for the combo and its key.
		btnName = WidgetFactory.createCheckButton(compContent, "显示“名称”列批注信息", null);
		createLine(btnName, "GRID_ACTIVE_KEY_NAME_CHK", null, null);
		btnCalSelMate = WidgetFactory.createCheckButton(compContent, "显示选中材料合计信息", null);
		createLine(btnCalSelMate, "GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", null, null);
		btnShowXXJSource = WidgetFactory.createCheckButton(compContent, "显示材料信息价来源信息", null);
		// This key literal must stay identical to the one read in initCheckBox, or the saved value
		// will not be loaded.
		createLine(btnShowXXJSource, "GRIDGRID_ACTIVE_KEY_SHOW_MATE_MARKET_SOURCE", null, null);
	}

	private SelectionAdapter getFloatingWindowAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The value is stored as the string "true" or "false". initControls reads it back
				// through getBoolParam.
				WorkbenchGlobalParams.getParams().setProperty("AUTO_POPUP_MODIFY_ZCSB", String.valueOf(btnFloatingWindow.getSelection()));
			}
		};
	}
	
	/**
	 * 初始化控件状态
	 */
	@Override
	protected void initControls() {
		super.initControls();
		WorkbenchGlobalParams params = WorkbenchGlobalParams.getParams();
		//自动弹出修改主材、设备窗体
		btnFloatingWindow.setSelection(params.getBoolParam("AUTO_POPUP_MODIFY_ZCSB"));
		// Both helpers run after the floating checkbox is set. Combo enablement is decided in
		// initCheckBox from the restored checkbox state.
		initCombo();
		initCheckBox();
	}
	
	private void initCombo() {
		String value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_CHANGE_CMB");
		// A missing or blank value falls back to "右侧", which indexOf finds at index 0. The
		// selected text is then written back, so a key that was missing is stored as "右侧" after
		// the first initialisation. A stored "下方" selects index 1 and is written back unchanged.
		if (value == null || value.trim().equals("")) {
			value = "右侧";
		}
		int index = cmbChange.indexOf(value);
		cmbChange.select(index);
		WorkbenchGlobalParams.getParams().setProperty("GRID_ACTIVE_KEY_CHANGE_CMB", cmbChange.getText());
		
		// Applies the same fallback and write-back for the quantity-column combo.
		value = WorkbenchGlobalParams.getParams().getProperty("GRID_ACTIVE_KEY_ENGINEER_CMB");
		if (value == null || value.trim().equals("")) {
			value = "右侧";
		}
		index = cmbEngineer.indexOf(value);
		cmbEngineer.select(index);
		WorkbenchGlobalParams.getParams().setProperty("GRID_ACTIVE_KEY_ENGINEER_CMB", cmbEngineer.getText());
	}
	
	private void initCheckBox() {
		// Defaults are true for change, name, price-source and quantity, and false for
		// selected-material totals. Each combo's enabled state copies its checkbox.
		btnChange.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_CHANGE_CHK", true));
		cmbChange.setEnabled(btnChange.getSelection());
		
		btnName.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_NAME_CHK", true));
		btnCalSelMate.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", false));
		btnShowXXJSource.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRIDGRID_ACTIVE_KEY_SHOW_MATE_MARKET_SOURCE", true));
		
		btnEngineer.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_ENGINEER_CHK", true));
		cmbEngineer.setEnabled(btnEngineer.getSelection());
	}
	
	/**
	 * 为勾选框及下拉框填充数据并绑定保存事件
	 */
	private void createLine(Button btn, String btnKey, Combo cmb, String cmbKey) {
		// cmb and cmbKey may be null for standalone checkboxes. The data and combo helpers skip
		// null, while btn must never be null.
		buildDataForCMB(cmb);
		buildButtonEvent(btnKey, btn, cmb);
		buildComboEvent(cmbKey, cmb);
	}

	private void buildDataForCMB(Combo cmb) {
		if (cmb != null) {
			// The add order fixes the indices: "右侧" is 0 and "下方" is 1.
			cmb.add("右侧");
			cmb.add("下方");
		}
	}
	
	private void buildButtonEvent(final String key, final Button btn, final Combo cmbBox) {
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads the selection after the click, enables or disables the paired combo when
				// there is one, and stores the flag as "true" or "false".
				boolean selected = btn.getSelection();
				if (cmbBox != null) {
					cmbBox.setEnabled(selected);
				}
				WorkbenchGlobalParams.getParams().setProperty(key, String.valueOf(selected));
			}
		});
	}
	
	private void buildComboEvent(final String key,final Combo cmbBox) {
		if (cmbBox != null) {
			cmbBox.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Stores the displayed item text, which is one of the two strings added in
					// buildDataForCMB.
					WorkbenchGlobalParams.getParams().setProperty(key, cmbBox.getText());
				}
			});
		}
	}
}
