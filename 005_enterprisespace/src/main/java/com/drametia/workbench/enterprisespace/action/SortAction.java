/*
 * A drop-down toolbar action for choosing the sort column of the explorer's file table. The
 * constructor creates one TableColumnSortAction for each table column that carries "SortExecutor"
 * data and marks the "修改日期" column as the default. Each time the menu opens, the menu creator
 * rebuilds the checked marks from the viewer's current EnterpriseSpaceTableSorter. The menu is
 * built once and cached in newControlMenu until dispose. run re-fires the checked menu item, or
 * the default action when no menu exists yet.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceTableSorter;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SortAction extends EnterpriseSpaceFileBaseAction {
	private Menu newControlMenu ;
	private List<TableColumnSortAction> sortColumnActions = new ArrayList<TableColumnSortAction>();
	private TableColumnSortAction defaultSortAction;
	private Table table;
	private TableViewer tblViewFile;

	public SortAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
		//获取表头的信息，控制当前处于什么样的排序状态
		tblViewFile=refresh.getTblViewFile();
		table=tblViewFile.getTable();
		TableColumn[] columns = table.getColumns();
		for (TableColumn tableColumn : columns) {
			// Only tagged columns get entries, so the list follows the table order of those
			// columns; getMenu relies on this order when it indexes the list.
			if (tableColumn.getData("SortExecutor") != null) {
				TableColumnSortAction tSort = new TableColumnSortAction(tableColumn);
				sortColumnActions.add(tSort);
				// defaultSortAction is set only if a tagged column has exactly this header text.
				if ("修改日期".equals(tableColumn.getText())) {
					tSort.setChecked(true);
					defaultSortAction=tSort;
				}
			}
		}
	}
	
	public void run() {
		// Before the drop-down has been opened, or after its menu was disposed, clicking the
		// button runs the default column sort.
		if (newControlMenu == null || newControlMenu.isDisposed()) {
			defaultSortAction.run(); 
		}else {
			MenuItem[] items = newControlMenu.getItems();
			for (MenuItem menuItem : items) {
				if (menuItem.getSelection()) {
					// Sends Selection to the first checked item, which repeats that item's action.
					menuItem.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
	}

	private Menu createMenu(Control parent){
		MenuManager newMenuManager = createSortColumnMenuManager();
		newMenuManager.add(new Separator());
		Menu newMenu = newMenuManager.createContextMenu(parent);
		return newMenu;
	}
	
		
	private MenuManager createSortColumnMenuManager() {
		MenuManager menuManager = new MenuManager();		           		
		for (TableColumnSortAction sAction : sortColumnActions) {
			menuManager.add(createActionContributionItem(sAction));
		}		
		return menuManager;
	}

	private ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// MODE_FORCE_TEXT makes each menu entry show its label even when its action has an image.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}

	public org.eclipse.jface.action.IMenuCreator getMenuCreator() {
		return new IMenuCreator() {

			@Override
			public Menu getMenu(Menu parent) {
				// Only the Control variant builds a menu; the cascading variant returns null.
				return null;
			}


			@Override
			public Menu getMenu(Control parent) {
				ViewerSorter sorter = tblViewFile.getSorter();
				for (TableColumnSortAction sAction : sortColumnActions) {
					sAction.setChecked(false);
				}
				if (sorter instanceof EnterpriseSpaceTableSorter) {
					int sortType = ((EnterpriseSpaceTableSorter) sorter).getSortType();
					// The absolute value of sortType, minus one, is the index into
					// sortColumnActions; for example, sortType 3 or -3 checks the third entry.
					TableColumnSortAction cSortAction = sortColumnActions.get(Math.abs(sortType)-1);
					cSortAction.setChecked(true);
				}
				// The menu is created once and reused; the checked states set above reach its
				// existing items through their ActionContributionItems.
				if (newControlMenu == null) {
					newControlMenu = createMenu(parent);
				}
				return newControlMenu;
			}

			@Override
			public void dispose() {
				if (newControlMenu != null && !newControlMenu.isDisposed())
					newControlMenu.dispose();
				// Clearing the field makes the next getMenu call build a fresh menu.
				newControlMenu = null;
			}
		};
	}

	public int getStyle() {
		// The drop-down style makes the toolbar show an arrow that opens the menu from
		// getMenuCreator.
		return IAction.AS_DROP_DOWN_MENU;
	}
	
	public String getText() {
		return "排序";
	}
	

	public ImageDescriptor getImageDescriptor() {
		// Falls back to the inherited descriptor when the image cannot be loaded.
		Image dirImage = ImageUtil.getImage("sort.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}

}
