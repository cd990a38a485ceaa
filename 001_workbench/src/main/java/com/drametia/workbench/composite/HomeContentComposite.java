/*
 * Lays out the home page content as two columns on a separator-colored background. The left column
 * is a HomeLeftContentComposite; the right one has a DPI-scaled fixed width of 200 and holds, top
 * to bottom, the user login area, the announcement browser and an expandable "服务中心" panel. That
 * panel is filled with tool widgets built by ExtensionPointWidgetFactory instances taken from
 * "toolMenu" extension elements. The menu composite given to the constructor is passed on to the
 * left column.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.ExpandWithItem;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * @Desc 首页内容区域
 * 
 */
public class HomeContentComposite extends Composite {

	// 右侧部分的宽度
	private final int CONTENTAREAXHIT;
	private MainMenuAndSearchComposite mainMenuAndSearchComposite;

	public HomeContentComposite(Composite parent, int style, MainMenuAndSearchComposite mainMenuAndSearchComposite) {
		super(parent, style);
		// The 200 px right-column width is scaled by DPIScaleUtils so it keeps its size on
		// high-DPI screens.
		CONTENTAREAXHIT = DPIScaleUtils.decideSize(200);
		// 创建区域布局
		GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(0, 2, 0, 1).spacing(2, 1).applyTo(this);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

		// 创建背景色
		setBackground(WorkbenchColorConstants.SEPARATOR_BACKGROUP_COLOR);

		// This is stored before createContentArea runs, because the left column is built from it
		// there.
		this.mainMenuAndSearchComposite = mainMenuAndSearchComposite;

		// 创建内容区域
		createContentArea(this);

	}

	/**
	 * 创建内容零件
	 */
	private void createContentArea(Composite parent) {

		// 创建左区域
		new HomeLeftContentComposite(parent, SWT.NONE, mainMenuAndSearchComposite);

		// 创建右区域公共父组件
		Composite rightCom = WidgetFactory.createComposite(parent, SWT.NONE);
		GridLayout gridLayout = LayOutUtil.createFillGridLayout();
		rightCom.setLayout(gridLayout);
		// A width hint with -1 (SWT.DEFAULT) for the height keeps the right column at a fixed
		// width; it grabs only vertical space, and the left column takes the rest of the width.
		GridDataFactory.fillDefaults().hint(CONTENTAREAXHIT, -1).grab(false, true).applyTo(rightCom);
		rightCom.setBackground(WorkbenchColorConstants.WHITE_COLOR);

		// 创建右上区域
		createRightArea(rightCom);

		// 创建右下区域
		createBottomArea(rightCom);
	}

	/**
	 * 创建底部区域
	 * 
	 * @param composite
	 */
	private void createBottomArea(Composite composite) {
	}

	private void createRightArea(Composite rightCom) {
		// 创建区域组件
		Composite composite = WidgetFactory.createComposite(rightCom, SWT.NONE);

		// 创建区域布局
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(composite);
		// 创建区域显示数据
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		// 创建用户用户登录组件
		HyLogUtil.logInfo("hv begin create user info");
		// Children are stacked in creation order, so the login area sits above the browser.
		new UserLoginService(composite);

		// 创建内置浏览器面板
		HyLogUtil.logInfo("hv begin create new browser");
		new BrowserMessageComposite(composite, SWT.NONE);
		
		// 创建服务中心区域
		HyLogUtil.logInfo("hv begin create toolkiet");
		// The tool panel goes into rightCom and not into the inner composite, so it sits below the
		// login and browser block as its sibling.
		createToolKitArea(rightCom);
	}

	private void createToolKitArea(Composite rightCom) {
		ExpandWithItem item = new ExpandWithItem(rightCom, SWT.NONE);
		 item.setText("服务中心");
		
		item.setImage(
				ResourceManager.getImage(HomeContentComposite.class, "icons/工具.png"));
		item.setTitleForeground(WorkbenchColorConstants.WHITE_COLOR);
		// The two blues form the gradient of the panel's title bar, shown behind white title text.
		Color g1 = ResourceManager.getColor(36, 156, 236);
		Color g2 = ResourceManager.getColor(68, 180, 254);
		item.setGradientColors(new Color[] { g1, g2 });

		Composite contentCom = item.getContentCom();
		
		// Three columns of equal width for the tool widgets; margins and spacing are DPI-scaled
		// like the column width.
		GridLayout layout2 = new GridLayout(3, true);
		layout2.marginLeft = DPIScaleUtils.decideSize(7);
		layout2.marginRight = DPIScaleUtils.decideSize(7);
		layout2.marginTop = DPIScaleUtils.decideSize(5);
		layout2.marginBottom = DPIScaleUtils.decideSize(0);
		layout2.verticalSpacing = DPIScaleUtils.decideSize(3);
		layout2.horizontalSpacing = DPIScaleUtils.decideSize(15);
		layout2.numColumns = 3;
		contentCom.setLayout(layout2);
		HyLogUtil.logInfo("hv content begin load toolkit");
		createExtendMenu(contentCom);
		HyLogUtil.logInfo("hv content finish load toolkit");
		ColorUtils.setControlBackground(contentCom, WorkbenchColorConstants.WHITE_COLOR);
	}

	private void createExtendMenu(Composite contentCom) {
		List<IConfigurationElement> conElements = BaseUIFuncExtendUtil.getMenuConfigurationElement("toolMenu");
		// With no "toolMenu" elements the panel stays empty but is still shown.
		if (CollectionUtil.isEmpty(conElements)) {
			return;
		}

		for (IConfigurationElement configurationElement : conElements) {
			String priCls = configurationElement.getAttribute("class");
			// Elements without a class attribute are skipped, and other object types are ignored.
			if (StringUtil.isStringEmptyOrNull(priCls)) {
				continue;
			}
			try {
				Object compClass = configurationElement.createExecutableExtension("class");
				if (compClass instanceof ExtensionPointWidgetFactory) {
					ExtensionPointWidgetFactory factory = (ExtensionPointWidgetFactory) compClass;
					// Unlike the main menu, tool entries use createToolWidget and get only the
					// panel's content composite.
					factory.createToolWidget(contentCom, configurationElement);
				}
			} catch (CoreException e) {
				// A failing element is logged and skipped, so the other tools still load.
				e.printStackTrace();
			}
		}
	}

}
