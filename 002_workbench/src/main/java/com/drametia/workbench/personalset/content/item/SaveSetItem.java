/*
 * Settings panel item for the workbench auto-save feature. createContentArea builds the controls:
 * an enable check box, an interval spinner bounded 5 to 240 minutes, and an apply button.
 * initControls must run after that, since it fills those controls from WorkbenchGlobalParamsUtils.
 * Two listeners keep the spinner text in range between edits. Nothing is stored until applySave
 * runs from the apply button.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

/**
 * 工作台个性化：自动保存设置界面配置
 */
public class SaveSetItem extends SettingInterfaceItem {

    /**
     * Interval in minutes; enabled only while btnEnableSave is checked, as both initControls and
     * the check box adapter keep it.
     */
    private Spinner spnInterval;
    private Button btnEnableSave;
    private ChipsButtonEx btnApplySave;

    public SaveSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {
        // 是否启动自动保存功能
        btnEnableSave = WidgetFactory.createCheckButton(compContent, "启用自动保存功能", getBtnEnableSaveAdapter());

        // 自动保存间隔
        Composite compSaveTime = createNumColumnsComposite(3, compContent);

        WidgetFactory.createLabel(compSaveTime, "自动保存时间间隔(5～240)", 32);
        // Typing can leave the text outside 5..240, so the modify listener below enforces only the
        // maximum, and the minimum is enforced when the mouse moves over compSaveTime.
        spnInterval = WidgetFactory.createSpinner(compSaveTime, SWT.BORDER, "最小值为5，最大值为240", 20, 3, 5, 240);
        spnInterval.addModifyListener(getSpnIntervalListener());
        compSaveTime.addMouseMoveListener(getCompSaveTimeListener());
        GridDataFactory.swtDefaults().hint(40, -1).applyTo(spnInterval);
        WidgetFactory.createLabel(compSaveTime, "分钟(M)", SWT.NONE);

        // 应用按钮
        btnApplySave = WidgetFactory.createChipsButtonEx(compContent, "应用", 1, e -> applySave());
        GridDataFactory.swtDefaults().indent(getButtonApplyIndent()).hint(getButtonSize()).applyTo(btnApplySave);
    }

    @Override
    public void initControls() {
        boolean isAutoSave = WorkbenchGlobalParamsUtils.isStartAutoSaveFunction();
        btnEnableSave.setSelection(isAutoSave);
        // With auto-save off, the spinner is disabled and keeps the value it was created with,
        // because the stored interval is read only when auto-save is on.
        spnInterval.setEnabled(isAutoSave);
        if (isAutoSave) {
            int intervalMinute = WorkbenchGlobalParamsUtils.getAutoSaveIntervalMinute();
            spnInterval.setSelection(intervalMinute);
        }
    }

    /**
     * 根据是否启用自动保存，启用/禁用时间间隔输入
     */
    private SelectionAdapter getBtnEnableSaveAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                spnInterval.setEnabled(btnEnableSave.getSelection());
            }
        };
    }

    /**
     * 限制最大值
     */
    private ModifyListener getSpnIntervalListener() {
        return new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                try {
                    // Integer.valueOf throws on empty or non-numeric text, and the catch below
                    // swallows that, so partial input stays untouched.
                    Integer value = Integer.valueOf(spnInterval.getText());
                    // For example, typing 300 gives 300 > 240, so the selection becomes 240
                    // straight away.
                    if (value > spnInterval.getMaximum()) {
                        spnInterval.setSelection(spnInterval.getMaximum());
                    }
                } catch (Exception exception) {
                    // 忽略解析异常
                }
            }
        };
    }

    /**
     * 限制最小值
     */
    private MouseMoveListener getCompSaveTimeListener() {
        return new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                try {
                    String backupCount = spnInterval.getText();
                    // An empty field or, for example, "3" is reset to the minimum 5 as soon as the
                    // mouse moves over the interval row; the empty-string check runs first so that
                    // no parse is attempted on empty text.
                    if (backupCount.equals("") || Integer.valueOf(backupCount) < spnInterval.getMinimum()) {
                        spnInterval.setSelection(spnInterval.getMinimum());
                    }
                } catch (Exception exception) {
                    // 忽略解析异常
                }
            }
        };
    }


    /**
     * 应用按钮监听
     */
    private void applySave() {
        // The check box state at the moment of applying decides what is saved, not the state
        // loaded in initControls.
        if (btnEnableSave.getSelection()) {
            WorkbenchGlobalParamsUtils.saveAutoSaveConfig(true, spnInterval.getSelection());
            WorkbenchDialogAssistant.openInfomation("自动保存功能已开启！");
        } else {
            // When disabling, a fixed interval of 20 is stored instead of the spinner value.
            WorkbenchGlobalParamsUtils.saveAutoSaveConfig(false, 20);
            WorkbenchDialogAssistant.openInfomation("自动保存功能已取消！");
        }
    }
}
