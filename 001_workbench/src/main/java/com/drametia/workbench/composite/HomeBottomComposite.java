package com.drametia.workbench.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.util.Calendar;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HomeBottomComposite extends Composite {

	public HomeBottomComposite(Composite parent, int style) {
		// The style argument is not passed on; the strip is always created with SWT.NONE.
		super(parent, SWT.NONE);

		// 创建区域布局
		GridLayoutFactory.fillDefaults().extendedMargins(2, 2, 0, 2).spacing(0, 0).numColumns(3).applyTo(this);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);

		// 创建背景色
		setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);

		// 创建内容区域
		createContentArea(this);
	}

	/**
	 * 创建内容零件
	 */
	private void createContentArea(Composite composite) {
		// 创建左区域
		createLeftArea(composite);

		// 创建右区域
		createRightArea(composite);
	}

	/**
	 * 创建左区域
	 */
	private void createLeftArea(Composite parent) {
		// 创建区域组件
		Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);

		// 创建区域布局
		GridLayoutFactory.fillDefaults().applyTo(composite);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

		// It has no children; it only fills the space to the left of the right area with white.
		composite.setBackground(WorkbenchColorConstants.WHITE_COLOR);
	}

	/**
	 * 创建右区域
	 */
	private void createRightArea(Composite parent) {
		// 创建区域组件
		Composite composite = WidgetFactory.createComposite(parent, SWT.NONE);

		// 创建区域布局
		GridLayoutFactory.fillDefaults().extendedMargins(0, 5, 0, 0).numColumns(2).applyTo(composite);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(false, false).applyTo(composite);

		// 创建普通下载信息进度条面板
		new BottomComposite(composite, SWT.NONE);

		// The year is read once when the strip is built and is not updated while the application
		// keeps running.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// 创建标签控件
		Label label = WidgetFactory.createLabel(composite, "©" + currentYear + " Examplesoft 000-0000000", SWT.NONE);

		label.setForeground(ResourceManager.getSystemColor(SWT.COLOR_DARK_GRAY));

		// 创建背景色
		ColorUtils.setControlBackground(composite, WorkbenchColorConstants.WHITE_COLOR);
	}
}
