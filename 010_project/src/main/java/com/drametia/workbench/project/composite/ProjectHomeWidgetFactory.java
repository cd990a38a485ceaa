/*
 * Builds the project explorer's main-menu entry from an extension configuration element. It
 * creates the menu item, then the viewer and search composites named by the element. When a
 * handler is available, it attaches a mouse-up action and swaps both composites into the home
 * screen. If a part is missing, the method returns the menu item early without the later wiring.
 */
package com.drametia.workbench.project.composite;

import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.composite.MainMenuComposite;
import com.drametia.workbench.extension.point.ExtendCompositeModel;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Listener;

/**
 * 项目浏览器生成器
 *
 */
public class ProjectHomeWidgetFactory extends ExtensionPointWidgetFactory {

	/**
	 * Returns null only when no menu item could be created. Otherwise it always returns the menu
	 * item, whether or not the rest was wired.
	 */
	public MainMenuComposite createWidget(HomeLeftContentComposite contentComposite,
			MainMenuAndSearchComposite menuComposite,
			IConfigurationElement configurationElement) {
		MainMenuComposite mainMenuComposite = createMainMenuComposite(menuComposite,
				configurationElement);
		if (mainMenuComposite == null) {
			return null;
		}
		ViewerCompositeWithListener viewerComposite = getContentComposite(
				configurationElement, contentComposite.getBottomCom(), "viewer");
		WorkbenchSearchComposite searchComposite = getSearchComposite(configurationElement,
				menuComposite.getSearchCom(), "searchCom");
		// Listeners are wired only when at least one of viewer or search exists. For example, with
		// only a search composite, dealListener is called with a null viewer.
		if (viewerComposite == null && searchComposite == null) {
			return mainMenuComposite;
		}
		dealListener(searchComposite, viewerComposite);
		ExtendWidgetHandler handler = getHandler(configurationElement);
		// Without a handler, the listeners are already wired but nothing is swapped in and no
		// click action is added.
		if (handler == null) {
			return mainMenuComposite;
		}
		// The model bundles every part of this entry so that a single argument gives the handler
		// the full context on each click.
		ExtendCompositeModel extendCompositeModel = new ExtendCompositeModel();
		extendCompositeModel.setHomeLeftContentComposite(contentComposite);
		extendCompositeModel.setMainMenuComposite(mainMenuComposite);
		extendCompositeModel.setMenuAndSearchComposite(menuComposite);
		extendCompositeModel.setSearchComposite(searchComposite);
		extendCompositeModel.setViewerCompositeWithListener(viewerComposite);
		extendCompositeModel.setConfigurationElement(configurationElement);
		// The lambda captures the model built above, so every mouse-up passes the same composites
		// to the handler.
		Listener mouseUp = e -> {
			handler.mainMenuExecute(extendCompositeModel);
		};
		mainMenuComposite.addMouseUpListener(mouseUp);
		// The viewer and search composites are swapped in only after the click listener is
		// registered.
		contentComposite.changeViewer(viewerComposite, mainMenuComposite);
		menuComposite.changeSearchComposite(searchComposite);
		return mainMenuComposite;
	}

}
