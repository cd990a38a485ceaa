/*
 * A drop-down action that groups folder creation and project-file creation. A plain click runs the
 * folder action, and the arrow shows both sub-actions. The drop-down menu is built once for each
 * kind of parent and cached in two fields. dispose clears both fields so that the next request
 * rebuilds the menu.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import org.eclipse.jface.action.Action;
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

public class NewAction extends EnterpriseSpaceFileBaseAction {
    /**
     * Menu cached for a Control parent, produced through a MenuManager.
     */
    private Menu newControlMenu;
    /**
     * Menu cached for a Menu parent, built by hand with MenuItems.
     */
    private Menu newPopMenu;

    private NewFolderAction folderAction;
    private NewMQDFileAction mqdAction;

    public NewAction(final Viewer viewer,
            final IEnterpriseSpaceExplor refresh) {
        super(viewer, refresh);
        this.folderAction = new NewFolderAction(viewer, refresh);
        this.mqdAction = new NewMQDFileAction(viewer, refresh);
    }
    @Override
    public void run() {
        // A click on the button itself defaults to creating a folder.
        folderAction.run();
    }

    @Override
    public String getText() {
        return "新建";
    }
    @Override
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("增加.png");
        if (dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        } else {
            return super.getImageDescriptor();
        }
    }

    /**
     * Creates an item that copies the action's text and image and runs the action when selected.
     * Each call creates a new Image from the descriptor.
     */
    private MenuItem buildMenuItem(Menu menu, final Action action) {
        MenuItem mi = new MenuItem(menu, SWT.NULL);
        mi.setText(action.getText());

        ImageDescriptor imageDescriptor = action.getImageDescriptor();
        if (imageDescriptor != null) {
            mi.setImage(imageDescriptor.createImage());
        }

        mi.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                action.run();
            }
        });
        return mi;
    }

    public IMenuCreator getMenuCreator()
    {

        return new IMenuCreator() {

            @Override
            public Menu getMenu(Menu parent) {
                 // Built only on the first request. Later calls return the cached menu even if the
                 // parent differs.
                 if (newPopMenu == null) {
                     newPopMenu = new Menu(parent);
                     buildMenuItem(newPopMenu,folderAction);
                     buildMenuItem(newPopMenu,mqdAction);
                 }
                 return newPopMenu;
            }

            @Override
            public Menu getMenu(Control parent) {
                // Cached like the pop-up menu: the first Control passed in owns the menu until
                // dispose.
                if(newControlMenu == null){
                    newControlMenu = createMenu(parent);
                }
                return newControlMenu;
            }

            @Override
            public void dispose() {
                // Both menus are disposed if still alive and set to null, so getMenu rebuilds them
                // next time.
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
        // Declaring a drop-down style makes JFace ask getMenuCreator for the arrow's menu.
        return AS_DROP_DOWN_MENU;
    }
    /**
     * Here the two actions become MenuManager contributions rather than hand-built items.
     */
    private Menu createMenu(Control parent) {
        MenuManager newMenuManager = createMenuManager();
        return newMenuManager.createContextMenu(parent);
    }
    /**
     * Returns the menu manager to use
     *
     * @return the menu manager to use
     */
    private MenuManager createMenuManager() {

        MenuManager menuManager = new MenuManager();

        menuManager.add(folderAction);
        menuManager.add(mqdAction);
        return menuManager;
    }
}
