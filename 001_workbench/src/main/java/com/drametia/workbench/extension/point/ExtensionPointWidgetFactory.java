/*
 * Builds SWT widgets from extension configuration elements. The position attribute picks a
 * tool-menu icon, a main-menu entry or a pop-up menu item, and each builder returns null when the
 * position doesn't match. Each widget gets the ExtendWidgetHandler named by the element's first
 * handler child: tool and pop-up clicks call execute, while main-menu clicks call mainMenuExecute
 * with a model holding the surrounding composites. This class, created from a main-menu element's
 * class attribute, also builds that entry's viewer and search composite through a
 * MainMenuContentCreator, and then links the two with dealListener.
 */
package com.drametia.workbench.extension.point;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.widget.ViewerCompositeWithListener;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.composite.HomeLeftContentComposite;
import com.drametia.workbench.composite.MainMenuAndSearchComposite;
import com.drametia.workbench.composite.MainMenuComposite;
import com.drametia.workbench.composite.ToolKitMenuComposite;
import com.drametia.workbench.extend.inf.IPrivilegeService;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ExtensionPointWidgetFactory {

    /**
     * Returns null unless position is exactly "toolMenu". Name, tip and icon are read without
     * checks, while the active image is set only when active_icon is non-empty. Without a usable
     * handler, the icon is returned with no click listener.
     */
    public ToolKitMenuComposite createToolWidget(Composite parent, IConfigurationElement configurationElement) {
        String position = configurationElement.getAttribute("position");
        if (!"toolMenu".equals(position)) {
            return null;
        }
        String name = configurationElement.getAttribute("name");
        String icon = configurationElement.getAttribute("icon");
        String tip = configurationElement.getAttribute("tip");
        ToolKitMenuComposite iconCom = new ToolKitMenuComposite(parent, name, tip,
                ResourceManager.getImage(HomeContentComposite.class, icon));
        String active_icon = configurationElement.getAttribute("active_icon");
        if (!StringUtil.isEmpty(active_icon)) {
            iconCom.setActiveImage(ResourceManager.getImage(HomeContentComposite.class, active_icon));
        }
        ExtendWidgetHandler handler = getHandler(configurationElement);
        if (handler == null) {
            return iconCom;
        }
        // On each mouse-up, the handler receives the parent composite as its only argument.
        Listener mouseUp = e -> handler.execute(parent);
        iconCom.addMouseUpListener(mouseUp);
        return iconCom;
    }

    /**
     * Returns null for elements that are not main-menu entries. The model built here is created
     * once and captured by the listener, so every click on this entry shares it, which is what
     * lets mainMenuExecute cache the composites it builds.
     */
    public MainMenuComposite createWidget(HomeLeftContentComposite contentComposite, MainMenuAndSearchComposite menuComposite,
                                          IConfigurationElement configurationElement) {
        MainMenuComposite mainMenuComposite = createMainMenuComposite(menuComposite, configurationElement);
        if (mainMenuComposite == null) {
            return null;
        }
        ExtendWidgetHandler handler = getHandler(configurationElement);
        if (handler == null) {
            return mainMenuComposite;
        }
        ExtendCompositeModel extendCompositeModel = new ExtendCompositeModel();
        extendCompositeModel.setHomeLeftContentComposite(contentComposite);
        extendCompositeModel.setMainMenuComposite(mainMenuComposite);
        extendCompositeModel.setMenuAndSearchComposite(menuComposite);
        extendCompositeModel.setConfigurationElement(configurationElement);
        Listener mouseUp = e -> handler.mainMenuExecute(extendCompositeModel);
        mainMenuComposite.addMouseUpListener(mouseUp);
        return mainMenuComposite;
    }

    /**
     * Returns null unless position is "mainMenu". Both images resolve against this class, not
     * against HomeContentComposite as the tool icons do, and active_icon is passed on without the
     * empty check the tool widget makes. Being protected, the method can be overridden by
     * subclasses.
     */
    protected MainMenuComposite createMainMenuComposite(MainMenuAndSearchComposite menuComposite, IConfigurationElement configurationElement) {
        String position = configurationElement.getAttribute("position");
        if (!"mainMenu".equals(position)) {
            return null;
        }
        String name = configurationElement.getAttribute("name");
        String icon = configurationElement.getAttribute("icon");
        String activeIcon = configurationElement.getAttribute("active_icon");
        MainMenuComposite mainMenuComposite = new MainMenuComposite(menuComposite.getMenuCom(),
                SWT.NONE, name, ResourceManager.getImage(ExtensionPointWidgetFactory.class, icon),
                ResourceManager.getImage(ExtensionPointWidgetFactory.class, activeIcon));
        return mainMenuComposite;
    }

    /**
     * Wires the two only when both are non-null: the viewer listens for searches, and the search
     * box hears the viewer's property and composite property changes. Disposing the viewer removes
     * its search listener, and disposing the search box removes the viewer's property listener.
     */
    public void dealListener(WorkbenchSearchComposite searchComposite, ViewerCompositeWithListener viewerComposite) {
        if (searchComposite != null && viewerComposite != null) {
            searchComposite.addSearchListener(viewerComposite);
            viewerComposite.addListener(SWT.Dispose, (e) -> {
                searchComposite.removeSearchListener(viewerComposite);
            });
            viewerComposite.addPropertyChangeListener(searchComposite);
            viewerComposite.addCompositePropertyChangeListener(searchComposite);
            searchComposite.addListener(SWT.Dispose, (e) -> {
                viewerComposite.removePropertyChangeListener(searchComposite);
            });
        } else {
            return;
        }
    }

    /**
     * Looks up the composite child whose type equals type (mainMenuExecute passes "viewer"),
     * creates its class and asks the creator to build the viewer under parent. It returns null
     * when the child is missing, its class is empty, the class isn't a MainMenuContentCreator, or
     * creation fails, which is logged.
     */
    public ViewerCompositeWithListener getContentComposite(IConfigurationElement configurationElement, Composite parent, String type) {
        IConfigurationElement subElement = getConfigElementByType(configurationElement, type);
        if (subElement == null) {
            return null;
        }
        String priCls = subElement.getAttribute("class");
        if (StringUtil.isStringEmptyOrNull(priCls)) {
            return null;
        }
        try {
            Object compClass = subElement.createExecutableExtension("class");
            if (!(compClass instanceof MainMenuContentCreator)) {
                return null;
            }
            MainMenuContentCreator creator = (MainMenuContentCreator) compClass;
            return creator.createComposite(parent);
        } catch (CoreException e) {
            HyLogUtil.logError(e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same lookup as getContentComposite but calls createSearchComposite instead. A child
     * naming the base MainMenuContentCreator therefore yields a plain search box even though its
     * viewer is null.
     */
    public WorkbenchSearchComposite getSearchComposite(IConfigurationElement configurationElement, Composite parent, String type) {
        IConfigurationElement subElement = getConfigElementByType(configurationElement, type);
        if (subElement == null) {
            return null;
        }
        String priCls = subElement.getAttribute("class");
        if (StringUtil.isStringEmptyOrNull(priCls)) {
            return null;
        }
        try {
            Object compClass = subElement.createExecutableExtension("class");
            if (!(compClass instanceof MainMenuContentCreator)) {
                return null;
            }
            MainMenuContentCreator creator = (MainMenuContentCreator) compClass;
            return creator.createSearchComposite(parent);
        } catch (CoreException e) {
            HyLogUtil.logError(e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when there are no composite children or none has a matching type. If several
     * match, findAny does not guarantee which one is returned.
     */
    private IConfigurationElement getConfigElementByType(IConfigurationElement configurationElement, String createType) {
        IConfigurationElement[] subCofigs = configurationElement.getChildren("composite");
        if (CollectionUtil.isEmpty(subCofigs)) {
            return null;
        }
        IConfigurationElement subElement = Arrays.asList(subCofigs).stream().filter(config -> {
            String type = config.getAttribute("type");
            return createType.equals(type);
        }).findAny().orElse(null);
        return subElement;
    }

    /**
     * Only the first handler child counts, and any others are ignored. createExecutableExtension
     * makes a new instance on each call, so every widget built here gets its own handler. A
     * creation failure is printed rather than logged and gives null.
     */
    protected ExtendWidgetHandler getHandler(IConfigurationElement configurationElement) {
        IConfigurationElement[] subCofigs = configurationElement.getChildren("handler");
        if (CollectionUtil.isEmpty(subCofigs)) {
            return null;
        }
        IConfigurationElement subElement = subCofigs[0];
        String priCls = subElement.getAttribute("class");
        if (StringUtil.isStringEmptyOrNull(priCls)) {
            return null;
        }
        try {
            Object compClass = subElement.createExecutableExtension("class");
            if (!(compClass instanceof ExtendWidgetHandler)) {
                return null;
            }
            ExtendWidgetHandler handler = (ExtendWidgetHandler) compClass;
            return handler;
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for users the privilege service reports as orb users; this check comes before
     * the position test. Otherwise only "popMenu" elements produce an item.
     */
    public MenuItem createMenuItem(Menu parent, IConfigurationElement configurationElement, Composite operaCompostion) {
        IPrivilegeService privilegeService = ServiceFactory.createService(IPrivilegeService.class);
        if (privilegeService.isOrbUser()) {
            return null;
        }
        String position = configurationElement.getAttribute("position");
        if (!"popMenu".equals(position)) {
            return null;
        }
        String name = configurationElement.getAttribute("name");
        String icon = configurationElement.getAttribute("icon");
        MenuItem menuItem = WidgetFactory.createMenuItem(parent, name, ResourceManager.getImage(ExtensionPointWidgetFactory.class, icon));
        ExtendWidgetHandler handler = getHandler(configurationElement);
        if (handler == null) {
            return menuItem;
        }
        // Selecting the item passes operaCompostion, the composite supplied by the caller, to
        // execute rather than the menu itself.
        Listener selectListener = e -> handler.execute(operaCompostion);
        menuItem.addListener(SWT.Selection, selectListener);
        return menuItem;
    }

}
