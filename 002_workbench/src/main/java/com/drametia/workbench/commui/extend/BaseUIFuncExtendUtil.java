/*
 * Reads plugin contributions from the view-extend extension point into models grouped by their
 * top-level name. It then adds buttons, tool items and pop-up menu entries for the models whose
 * position matches, each running the model's IViewExtendAction with the caller's data object.
 * iniExtendActionModel fills the shared static map and the privilege-support list, so it has to
 * run before any build method; otherwise the build methods find no models and add nothing.
 * Tool-bar and menu entries can be placed before an existing item named in the model's path. A
 * second extension point is read, sorted by an index attribute and filtered by position.
 */
package com.drametia.workbench.commui.extend;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.ClassUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.internal.framework.BundleContextImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;

public class BaseUIFuncExtendUtil {

    /**
     * Position values, each matched case-insensitively against a model's position attribute.
     */
    private static final String CONST_POPMENU = "popmenu";
    private static final String CONST_TOOLBAR = "toolbar";
    private static final String CONST_BUTTONBAR = "buttonbar";
    private static final String CONST_TABFOLDER = "tabfolder";
    /**
     * Path prefixes, also matched case-insensitively: pre: inserts before a named item, and sub:
     * walks a chain of submenus.
     */
    private static final String PRETEXT = "pre:";
    private static final String SUBTEXT = "sub:";

    private static final String EXTEND_ATTIONS_EXTENSION_POINT_ID = "com.drametia.workbench.view.extend";
    public static final String EXTEND_CREATOR_EXTENSION_POINT_ID = "com.drametia.workbench.widget.creator";
    public static final String EXTEND_POSITION_TOOLMENU = "toolMenu";
    public static final String EXTEND_POSITION_MAINMENU = "mainMenu";
    public static final String EXTEND_POSITION_POPMENU = "popMenu";
    public static final String EXTEND_COMPOSITE_TYPE_VIEWER = "viewer";
    public static final String EXTEND_COMPOSITE_TYPE_SEARCH = "searchCom";
    
    /**
     * Keyed by the top-level "name" attribute; iniExtendActionModel reads it afresh, joining the
     * models of elements that share a name.
     */
    private static final Map<String, List<ExtendActionModel>> extendActionMap = new HashMap<>();
    
    private static final List<IPrivilegeSupport> privilegeSupports = new ArrayList<>();
    
    
    /**
     * Read-only view of the live list, so later additions show through it.
     */
    public static Collection<IPrivilegeSupport> getIPrivilegeSupports() {
        return Collections.unmodifiableCollection(privilegeSupports);
    }

    
    private static IConfigurationElement[] getExtendActionConfigElements() {
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(EXTEND_ATTIONS_EXTENSION_POINT_ID);
        return configurationElements;
    }

    /**
     * Rebuilds the map from every contributed element. An element with no children is skipped
     * entirely, including its privilegeCls, so a privilege support is only registered for elements
     * that also contribute actions. A failure to create a class is printed and loading continues.
     */
    public static void iniExtendActionModel() {
        extendActionMap.clear();// read afresh: a new HomeView must not list the models twice
        IConfigurationElement[] configurationElements = getExtendActionConfigElements();
        if (CollectionUtil.isEmpty(configurationElements)) {
            return;
        }
        for (IConfigurationElement configurationElement : configurationElements) {
            String clsName = configurationElement.getAttribute("name");
            String priCls = configurationElement.getAttribute("privilegeCls");
            
            IConfigurationElement[] subCofigs = configurationElement.getChildren();
            if (CollectionUtil.isEmpty(subCofigs)) {
                continue;
            }
            if (!StringUtil.isStringEmptyOrNull(priCls)) {
                try {
                    // The registry instantiates the named class; an object that is not an
                    // IPrivilegeSupport is dropped without notice.
                    Object compPriClass = configurationElement.createExecutableExtension("privilegeCls");
                    if (compPriClass instanceof IPrivilegeSupport) {
                        IPrivilegeSupport priSupport = (IPrivilegeSupport) compPriClass;
                        addSupport(priSupport);
                    } 
                }catch (CoreException e) {
                    e.printStackTrace();
                }
                    
            }
            // One model per child element, in declaration order, which is also the order in which
            // items are later built.
            List<ExtendActionModel> models = new ArrayList<ExtendActionModel>();
            for(IConfigurationElement subElement : subCofigs) {
                ExtendActionModel model = new ExtendActionModel();
                models.add(model);
                model.setId(subElement.getAttribute("id"));
                model.setName(subElement.getAttribute("name"));
                model.setPath(subElement.getAttribute("path"));
                model.setPosition(subElement.getAttribute("position"));
                model.setIconPath(subElement.getAttribute("icon"));
                // The contributing plugin's id, later used by getImage to find the bundle that
                // holds the icon.
                model.setBundleName(configurationElement.getNamespaceIdentifier());
                try {
                    // If creation fails or the class does not implement IViewExtendAction, the
                    // model stays in the list with no action.
                    Object actionClass = subElement.createExecutableExtension("class");
                    if (actionClass instanceof IViewExtendAction) {
                        model.setExtendAction((IViewExtendAction)actionClass);
                    }
                }catch (CoreException e) {
                    e.printStackTrace();
                }
            }
            
            // Elements that share a name append to the existing list, so their models come after
            // those loaded earlier.
            if (extendActionMap.containsKey(clsName)) {
                List<ExtendActionModel> list = extendActionMap.get(clsName);
                if (list == null) {
                    list = new ArrayList<ExtendActionModel>();
                    extendActionMap.put(clsName, list);
                }
                list.addAll(models);
            } else {
                extendActionMap.put(clsName, models);
            }
        }
    }
    
    
    
    /**
     * Appends without checking for duplicates.
     */
    public static void addSupport (IPrivilegeSupport priSupport) {
        privilegeSupports.add(priSupport);
    }
    
    

    /**
     * Returns the live stored list, or null when nothing was loaded under that name.
     */
    public static List<ExtendActionModel> getCompositeExtendModel(String compositeClsName) {
        return extendActionMap.get(compositeClsName);
    }
    

    /**
     * Appends one button per buttonbar model, in model order; the composite is packed only when at
     * least one model exists for the name.
     */
    public static void buildButtonBar(Object data, Composite composite, String compositeClsName) {
        List<ExtendActionModel> models = getCompositeExtendModel(compositeClsName);
        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        for(ExtendActionModel model : models) {
            if (!CONST_BUTTONBAR.equalsIgnoreCase(model.getPosition())) {
                continue;
            }
            Button buttonItem = new Button(composite, SWT.NONE);
            buttonItem.setText(model.getName());
            buttonItem.setImage(getImage(model));
            buttonItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    model.getExtendAction().doAction(data);
                }
            });
        }
        composite.pack();
    }
    

    /**
     * Adds tool items for toolbar models. A path of the form pre:Name puts the new item before the
     * first item whose text equals Name, ignoring case and surrounding spaces. Any other path, or
     * no match, appends it. Example: with items Open, Save and Close, the path PRE:save gives
     * index 1, so the new item sits between Open and Save.
     */
    public static void buildToolBar(Object data, ToolBar toolBar, String compositeClsName) {
        List<ExtendActionModel> models = getCompositeExtendModel(compositeClsName);
        if (CollectionUtil.isEmpty(models)) {
            toolBar.pack();
            return;
        }
        for(ExtendActionModel model : models) {
            if (!CONST_TOOLBAR.equalsIgnoreCase(model.getPosition())) {
                continue;
            }
            String path = model.getPath();
            ToolItem toolItem = null;
            if (!StringUtil.isStringEmptyOrNull(path) && path.toLowerCase().startsWith(PRETEXT)) {
                path = path.substring(PRETEXT.length());
                toolItem = getToolItem(toolBar, path);
            }
            // The end position is the default; inserting at a found item's index shifts that item
            // and those after it to the right.
            int index = toolBar.getItemCount();
            if (toolItem != null) {
                index = toolBar.indexOf(toolItem);
            }
            ToolItem newToolItem = new ToolItem(toolBar,SWT.NONE, index);
            newToolItem.setText(model.getName());
            newToolItem.setImage(getImage(model));
            newToolItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    model.getExtendAction().doAction(data);
                }
            });
        }
        // Packed on both paths so the bar resizes to its items.
        toolBar.pack();
        
    }
    
    
    
    /**
     * Returns null when there is no icon path, the bundle is not installed or no activator is
     * found. Otherwise the icon is loaded relative to the activator's class, so the path resolves
     * inside the contributing plugin.
     */
    private static Image getImage(ExtendActionModel model) {
        if (model == null || StringUtil.isStringEmptyOrNull(model.getIconPath())) {
            return null;
        }
        Bundle bundle = Platform.getBundle(model.getBundleName());
        if (bundle == null) {
            return null;
        }
        // 通过反射取得插件的激活器，以其类加载插件内的图标
        BundleContextImpl context = (BundleContextImpl)bundle.getBundleContext();
        Object value = ClassUtil.getFieldValue(BundleContextImpl.class, "activator", context);
        if (value instanceof BundleActivator) {
            Image image = ResourceManager.getImage(value.getClass(), model.getIconPath());
            return image;
        } 
        return null;
    }


    /**
     * Returns the first item whose text matches, or null for a null bar or an empty name.
     */
    private static ToolItem getToolItem(ToolBar toolBar, String name) {
        if (toolBar == null || StringUtil.isStringEmptyOrNull(name)) {
            return null;
        }
        for (ToolItem toolItem : toolBar.getItems()) {
            if (name.trim().equalsIgnoreCase(toolItem.getText())) {
                return toolItem;
            }
        }
        return null;
    }


    /**
     * Inserts menu items for popmenu models into an SWT menu. With sub:, the path is split on / or
     * a backslash, and each name is looked up by prefix in the current menu before descending into
     * the found item's submenu. The new item goes before the last item found, inside that item's
     * parent menu. Example: sub:Edit/Copy places it before Copy within Edit's submenu, while
     * sub:Edit places it before Edit in the top menu.
     */
    public static void buildGridPopMenu(Menu menu, Object data, String compositeClsName) {
        List<ExtendActionModel> models = getCompositeExtendModel(compositeClsName);
        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        
        if (menu == null || menu.isDisposed()) {
            return;
        }
        Menu orinMenu = menu;
        for(ExtendActionModel model : models) {
            if (!CONST_POPMENU.equalsIgnoreCase(model.getPosition())) {
                continue;
            }
            // Reset for each model because the sub: walk below moves menu into submenus or sets it
            // to null.
            menu = orinMenu;
            
            String path = model.getPath();
            MenuItem menuItem = null;
            if (path != null && path.toLowerCase().startsWith(SUBTEXT)) {
                path = path.substring(SUBTEXT.length());
                path = path.replaceAll("\\\\", "/");
                String[] names = path.split("/");
                Menu findMenu = menu;
                for (String name : names) {
                    menuItem = getMenuItem(findMenu, name);
                    if (menuItem == null) {
                        menu = null;
                        break;
                    }
                    menu = findMenu;
                    findMenu = menuItem.getMenu();
                    // An item without a submenu ends the walk, and the new item then goes before
                    // it in its parent.
                    if (findMenu == null) {
                        break;
                    }
                }
               
            } else if (path != null) {
                if (path.toLowerCase().startsWith(PRETEXT)) {
                    path = path.substring(PRETEXT.length());
                }
                menuItem = getMenuItem(menu, path);
            }
            
            // Null only after a sub: name was not found, and the model is then skipped rather than
            // placed elsewhere.
            if (menu == null) {
                continue;
            }
            
            int index = menu.getItemCount();
            if (menu != null && menuItem != null) {
                index = menu.indexOf(menuItem);
            }
            
            createMenuItem(data, menu, model, index);
        }
    }
    
    /**
     * In the MenuManager variant, sub: paths only print a message and the item is appended. Plain
     * or pre: paths insert before the action whose text equals the name, ignoring case.
     */
    public static void buildGridPopMenu(MenuManager menuManager, Object data, String compositeClsName) {
        List<ExtendActionModel> models = getCompositeExtendModel(compositeClsName);
        if (CollectionUtil.isEmpty(models)) {
            return;
        }
        
        if (menuManager == null) {
            return;
        }
        for(ExtendActionModel model : models) {
            if (!CONST_POPMENU.equalsIgnoreCase(model.getPosition())) {
                continue;
            }
            String path = model.getPath();
            Tuple<Integer, IContributionItem> tCItem = null;
            if (path != null && path.toLowerCase().startsWith(SUBTEXT)) {
                System.out.println("MenuManager暂不支持子菜单，有实现MenuManager子菜单的联系我!!!");
            } else if (path != null) {
                if (path.toLowerCase().startsWith(PRETEXT)) {
                    path = path.substring(PRETEXT.length());
                }
                tCItem = getContributeItem(menuManager, path);
            }  
            if (menuManager == null) {
                return;
            }
            addMenuAction(menuManager, data, model, tCItem);
        }
    }
    
    
    
    /**
     * With no match the action is appended. A matched item with an id serves as the insertBefore
     * anchor, and one without an id is addressed by its position.
     */
    private static void addMenuAction(MenuManager menuManager, Object data, ExtendActionModel model, Tuple<Integer, IContributionItem> tCItem) {
        Action action = createAction(data, model);
        if (tCItem == null) {
            menuManager.add(action);
        } else {
            IContributionItem right = tCItem.right();
            if (StringUtil.isStringEmptyOrNull(right.getId())) {
                menuManager.insert(tCItem.left(), new ActionContributionItem(action));
            } else {
                menuManager.insertBefore(right.getId(), action);
            }
        }
    }
    

    /**
     * Only action items are compared, so separators, groups and submenu managers never match;
     * returns the first match's index and item, or null.
     */
    private static Tuple<Integer, IContributionItem> getContributeItem(MenuManager manager, String name) {
        IContributionItem[] items = manager.getItems();
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        for (int i = 0; i < items.length; i++) {
            IContributionItem iContributionItem = items[i];
            if (iContributionItem instanceof ActionContributionItem) {
                ActionContributionItem item = (ActionContributionItem) iContributionItem;
                String text = item.getAction().getText();
                if (name.equalsIgnoreCase(text)) {
                    return new Tuple<Integer, IContributionItem>(i, item);
                    
                }
            }
        }
        return null;
    }
    
    
    /**
     * The action's text is the model name, and run forwards data to the model's extend action; the
     * icon is set only when one loads.
     */
    private static Action createAction(Object data, ExtendActionModel model) {
        Action action = new Action(model.getName()) {
            @Override
            public void run() {
                model.getExtendAction().doAction(data);
            }
        };
        Image image = getImage(model);
        if (image != null) {
            action.setImageDescriptor(ImageDescriptor.createFromImage(image));
        }
        return action;
    }
    
    
    
    /**
     * index must lie between zero and the menu's item count; callers pass either an existing
     * item's index or the count to append.
     */
    private static MenuItem createMenuItem(Object data, Menu menu, ExtendActionModel model, int index) {
        MenuItem createMenu = new MenuItem(menu, SWT.NONE, index);
        createMenu.setText(model.getName());
        createMenu.setImage(getImage(model));
        createMenu.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                model.getExtendAction().doAction(data);
            }
        });
        return createMenu;
    }

    /**
     * Case-sensitive prefix match: Copy matches an item text such as Copy followed by an
     * accelerator, but also any longer text that starts with Copy.
     */
    private static MenuItem getMenuItem(Menu menu, String name) {
        if (menu == null) {
            return null;
        }
        for (MenuItem mi : menu.getItems()) {
            if (mi.getText().startsWith(name)) {
                return mi;
            }
        }
        return null;
    }


    /**
     * Reads the creator extension point and sorts its elements by ascending index. List.sort is
     * stable, so equal indexes keep registry order, and the list is backed by the registry's
     * array. Returns null when nothing is registered.
     */
    private static List<IConfigurationElement> getWorkbenchConfigurationElement() {
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(EXTEND_CREATOR_EXTENSION_POINT_ID);
        if (CollectionUtil.isEmpty(configurationElements)) {
            return null;
        }
        List<IConfigurationElement> conElements = Arrays.asList(configurationElements);
        conElements.sort((conf1, conf2) -> {
        	
    		double index1 = getIndex(conf1);
    		double index2 = getIndex(conf2);
        	return Double.compare(index1, index2);
        	
        });
        return conElements;
    }


	/**
	 * A missing or non-numeric index becomes Integer.MAX_VALUE, which sorts such elements last.
	 * Example: 2.5, 10 and abc order as 2.5, 10, then abc.
	 */
	private static double getIndex(IConfigurationElement conf1) {
		String indexStr1 = conf1.getAttribute("index");
		double index;
    	if (!NumberUtil.isDouble(indexStr1)) {
			index = Integer.MAX_VALUE;
		} else {
			index = Double.valueOf(indexStr1);
		}
		return index;
	}
    
    
    /**
     * Keeps the creator elements whose position attribute matches extendPosition through
     * StringUtil.sameStr, in index order. A null result from the registry read is passed through,
     * while no matches give an empty list.
     */
    public static List<IConfigurationElement> getMenuConfigurationElement(String extendPosition){
        List<IConfigurationElement> confElements = getWorkbenchConfigurationElement();
        if (CollectionUtil.isEmpty(confElements)) {
            return confElements;
        }
        List<IConfigurationElement> menuConfigs = confElements.stream().filter(config->{
            String position = config.getAttribute("position");
           return StringUtil.sameStr(extendPosition, position); 
        }).collect(Collectors.toList());
        return menuConfigs;
                
    }
    
}
