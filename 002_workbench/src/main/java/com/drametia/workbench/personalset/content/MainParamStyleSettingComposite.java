/*
 * Lets the user pick a tab style or a scrolling style for parameter display, then persist the
 * choice with an Apply button. The current value is read from the global boolean
 * MAIN_PARAM_SETTING_STYLE into the isTabFolder field. Each radio's adapter overwrites that field
 * when the radio is selected. Only the Apply listener reads the field, passing it to
 * WorkbenchGlobalParamsUtils.saveParamStyle and then showing a success message. Selecting a radio
 * without pressing Apply therefore changes only the pending field, not the stored setting.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This MainParamStyleSettingComposite is for setting the param showing style.
 * 
 *
 */
public class MainParamStyleSettingComposite extends SettingInterfaceItem {
	
	/**
	 * Pending choice, where true means tab style. The two radio adapters write it and the Apply
	 * listener reads it.
	 */
	private boolean isTabFolder;
	
	public MainParamStyleSettingComposite(Composite parent) {
		super(parent);
	}

	/**
	 * This MainParamStyleSettingComposite is for setting the param showing style.
	 * {@inheritDoc}
	 */
	@Override
	protected void createContentArea() {
		// The column count is forced to 2 on the next line so that both radios sit on one row.
		Composite compFileRelevance = createNumColumnsComposite(2, compContent);
		((GridLayout)compFileRelevance.getLayout()).numColumns = 2;
		
		
		// Defaults to true when the parameter is unset, so tab style is preselected on first use.
		isTabFolder = WorkbenchGlobalParams.getParams().getBoolParam("MAIN_PARAM_SETTING_STYLE", true);
		// The two radios receive isTabFolder and its negation, so they always start in opposite
		// states.
		Button radioTabFolder = WidgetFactory.createRadioButton(compFileRelevance, "页签样式", 
				setMainParamStyleAdapter(true),isTabFolder);
		radioTabFolder.setBackground(ColorUtils.COLOR_WHITE);
		
		Button radioRollingFolder = WidgetFactory.createRadioButton(compFileRelevance, "滚动样式", 
				setMainParamStyleAdapter(false),!isTabFolder);
		radioRollingFolder.setBackground(ColorUtils.COLOR_WHITE);
		
		/** 应用按钮 **/
		ChipsButtonEx btnApplySave = WidgetFactory.createChipsButtonEx(compContent, "应用", 1, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// 保存配置
				WorkbenchGlobalParamsUtils.saveParamStyle(isTabFolder);
				
				// 提示设置成功
				WorkbenchDialogAssistant.openInfomation("参数样式设置成功!");
			}
		});
		GridDataFactory.swtDefaults().indent(getButtonApplyIndent()).hint(getButtonSize()).applyTo(btnApplySave);
	}
	

	/**
	 * Each call returns a listener bound to a fixed value. The parameter shadows the field, which
	 * is why the assignment uses the qualified MainParamStyleSettingComposite.this.
	 */
	SelectionAdapter setMainParamStyleAdapter(boolean isTabFolder) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				MainParamStyleSettingComposite.this.isTabFolder = isTabFolder;
			}
		};
	}
	
	
	
}
