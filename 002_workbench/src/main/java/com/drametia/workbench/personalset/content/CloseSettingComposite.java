/*
 * Software-close section with two radio buttons that decide whether the workbench keeps running or
 * closes once every pricing project is closed. The choice is stored as the boolean parameter
 * PROJECT_CLOSE_CASCADE. The initial radio is set directly while the content area is built, and
 * each button gets its own adapter from buildCloseCascadeAdapter.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 软件关闭个性化设置
 *
 *
 */
public class CloseSettingComposite extends SettingContentItemCompusite {
	
	private Button rbtnRemain;
	private Button rbtnClose;
	
	public CloseSettingComposite(Composite parent, int style) {
		super(parent, style, "软件关闭设置");
	}

	@Override
	protected void createContentArea() {
		createSubTitle("计价工程全部关闭时");
		// The three-column helper composite is reused with its grid cut to two columns, so both
		// radios sit on one row.
		Composite compFileRelevance = createThreeColumnsComposite();
		((GridLayout)compFileRelevance.getLayout()).numColumns = 2;
		rbtnRemain = WidgetFactory.createRadioButton(compFileRelevance, "继续运行工作台账", buildCloseCascadeAdapter());
		rbtnRemain.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NORMAL));
        rbtnRemain.setBackground(ColorUtils.COLOR_WHITE);
        
        rbtnClose = WidgetFactory.createRadioButton(compFileRelevance, "同步关闭工作台账", buildCloseCascadeAdapter());
        rbtnClose.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NORMAL));
        rbtnClose.setBackground(ColorUtils.COLOR_WHITE);
		// Exactly one radio starts selected. A missing key falls back to false, which selects
		// "继续运行工作台账".
		if (WorkbenchGlobalParams.getParams().getBoolParam("PROJECT_CLOSE_CASCADE", false)) {
			rbtnClose.setSelection(true);
		} else {
			rbtnRemain.setSelection(true);
		}
	}
	
	/**
	 * Returns a new adapter on each call. The listener decides the value from the event source,
	 * not from the button's current selection.
	 */
	SelectionAdapter buildCloseCascadeAdapter() {
        return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes true when the event comes from rbtnClose and false when it comes from
				// rbtnRemain.
				WorkbenchGlobalParams.getParams().setBoolParam("PROJECT_CLOSE_CASCADE", e.widget == rbtnClose);
			}
		};
	}
	
}
