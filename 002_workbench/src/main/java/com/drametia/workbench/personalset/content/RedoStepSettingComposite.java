/*
 * Settings page for the undo/redo step count, with a spinner limited to 1..50 and an Apply button.
 * initControls disables the spinner when the redo function is off, and loads the stored count only
 * when it is on. Apply saves the spinner value and tells the user a restart is needed. Two
 * listeners clamp typed text: the modify listener pulls values above the maximum down, and a
 * mouse-move listener on the row lifts empty or below-minimum text up to the minimum.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class RedoStepSettingComposite extends SettingContentItemCompusite {
	
	
	/** 撤销重做步骤 **/
	private Spinner spnRedoSteps;
	/** 【应用】按钮 **/
	private ChipsButtonEx btnApply;
	
	public RedoStepSettingComposite(Composite parent, int style) {
		super(parent, style, "撤销重做设置");
		
	}

	@Override
	protected void createContentArea() {
		createSubTitle("撤销重做设置");
		Composite comp = createNumColumnsComposite(3);
		Label lblBackupCount = WidgetFactory.createLabel(comp, "撤销重做步骤(1～50)", SWT.NONE);
		lblBackupCount.setText("撤销重做步骤(1～50)");
		
		spnRedoSteps = WidgetFactory.createSpinner(comp, SWT.BORDER,
				"最小值为1，最大值为50", SWT.NONE, 2, 1, 50);
		spnRedoSteps.addModifyListener(getModfiyListener());
		WidgetFactory.createLabel(comp, "步", 0);
		// Registered on the row composite, so the minimum check runs whenever the pointer moves
		// over that row.
		comp.addMouseMoveListener(getMouseMoveListener());
		/** 【应用】按钮 **/
		btnApply = WidgetFactory.createChipsButtonEx(compContent, "应用", 1, (e)->doApply());
		GridDataFactory.swtDefaults().hint(getButtonSize()).indent(getButtonApplyIndent()).applyTo(btnApply);
	}
	
	@Override
	protected void initControls() {
		// The base initialisation runs before the spinner state is adjusted.
		super.initControls();
		boolean isRedo = WorkbenchGlobalParamsUtils.isRedoFunctionStart();
		spnRedoSteps.setEnabled(isRedo);
		if(isRedo) {
			int redoSteps = WorkbenchGlobalParamsUtils.getRedoSteps();
			spnRedoSteps.setSelection(redoSteps);
		}
	}
	
	
	/**
	 * 保存撤销步骤设置
	 */
	private void doApply() {
		
		// The first argument is passed as the literal true on every apply.
		WorkbenchGlobalParamsUtils.saveRedoStepsConfig(true,spnRedoSteps.getSelection());

		// 显示提示信息
		WorkbenchDialogAssistant.openInfomation("请重新启动软件，使刚才的撤销步骤设置生效。");
		
	}
	
	
	private  ModifyListener getModfiyListener() {
		return new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Integer.valueOf throws on empty or non-numeric text, and the empty catch leaves
				// such partial input untouched. For example, typing 80 is reset to 50.
				try {
					String backupCount = spnRedoSteps.getText();
					if(Integer.valueOf(backupCount)>spnRedoSteps.getMaximum()) {
						spnRedoSteps.setSelection(spnRedoSteps.getMaximum());
					}
				}catch (Exception e2) {}
				
			}
		};
	}
	private  MouseMoveListener getMouseMoveListener() {
		return new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				try {
					String backupCount = spnRedoSteps.getText();
					// The empty-string check comes first so that blank text is also set to the
					// minimum; for example, 0 becomes 1.
					if(backupCount.equals("") || Integer.valueOf(backupCount)<spnRedoSteps.getMinimum()) {
						spnRedoSteps.setSelection(spnRedoSteps.getMinimum());
					}
				}catch (Exception e2) {}
				
			}
		};
	}
	
	
}
