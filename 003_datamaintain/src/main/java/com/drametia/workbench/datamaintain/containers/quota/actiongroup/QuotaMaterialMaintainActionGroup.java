/*
 * Provides add and delete actions for the material-content grid of one quota, shown both in the
 * grid's right-click menu and on a toolbar. Both actions only forward to the
 * QuotaMaterailCompositeCtrl given at construction. fillContextMenu creates the menu and sets it
 * on the grid. fillActionToolBars fills a caller-supplied ToolBarManager; this class never creates
 * a ToolBar itself.
 */
package com.drametia.workbench.datamaintain.containers.quota.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaterailCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionGroup;

public class QuotaMaterialMaintainActionGroup extends ActionGroup {

	private Grid dataGrid;
	private QuotaMaterailCompositeCtrl quotaMaintainComposite_MaterailCtrl;

	public QuotaMaterialMaintainActionGroup(QuotaMaterailCompositeCtrl quotaMaintainComposite_MaterailCtrl,Grid dataGrid) {
		this.quotaMaintainComposite_MaterailCtrl = quotaMaintainComposite_MaterailCtrl;
		this.dataGrid = dataGrid;
	}

	/**
	 * Needs a MenuManager; any other IMenuManager fails the cast. Repeated calls append the two
	 * entries again.
	 */
	public void fillContextMenu(IMenuManager menu) {
		MenuManager  menuManager = (MenuManager)menu;
		menuManager.add(new AddListingAction());
		menuManager.add(new DeleteListingAction());

		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}
	private ActionContributionItem createActionContributionItem(
			IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(
				action);
		// Forces the text label to show next to the icon on the toolbar.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}
	
	public void fillActionToolBars(ToolBarManager actionBarManager){
		actionBarManager.add(createActionContributionItem(new AddListingAction()));
		actionBarManager.add(createActionContributionItem(new DeleteListingAction()));
		// Creates the SWT tool items at once so the buttons show without a later update.
		actionBarManager.update(true);
	}
	
	
	private class AddListingAction extends Action{
		public AddListingAction() {
			super.setToolTipText("新增材料含量到当前定额");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setText("增加定额含量");
		}
		public void run(){
			// All adding of material content to the current quota happens in the controller; the
			// action holds no state.
			quotaMaintainComposite_MaterailCtrl.doingAddMeatrailForQuota();
		}
	}
	
	
	private class DeleteListingAction extends Action{
		public DeleteListingAction() {
			super.setToolTipText("从当前定额删除定额含量");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setText("删除定额含量");
		}
		public void run(){
			quotaMaintainComposite_MaterailCtrl.doingDeleteMeatrailForQuota();
		}
	}
	public Grid getDataGrid() {
		return dataGrid;
	}

	/**
	 * Swapping the grid does not move a context menu already set on the previous grid.
	 */
	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}
	
}
