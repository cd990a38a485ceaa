/*
 * Offers three radio buttons for the numbering style of quota rows and keeps the choice in the
 * global property QUOTA_LINE_STYLE. The stored value is the chosen button's label text.
 * initControls checks the button whose label matches the stored value, falling back to the bracket
 * style when nothing is stored. The reset button writes the bracket style back and reselects it.
 * Because the label strings double as stored values, editing one label stops earlier saved
 * settings from matching it.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class QuotaRowIndexSetItem extends SettingInterfaceItem {

	/**
	 * Holds the label text of the most recently clicked or restored style.
	 */
	private String selectedItem;
	private Button btnXY;
	private Button btnBracket;
	private Button btnHalfBracket;
	private ChipsButtonEx btnReset;
	private Label lblHint;
	
	public QuotaRowIndexSetItem(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContentArea() {
		createSubTitle("定额行序号样式设置");
		createSubItemTitle(parent, "定额行序号样式：");
		
		btnXY = WidgetFactory.createRadioButton(parent, "1.1 , 1.2 , 1.3 , 2.1... ", getBtnXYAdapter());
		btnBracket = WidgetFactory.createRadioButton(parent, "(1) , (2) , (3) , (4) ... ", getBtnBracketAdapter());
		btnHalfBracket = WidgetFactory.createRadioButton(parent, "1) , 2) , 3) , 4) , 5) ... ", getBtnHalfBracketAdapter());
		
		lblHint = WidgetFactory.createLabel(parent, "提示：在定额计价模式下，x.y样式不  \n可用，如果选择将 采用默认的样式。", SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(lblHint);
		
		btnReset = WidgetFactory.createChipsButtonEx(parent, "恢复默认", 2, e -> resetValues());
		GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).hint(getButtonSize()).indent(-1, 5).applyTo(btnReset);
		batchAddIndent(10, new Control[] { btnXY, btnBracket, btnHalfBracket, lblHint });
	}

	@Override
	public void initControls() {
		setDefaultSelectedItem();
	}
	
	
	
	private SelectionAdapter getBtnXYAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// An SWT radio group sends selection events to both the button being unchecked and
				// the one being checked; the getSelection guard lets only the newly checked button
				// write the property.
				if(btnXY.getSelection()) {
					WorkbenchGlobalParams.getParams().setProperty("QUOTA_LINE_STYLE", btnXY.getText());
				}
				selectedItem = btnXY.getText();
			}
		};
	}
	
	private SelectionAdapter getBtnBracketAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(btnBracket.getSelection()) {
					WorkbenchGlobalParams.getParams().setProperty("QUOTA_LINE_STYLE", btnBracket.getText());
				}
				selectedItem = btnBracket.getText();
			}
		};
	}
	
	private SelectionAdapter getBtnHalfBracketAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(btnHalfBracket.getSelection()) {
					WorkbenchGlobalParams.getParams().setProperty("QUOTA_LINE_STYLE", btnHalfBracket.getText());
				}
				selectedItem = btnHalfBracket.getText();
			}
		};
	}

	public void clearButton() {
		btnXY.setSelection(false);
		btnBracket.setSelection(false);
		btnHalfBracket.setSelection(false);
	}
	
	public void resetValues() {
		WorkbenchGlobalParams.getParams().setProperty("QUOTA_LINE_STYLE", "(1) , (2) , (3) , (4) ... ");
		// Calling setSelection(true) on one radio does not uncheck its siblings, so all three are
		// cleared before the default is checked.
		clearButton();
		setDefaultSelectedItem();
	}
	
	/** 默认选中的定额行序号样式 */
	public void setDefaultSelectedItem() {
		selectedItem = getDefaultItem();
		if(StringUtil.sameStr(selectedItem, "1.1 , 1.2 , 1.3 , 2.1... ")) {
			btnXY.setSelection(true);
		}else if(StringUtil.sameStr(selectedItem, "(1) , (2) , (3) , (4) ... ")) {
			btnBracket.setSelection(true);
		}else {
			btnHalfBracket.setSelection(true);
		}
	}
	
	/** 默认选中的定额行序号样式 */
	private String getDefaultItem() {
		// A missing property falls back to the bracket style, the same value resetValues writes.
		String property = WorkbenchGlobalParams.getParams().getProperty("QUOTA_LINE_STYLE");
		if(property != null) {
			return property;
		}else {
			return "(1) , (2) , (3) , (4) ... ";
		}
	}
	
}
