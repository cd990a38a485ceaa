/*
 * Builds the main-menu widgets from "mainMenu" extension elements and then adds move handling to
 * the search area. Each element with a class attribute is instantiated, and when the result is an
 * ExtensionPointWidgetFactory it creates its widgets in the left content composite and the menu
 * composite. addComListener then walks the search composite's tree breadth-first and registers a
 * move event for every nested Composite against the shell.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.util.EventUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 管理功能区左导航栏的生成，以及部分监听的添加
 *
 */
public class CreateExtendCompositeUtil {

	/**
	 * 根据主菜单扩展点创建组件，并添加监听
	 * 
	 * @param leftComposite
	 * @param menuComposite
	 */
	public static void createExtend(HomeLeftContentComposite leftComposite, MainMenuAndSearchComposite menuComposite) {
		List<IConfigurationElement> configElements = BaseUIFuncExtendUtil.getMenuConfigurationElement("mainMenu");
		// With no elements, the method returns before the listeners are added as well.
		if (CollectionUtil.isEmpty(configElements)) {
			return;
		}
		for (IConfigurationElement configurationElement : configElements) {
			String priCls = configurationElement.getAttribute("class");
			// Elements without a class attribute are skipped, since
			// createExecutableExtension("class") needs one.
			if (StringUtil.isStringEmptyOrNull(priCls)) {
				continue;
			}
			try {
				Object compClass = configurationElement.createExecutableExtension("class");
				// Objects of any other type are created but not used.
				if (compClass instanceof ExtensionPointWidgetFactory) {
					ExtensionPointWidgetFactory factory = (ExtensionPointWidgetFactory) compClass;
					factory.createWidget(leftComposite, menuComposite, configurationElement);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		// 最后添加监听
		Composite searchCom = menuComposite.getSearchCom();
		// This runs after the loop, so any composites the factories placed under the search
		// composite are covered too.
		addComListener(searchCom);
	}

	public static void addComListener(Composite composite) {

		Shell shell = composite.getShell();
		// The root composite gets the move event as well as its descendants.
		EventUtil.addMoveEvent(shell, composite, false);
		Queue<Control> queue = new LinkedBlockingQueue<>();
		queue.addAll(Arrays.asList(composite.getChildren()));
		while(!queue.isEmpty()){
			Control control = queue.poll();
			// Only Composite controls get the event and have their children queued; other controls
			// are leaf nodes and are skipped.
			if(control instanceof Composite){
				EventUtil.addMoveEvent(shell, (Composite) control, false);
				queue.addAll(Arrays.asList(((Composite)control).getChildren()));
			}
		}
	
	}

}
