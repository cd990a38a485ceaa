/*
 * Shows a pop-up panel of eight toggle chips, one for each project action name, that decide which
 * actions are shown. createDialogArea builds the panel through createFilterArea. Each chip starts
 * pushed when the ActionFilterManager passed in already contains its name. Every toggle calls
 * chipSelectionListener, which adds or removes that name in the manager at once. The manager is
 * the only state shared with the caller, so changes take effect without any confirm step.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.grid.celleditor.ComPopDialog;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.widget.ChipsEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.project.composite.manager.ActionFilterManager;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 项目功能显示/隐藏过滤弹出框
 */
public class ActionFilterPopDialog extends ComPopDialog {

    // 标签数据
    private String key = "chipData";
    /**
     * Supplied by the caller and never replaced; the dialog reads it to set the starting chip
     * states and writes to it on each toggle.
     */
    private ActionFilterManager filterManager; // 过滤操作
    // 标签名称
    private String[] actionNames = { "导入", "导出", "复制", "删除", "重命名", "还原", "清理台账", "保存为模板" };

    public ActionFilterPopDialog(Shell parentShell, ActionFilterManager filterManager) {
	super(parentShell);
	this.filterManager = filterManager;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
	Composite composite = (Composite) super.createDialogArea(parent);
	composite.setLayout(LayOutUtil.createFillGridLayout());
	createFilterArea(composite);
	return composite;
    }

    private void createFilterArea(Composite parent) {
	// 图标显示面板
	Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);
	GridLayoutFactory.fillDefaults().extendedMargins(5, 5, 0, 10).applyTo(composite);
	GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
	// 显示/隐藏功能：
	Label label = WidgetFactory.createLabel(composite, "显示/隐藏功能：", SWT.NONE);
	GridDataFactory.fillDefaults().indent(5, 5).applyTo(label);
	label.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NORMAL));

	Composite com1 = WidgetFactory.createComposite(composite, SWT.NONE);
	// Four equal-width columns, so the eight chips fall into two rows of four.
	GridLayoutFactory.fillDefaults().numColumns(4).equalWidth(true).applyTo(com1);
	GridDataFactory.fillDefaults().grab(true, true).applyTo(com1);

	for (String name : actionNames) {
	    Composite chipCom = WidgetFactory.createComposite(com1, SWT.NONE);
	    GridLayoutFactory.fillDefaults().applyTo(chipCom);
	    GridDataFactory.fillDefaults().grab(true, true).applyTo(chipCom);
	    ChipsEx chip = new ChipsEx(chipCom, SWT.PUSH, true, 8);
	    chip.setForeground(ResourceManager.getSystemColor(SWT.COLOR_DARK_GRAY));
	    chip.setChipsBackground(WorkbenchColorConstants.WHITE_COLOR);
	    chip.setPushedStateForeground(ColorUtils.COLOR_BLACK);
	    chip.setPushedStateBackground(WorkbenchColorConstants.HANDLABAL_SELECTED_COLOR);
	    chip.setHoverBackground(WorkbenchColorConstants.HANDLABAL_MOUSEENTER_COLOR);
	    // Each action name doubles as its icon file name, loaded as icons/<name>.png relative to
	    // this class, so a new entry in actionNames needs an image with the same name.
	    chip.setImage(ResourceManager.getImage(ActionFilterPopDialog.class, "icons/" + name + ".png"));
	    chip.setCustomerSize(44, 30);
	    chip.setBorderColor(ColorUtils.COLOR_GRAY);
	    chip.setToolTipText(name);
	    // chipSelectionListener reads back the name stored under key, so the listener needs no
	    // index into actionNames.
	    chip.setData(key, name);
	    chip.setSelection(filterManager.containsAction(name));
	    chip.addListener(SWT.Selection, e -> {
		// 选择功能
		chipSelectionListener(chip);
	    });
	}
	ColorUtils.setControlBackground(composite, WorkbenchColorConstants.WHITE_COLOR);

    }

    /**
     * 根据标签的选中状态向过滤管理器添加或移除对应功能
     */
    private void chipSelectionListener(ChipsEx chip) {
	String name = (String) chip.getData(key);
	// The chip's pushed state after the click decides the direction: pushed adds the name,
	// released removes it.
	if (chip.getSelection()) {
	    filterManager.addAction(name);
	} else {
	    filterManager.removeAction(name);
	}
    }

    // 不绘制对话框控件
    @Override
    protected void paintDialogControl(Composite composite) {

    }
}
