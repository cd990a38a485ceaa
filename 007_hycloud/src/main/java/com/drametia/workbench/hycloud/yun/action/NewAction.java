/*
 * Offers a "new" toolbar action with a drop-down arrow holding two entries, one for a folder and
 * one for a project file, both built on the viewer and explorer given to the constructor. Clicking
 * the button itself runs the folder entry. JFace asks getMenuCreator for the drop-down. The two
 * menus it builds are cached in fields shared across creator instances and are only rebuilt after
 * dispose clears them. A menu hosted in another menu is filled item by item, while one hosted on a
 * control is filled through a MenuManager.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class NewAction extends HyFileBaseAction {

    /**
     * Cached drop-down for a control parent; null until first requested and again after dispose.
     */
    private Menu newControlMenu;
    private Menu newPopMenu;
    private NewFolderAction folderAction;
    private NewMQDFileAction mqdAction;

    public NewAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
        folderAction = new NewFolderAction(viewer, refresh);
        mqdAction = new NewMQDFileAction(viewer, refresh);
    }

    @Override
    public void run() {
        // The main button and the folder entry do the same thing; the project-file entry is only
        // reachable from the menu.
        folderAction.run();
    }

    @Override
    public String getText() {

        return "新建";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {

        Image dirImage = ImageUtil.getImage("增加.png");

        // When the icon cannot be loaded, the base action's descriptor is used instead.
        if (dirImage != null) {

            return ImageDescriptor.createFromImage(dirImage);

        }
        return super.getImageDescriptor();
    }

    /**
     * Copies the action's label and icon when the item is built, so later changes to the action do
     * not reach the item; selecting the item calls the action's run directly.
     */
    private MenuItem buildMenuItem(Menu menu, final Action action) {
        final MenuItem mi = new MenuItem(menu, SWT.NONE);
        mi.setText(action.getText()); // 菜单文字
        ImageDescriptor imageDescriptor = action.getImageDescriptor();
        if (imageDescriptor != null) {
            mi.setImage(imageDescriptor.createImage());
        }
        mi.addSelectionListener(new SelectionAdapter() { // 增加对当前菜单项的事件处理
                    @Override
                    public void widgetSelected(SelectionEvent e) { // 单击后会触发的事件，即此方法
                        action.run();
                    }
                });
        return mi;

    }

    @Override
    public IMenuCreator getMenuCreator() {
        return new IMenuCreator() {
            @Override
            public Menu getMenu(Menu parent) {
                // Items are added only when the menu is first created, so repeated calls return
                // the same menu without duplicating entries.
                if (newPopMenu == null) {
                    newPopMenu = new Menu(parent);
                    buildMenuItem(newPopMenu, folderAction);
                    buildMenuItem(newPopMenu, mqdAction);

                }
                return newPopMenu;
            }

            @Override
            public Menu getMenu(Control parent) {
                if (newControlMenu == null) {
                    newControlMenu = createMenu(parent);
                }
                return newControlMenu;
            }

            @Override
            public void dispose() {
                // Both caches are reset to null so the next getMenu call builds fresh menus
                // instead of returning disposed ones.
                if (newControlMenu != null && !newControlMenu.isDisposed()) {
                    newControlMenu.dispose();
                }
                newControlMenu = null;
                if (newPopMenu != null && !newPopMenu.isDisposed()) {
                    newPopMenu.dispose();
                }
                newPopMenu = null;
            }
        };
    }

    @Override
    public int getStyle() {

        // This style makes JFace show the button with an arrow and ask getMenuCreator for its
        // menu.
        return IAction.AS_DROP_DOWN_MENU;
    }

    // Create the drop-down menu from a menu manager
    private Menu createMenu(Control parent) {
        MenuManager menuManager = createMenuManager();
        return menuManager.createContextMenu(parent);
    }

    private MenuManager createMenuManager() {
        MenuManager menuManager = new MenuManager();
        menuManager.add(folderAction);
        menuManager.add(mqdAction);
        return menuManager;
    }

}
