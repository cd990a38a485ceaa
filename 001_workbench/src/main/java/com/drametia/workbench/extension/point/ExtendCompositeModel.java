/*
 * A mutable holder for the workbench composites and the extension element that one main-menu entry
 * needs when it is clicked. ExtensionPointWidgetFactory.createWidget fills in the home-left
 * content, the main menu, the menu-and-search composites and the configuration element, then
 * captures the model in that entry's mouse-up listener. ExtendWidgetHandler.mainMenuExecute reads
 * these on every click and, once it builds them, stores the viewer and search composites here so
 * that later clicks reuse them instead of rebuilding.
 */
package com.drametia.workbench.extension.point;

import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.composite.MainMenuComposite;

import org.eclipse.core.runtime.IConfigurationElement;

public class ExtendCompositeModel {
    private MainMenuAndSearchComposite menuAndSearchComposite;
    private HomeLeftContentComposite homeLeftContentComposite;
    private MainMenuComposite mainMenuComposite;
    /**
     * Stays null until a click builds it, and it may stay null when the factory provides no search
     * composite.
     */
    private WorkbenchSearchComposite searchComposite;
    /**
     * Acts as the already-built marker: mainMenuExecute rebuilds both the viewer and the search
     * composite whenever this is null.
     */
    private ViewerCompositeWithListener viewerCompositeWithListener;
    /**
     * The element's own class attribute names the ExtensionPointWidgetFactory. Its composite
     * children, typed viewer and searchCom, name the creators for the content.
     */
    private IConfigurationElement configurationElement;

    public MainMenuAndSearchComposite getMenuAndSearchComposite() {
        return menuAndSearchComposite;
    }

    public void setMenuAndSearchComposite(MainMenuAndSearchComposite menuAndSearchComposite) {
        this.menuAndSearchComposite = menuAndSearchComposite;
    }

    public HomeLeftContentComposite getHomeLeftContentComposite() {
        return homeLeftContentComposite;
    }

    public void setHomeLeftContentComposite(HomeLeftContentComposite homeLeftContentComposite) {
        this.homeLeftContentComposite = homeLeftContentComposite;
    }

    public MainMenuComposite getMainMenuComposite() {
        return mainMenuComposite;
    }

    public void setMainMenuComposite(MainMenuComposite mainMenuComposite) {
        this.mainMenuComposite = mainMenuComposite;
    }

    public WorkbenchSearchComposite getSearchComposite() {
        return searchComposite;
    }

    public void setSearchComposite(WorkbenchSearchComposite searchComposite) {
        this.searchComposite = searchComposite;
    }

    public ViewerCompositeWithListener getViewerCompositeWithListener() {
        return viewerCompositeWithListener;
    }

    public void setViewerCompositeWithListener(ViewerCompositeWithListener viewerCompositeWithListener) {
        this.viewerCompositeWithListener = viewerCompositeWithListener;
    }

    public IConfigurationElement getConfigurationElement() {
        return configurationElement;
    }

    public void setConfigurationElement(IConfigurationElement configurationElement) {
        this.configurationElement = configurationElement;
    }
}
