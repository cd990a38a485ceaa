/*
 * Builds a panel for the maximum number of open projects: a red warning label, a spinner whose
 * upper limit is 20 on a 64-bit OS and 10 otherwise, and an apply button. initControls loads the
 * saved count into the spinner; applySave stores the spinner's value and confirms with a dialog.
 * Like the download panel, a modify listener pulls typed values above the maximum back to it, and
 * pointer movement over the row resets empty or below-minimum text to the minimum.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.platform.PlatFormUtil;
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

/**
 * 工程打开设置
 *
 */
public class OpenSetItem extends SettingInterfaceItem {

    private Spinner spnOpenCount;
    private ChipsButtonEx btnApplySave;

    public OpenSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {

        // 警告提示
        Composite compTip = createNumColumnsComposite(1, compContent);
        Label tipLabel = WidgetFactory.createLabel(compTip,
                "建议打开的最大工程数为5，数量设置过大，电脑性能不好将会导致卡死，请慎重设置。", SWT.NONE);
        GridDataFactory.swtDefaults().indent(5, 0).hint(SWT.DEFAULT, SWT.DEFAULT).applyTo(tipLabel);
        tipLabel.setForeground(ColorUtils.COLOR_RED);
        // 设置个数
        final Composite compOpen = createNumColumnsComposite(3, compContent);
        Label lblOpenCount = WidgetFactory.createLabel(compOpen, "工程最大打开数：", SWT.NONE);
        GridDataFactory.swtDefaults().indent(5, -1).hint(90, -1).applyTo(lblOpenCount);
        // 区分电脑系统位数
        int upperLimit = PlatFormUtil.isX86_64OS() ? 20 : 10;
        // The hint text is assembled from upperLimit, so it always states the same limit passed to
        // the spinner.
        this.spnOpenCount = WidgetFactory.createSpinner(compOpen, SWT.BORDER,
                "最小值为2，最大值为" + upperLimit, 1, 2, 2, upperLimit);

        spnOpenCount.addModifyListener(getSpnBackupCountListener());
        compOpen.addMouseMoveListener(getCompBackupListener());
        WidgetFactory.createLabel(compOpen, "个", SWT.NONE);

        btnApplySave = WidgetFactory.createChipsButtonEx(compContent, "应用", 1,
                (e) -> applySave());

        GridDataFactory.swtDefaults().indent(getButtonApplyIndent())
                .hint(getButtonSize()).applyTo(btnApplySave);
    }

    @Override
    public void initControls() {
        // 获取打开个数配置
        int openCount = WorkbenchGlobalParamsUtils.getOpenCount();
        // Spinner.setSelection fits out-of-range values into the range, so a saved 20 shows as 10
        // on a non-64-bit OS.
        spnOpenCount.setSelection(openCount);
    }

    /** 应用保存 */
    private void applySave() {
        // Saves getSelection, the last value the spinner accepted, rather than whatever text is
        // currently typed.
        WorkbenchGlobalParamsUtils.saveMaxOpenPrjConfig(spnOpenCount.getSelection());
        WorkbenchDialogAssistant.openInfomation("最大工程数设置已更新！");
    }

    private ModifyListener getSpnBackupCountListener() {

        return new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                try {
                    String backupCount = spnOpenCount.getText();
                    // Non-numeric text throws in valueOf and is absorbed by the catch; 25 typed on
                    // a 64-bit OS becomes 20.
                    if (Integer.valueOf(backupCount) > spnOpenCount.getMaximum()) {
                        spnOpenCount.setSelection(spnOpenCount.getMaximum());
                    }
                } catch (Exception e1) {

                }
            }

        };
    }

    private MouseMoveListener getCompBackupListener() {

        return new MouseMoveListener() {
            @Override
            public void mouseMove(MouseEvent e) {
                try {
                    // Checking for "" first keeps valueOf from seeing an empty string; a typed 1
                    // becomes the minimum 2.
                    if (spnOpenCount.getText().equals("")
                            || Integer.valueOf(spnOpenCount.getText()) < spnOpenCount.getMinimum()) {
                        spnOpenCount.setSelection(spnOpenCount.getMinimum());
                    }
                } catch (Exception e1) {

                }
            }

        };
    }
}
