/*
 * A base handler that the factory creates from an element's handler child. execute is the click
 * hook for tool and pop-up widgets. mainMenuExecute switches the home screen to a main-menu
 * entry's content: it builds the viewer and search composite on the first click and keeps them in
 * the model the entry's listener shares, so later clicks only swap them in.
 */
package com.drametia.workbench.extension.point;

import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.composite.CreateExtendCompositeUtil;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.composite.MainMenuComposite;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ExtendWidgetHandler {
    /**
     * Does nothing by default, so a tool or pop-up widget whose handler class doesn't override
     * this has no effect when clicked.
     */
    public void execute(Object... object) {
        return;
    }

    public void mainMenuExecute(ExtendCompositeModel model) {
        HomeLeftContentComposite leftComposite = model.getHomeLeftContentComposite();
        ViewerCompositeWithListener viewCom = model.getViewerCompositeWithListener();
        WorkbenchSearchComposite searchComposite = model.getSearchComposite();
        if (viewCom == null) {
            IConfigurationElement configurationElement = model.getConfigurationElement();

            Object compClass = null;
            try {
                // The element's class attribute must name an ExtensionPointWidgetFactory or a
                // subclass of it. If creation fails, the error is logged and compClass stays null,
                // so the instanceof test returns early.
                compClass = configurationElement.createExecutableExtension("class");
            } catch (CoreException e) {
                HyLogUtil.logError(e.getMessage());
            }
            if (!(compClass instanceof ExtensionPointWidgetFactory)) {
                return;
            }
            ExtensionPointWidgetFactory factory = (ExtensionPointWidgetFactory) compClass;
            HomeLeftContentComposite contentComposite = model.getHomeLeftContentComposite();
            MainMenuAndSearchComposite menuComposite = model.getMenuAndSearchComposite();
            // The viewer goes into the content's bottom composite and the search box into the menu
            // bar's search area. The type strings pick the matching composite children.
            viewCom = factory.getContentComposite(configurationElement, contentComposite.getBottomCom(), "viewer");
            searchComposite = factory.getSearchComposite(configurationElement, menuComposite.getSearchCom(), "searchCom");
            // The method gives up only when both are missing. With one present, both are stored,
            // the missing one as null, and the switch goes ahead. A null viewer means the next
            // click tries to build again.
            if (viewCom == null && searchComposite ==null) {
                return;
            }
            // dealListener links the two only when both exist, so a lone viewer or search box gets
            // no cross-listeners.
            factory.dealListener(searchComposite, viewCom);
            model.setViewerCompositeWithListener(viewCom);
            model.setSearchComposite(searchComposite);
            CreateExtendCompositeUtil.addComListener(searchComposite);
        }
        // Runs on every click, including later ones that skip the build above because the model
        // already holds a viewer.
        MainMenuComposite mainMenuComposite = model.getMainMenuComposite();
        leftComposite.changeViewer(viewCom,mainMenuComposite);
        MainMenuAndSearchComposite menuAndSearchComposite = model.getMenuAndSearchComposite();
        menuAndSearchComposite.changeSearchComposite(searchComposite);

    }


}
