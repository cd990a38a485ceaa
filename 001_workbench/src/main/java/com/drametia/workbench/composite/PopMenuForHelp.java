/*
 * Attaches a popup menu of fixed help entries to a label and shows the menu on each mouse-up over
 * it; no entry gets a selection handler here.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.utils.InvokeUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Menu;

/**
 * 菜单弹出
 */
public class PopMenuForHelp {
	
	/****
	 * 创建弹出菜单
	 * @param helpLabel
	 */
	public static void buildPopMenu( HandCLabel helpLabel ) {
		Menu popupMenu = WidgetFactory.createMenu(helpLabel);
		
		WidgetFactory.createMenuItem(popupMenu, "帮助");
		WidgetFactory.createMenuItem(popupMenu, "版本说明");
		WidgetFactory.createMenuItem(popupMenu, "用户手册");
		WidgetFactory.createMenuItem(popupMenu, "视频教学");
		WidgetFactory.createMenuItem(popupMenu, "亮点功能");
		WidgetFactory.createMenuItem(popupMenu, "造价通");		
		WidgetFactory.createMenuItem(popupMenu, "软件授权信息");
		WidgetFactory.createMenuItem(popupMenu, "软件更新", ResourceManager.getImage(PopMenuForHelp.class,"icons/download.png") );
		WidgetFactory.createMenuItem(popupMenu, "示例造价家园");
		WidgetFactory.createMenuItem(popupMenu, "示例科技");
		WidgetFactory.createMenuItem(popupMenu, "关于");
		
		
		helpLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// A popup Menu made visible without an explicit location appears at the cursor.
				popupMenu.setVisible(true);
			}
		});		
		
		// Background and foreground are set by method name through InvokeUtil, passing matching
		// arrays of parameter types and argument values, rather than by direct calls on Menu.
		InvokeUtil.invoke("setBackground", popupMenu, new Class<?>[]{Color.class}, new Color[]{ResourceManager.getSystemColor(SWT.COLOR_WHITE)});
		InvokeUtil.invoke("setForeground", popupMenu, new Class<?>[]{Color.class}, new Color[]{ResourceManager.getColor(88, 88, 88)});
	}
}
