/*
 * A drop-down toolbar action lets the user choose which table column sorts the file list. The
 * constructor builds one TableColumnSortAction per column tagged with a "SortExecutor" entry. The
 * menu creator builds the menu once and, each time it opens, checks the entry matching the
 * viewer's current sorter. Pressing the button itself re-runs the selected entry, or the default
 * modified-date sort when no menu exists.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.workbench.hycloud.yun.HmYunTableSorter;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SortAction extends HyFileBaseAction {
    /**
     * Built on the first getMenu call and reused until the menu creator's dispose sets it back to
     * null.
     */
    private Menu newControlMenu;
    private List<TableColumnSortAction> sortColumnActions = new ArrayList<TableColumnSortAction>();
    /**
     * The entry for the column titled "修改日期", which is also checked at start.
     */
    private TableColumnSortAction defaultSortAction;
    private Table table;
    private TableViewer tblViewFile;

    public SortAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
        this.tblViewFile = refresh.getTblViewFile();
        this.table = this.tblViewFile.getTable();
        TableColumn[] columns = this.table.getColumns();
        // Actions are kept in column order. The menu-creator lookup depends on that order, since
        // it indexes this list by sort type.
        for (TableColumn tableColumn : columns) {
            if (tableColumn.getData("SortExecutor") != null) {
                TableColumnSortAction tSort = new TableColumnSortAction(tableColumn);
                this.sortColumnActions.add(tSort);

                if ("修改日期".equals(tableColumn.getText())) {
                    tSort.setChecked(true);
                    this.defaultSortAction = tSort;
                }
            }
        }
    }

    
    /**
     * With no live menu, the default column's sort runs. Otherwise the first selected menu item
     * gets an event of type 13, which is SWT.Selection, so its action runs again.
     */
    public void run() {
        if ((this.newControlMenu == null) || (this.newControlMenu.isDisposed())) {
            this.defaultSortAction.run();
        } else {
            for (MenuItem menuItem : this.newControlMenu.getItems()) {
                if (menuItem.getSelection()) {
                    menuItem.notifyListeners(13, new Event());
                    break;
                }
            }
        }
    }

    private Menu createMenu(Control parent) {
        MenuManager newMenuManager = createSortColumnMenuManager();

        // The separator is added after all sort entries.
        newMenuManager.add(new Separator());

        return newMenuManager.createContextMenu(parent);
    }

    private MenuManager createSortColumnMenuManager() {
        MenuManager menuManager = new MenuManager();
        for (TableColumnSortAction sAction : this.sortColumnActions) {
            menuManager.add(createActionContributionItem(sAction));
        }
        return menuManager;
    }

    private ActionContributionItem createActionContributionItem(IAction action) {
        ActionContributionItem actionContributionItem = new ActionContributionItem(action);
        // MODE_FORCE_TEXT shows each entry's column title even when an image is present.
        actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        return actionContributionItem;
    }

    public IMenuCreator getMenuCreator() {
        return new IMenuCreator() {
            public Menu getMenu(Menu parent) {
                return null;
            }

            // All checks are cleared first, so at most one entry is checked when the menu opens.
            public Menu getMenu(Control parent) {
                ViewerSorter sorter =  tblViewFile.getSorter();
                for (TableColumnSortAction sAction : sortColumnActions) {
                    sAction.setChecked(false);
                }
                if (sorter instanceof HmYunTableSorter) {
                    int sortType = ((HmYunTableSorter) sorter).getSortType();
                    // The absolute sort type minus one gives the index into sortColumnActions, so
                    // a sort type of 2 or -2 checks the second tagged column's entry.
                    TableColumnSortAction cSortAction = (TableColumnSortAction) sortColumnActions.get(Math.abs(sortType) - 1);
                    cSortAction.setChecked(true);

                }
                if (newControlMenu == null) {
                    newControlMenu = createMenu(parent);
                }
                return newControlMenu;
            }

            public void dispose() {
                if ((newControlMenu != null) && (!newControlMenu.isDisposed())) {
                    newControlMenu.dispose();
                }
                newControlMenu = null;
            }
        };
    }

    
    /**
     * 4 is IAction.AS_DROP_DOWN_MENU, which makes the toolbar ask getMenuCreator for the menu.
     */
    public int getStyle() {
        return 4;
    }

    
    public String getText() {
        return "排序";
    }

    
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("sort.png");
        if (dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        }
        return super.getImageDescriptor();
    }

}
