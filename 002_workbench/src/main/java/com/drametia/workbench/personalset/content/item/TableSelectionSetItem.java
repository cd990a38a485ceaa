/*
 * Settings panel item for how workbench tables select rows. Two radio buttons choose between the
 * "08" and "v3" modes, and a "serial box selection" check box is only usable in 08 mode. Two more
 * check boxes control what clicking a table header does. initControls loads every control from the
 * WorkbenchGlobalParams boolean keys, then each listener writes its key back as soon as the
 * control is clicked; there is no separate apply step. Changing mode shows a notification bubble
 * saying the change takes effect only after the project is closed and reopened.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * 工作台个性化：表格选择设置界面配置
 */
public class TableSelectionSetItem extends SettingInterfaceItem {

    private Button btnSerialSelection;
    private Button btnTableTitle;
    private Button btnTableSelectionAll;
    private Button btn08;
    private Button btnV3;

    public TableSelectionSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {
        // 08选择模式
        btn08 = WidgetFactory.createRadioButton(parent, "08选择模式", getBtn08Adapter());
        // 连续框选
        btnSerialSelection = WidgetFactory.createCheckButton(parent, "连续框选", getBtnSerialSelectionAdapter());
        // v3选择模式
        btnV3 = WidgetFactory.createRadioButton(parent, "v3选择模式", getBtnV3Adapter());

        // 分部分项/措施分项/人材机选择模式
        createSubItemTitle("分部分项/措施分项/人材机选择模式：");
        // 弹出选择确认信息
        btnTableTitle = WidgetFactory.createCheckButton(compContent, "点击表格标题头弹出选择确认信息", getBtnTableTitleAdapter());
        // Indented by 10 so the header options sit visually under their subtitle.
        GridDataFactory.swtDefaults().indent(10, SWT.DEFAULT).applyTo(btnTableTitle);
        // 全选/全不选表格
        btnTableSelectionAll = WidgetFactory.createCheckButton(compContent, "点击表格标题头全选/全不选表格", getBtnTableSelectionAllAdapter());
        GridDataFactory.swtDefaults().indent(10, SWT.DEFAULT).applyTo(btnTableSelectionAll);
    }

    @Override
    public void initControls() {
        // 选择模式：默认08模式
        boolean is08Mode = WorkbenchGlobalParams.getParams().getBoolParam("GRID_MULTY_SELECTION_STYLE", true);
        if (is08Mode) {
            btn08.setSelection(true);
        } else {
            btnV3.setSelection(true);
            // Serial selection has no meaning in v3 mode, so it is locked as soon as the stored
            // mode is v3.
            btnSerialSelection.setEnabled(false);
        }
        // 弹出选择确认信息：默认开启显示
        boolean isShowAllSelct = WorkbenchGlobalParams.getParams().getBoolParam("SHOW_GRID_SELECT_ALL_TIP", true);
        btnTableTitle.setSelection(isShowAllSelct);
        // 全选/全不选表格：默认选择
        boolean isAllSelct = WorkbenchGlobalParams.getParams().getBoolParam("GRID_SELECT_ALL", true);
        btnTableSelectionAll.setSelection(isAllSelct);

        // 连续框选
        btnSerialSelection.setSelection(WorkbenchGlobalParams.getParams().getBoolParam("GRID_SERIAL_SELECTION_STYLE"));
    }

    /**
     * 是否连续框选
     */
    private SelectionAdapter getBtnSerialSelectionAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                WorkbenchGlobalParams.getParams().setBoolParam("GRID_SERIAL_SELECTION_STYLE", isButtonSelect(e));
            }
        };
    }

    /**
     * 是否v3选择模式
     */
    private SelectionAdapter getBtnV3Adapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Radio buttons also fire widgetSelected when they lose selection, so work is done
                // only for the button that became selected.
                boolean buttonSelect = isButtonSelect(e);
                if (buttonSelect) {
                    WorkbenchGlobalParams.getParams().setBoolParam("GRID_MULTY_SELECTION_STYLE", false);
                    // Switching to v3 also clears the stored serial flag, so returning to 08 later
                    // starts with serial selection off.
                    WorkbenchGlobalParams.getParams().setBoolParam("GRID_SERIAL_SELECTION_STYLE", false);
                    notifyUIMsg("表格选择模式修改为【v3选择模式】,需要关闭工程后重新打开生效。");
                    btnSerialSelection.setSelection(false);
                    btnSerialSelection.setEnabled(!buttonSelect);
                    // The other radio is cleared by hand so the two modes never show as selected
                    // together.
                    btn08.setSelection(false);
                }
            }
        };
    }

    /**
     * 是否08选择模式
     */
    private SelectionAdapter getBtn08Adapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean buttonSelect = isButtonSelect(e);
                if (buttonSelect) {
                    WorkbenchGlobalParams.getParams().setBoolParam("GRID_MULTY_SELECTION_STYLE", true);
                    notifyUIMsg("表格选择模式修改为【08选择模式】,需要关闭工程后重新打开生效。");
                    // Only re-enables the serial check box; its flag remains whatever was last
                    // stored, false if v3 was chosen in between.
                    btnSerialSelection.setEnabled(buttonSelect);
                    btnV3.setSelection(false);
                }
            }
        };
    }

    /**
     * 弹出选择确认信息
     */
    private SelectionAdapter getBtnTableTitleAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reads the button's state directly, which matches the event widget since this
                // adapter belongs to this button only.
                WorkbenchGlobalParams.getParams().setBoolParam("SHOW_GRID_SELECT_ALL_TIP", btnTableTitle.getSelection());
            }
        };
    }

    /**
     * 全选/全不选表格
     */
    private SelectionAdapter getBtnTableSelectionAllAdapter() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                WorkbenchGlobalParams.getParams().setBoolParam("GRID_SELECT_ALL", btnTableSelectionAll.getSelection());
            }
        };
    }

    private boolean isButtonSelect(SelectionEvent e) {
        Widget widget = e.widget;
        // Returns false for any widget that is not a Button, so the mode adapters then change
        // nothing.
        return widget instanceof Button ? ((Button) widget).getSelection() : false;
    }


    /**
     * 气泡提醒
     */
    private void notifyUIMsg(String msg) {
        // Shown on the active shell as an INFO bubble titled with this panel's name.
        Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "表格选择设置", msg);
    }
}
