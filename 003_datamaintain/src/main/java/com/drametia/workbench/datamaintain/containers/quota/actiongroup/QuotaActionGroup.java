/*
 * Builds the edit controls for the quota grid: a right-click menu on the grid and a toolbar of
 * text-and-icon buttons, plus extension buttons. Each action only forwards its run to the shared
 * QuotaMaintainCompositeCtrl, which does the import, add, edit or delete. createToolbarComposite
 * builds the toolbar and fills it through fillActionToolBars. fillContextMenu must be given a
 * MenuManager and fills the menu and attaches it to the grid.
 */
package com.drametia.workbench.datamaintain.containers.quota.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainComposite;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaintainCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Inner action classes are non-static so their run methods reach the controller held by the
 * enclosing group.
 */
public class QuotaActionGroup extends ActionGroup {
	private Grid dataGrid;
	private Composite toolbarComposite;
	/**
	 * Single target for every action's run; all four action types call into it.
	 */
	private QuotaMaintainCompositeCtrl quotaMaintainCompositeCtrl;
	
	public QuotaActionGroup(QuotaMaintainCompositeCtrl quotaMaintainCompositeCtrl,Grid dataGrid,Composite toolbarComposite) {
		this.toolbarComposite = toolbarComposite;
		this.quotaMaintainCompositeCtrl = quotaMaintainCompositeCtrl;
		this.dataGrid = dataGrid;
	}
	
	/**
	 * The cast fails with ClassCastException for any IMenuManager that is not a MenuManager. Each
	 * call appends a fresh add, edit and delete set and replaces the grid's menu, so calling it
	 * twice on one manager shows each entry twice.
	 */
	public void fillContextMenu(IMenuManager menu) {
		MenuManager  menuManager = (MenuManager)menu;
		menuManager.add(new AddListingAction());
		menuManager.add(new EditListingAction());
		menuManager.add(new DeleteListingAction());
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}
	/**
	 * MODE_FORCE_TEXT makes the toolbar item show the action's text beside its image instead of
	 * the image alone.
	 */
	private ActionContributionItem createActionContributionItem(
			IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(
				action);
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}
	
	/**
	 * The import button comes first and appears only on the toolbar, not in the context menu.
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager){
		actionBarManager.add(createActionContributionItem(new ImportUserQauotaAction()));
		actionBarManager.add(createActionContributionItem(new AddListingAction()));
		actionBarManager.add(createActionContributionItem(new EditListingAction()));
		actionBarManager.add(createActionContributionItem(new DeleteListingAction()));
		// Forces the manager to create the SWT tool items now; without it the buttons would not
		// appear until some later update.
		actionBarManager.update(true);
	}
	
	
	/**
	 * Needs toolbarComposite to use a GridLayout, because both children get GridData.
	 */
	public void createToolbarComposite(){
		// An empty label that fills spare width, pushing the toolbar toward the right edge.
		Label label = new Label(toolbarComposite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
		toolBar.setBackground(ColorUtils.COLOR_WHITE);
		toolBar.setLayoutData(new GridData(3));
		ToolBarManager  toolBarManager = new ToolBarManager(toolBar);
		fillActionToolBars(toolBarManager);
		
		//处理扩展的功能按钮
		QuotaMaintainComposite composite = quotaMaintainCompositeCtrl.getComposite();
		// Extension buttons registered under this composite's class name are added to the same
		// ToolBar after the built-in ones, since fillActionToolBars has already run.
		BaseUIFuncExtendUtil.buildToolBar(composite,toolBar,QuotaMaintainComposite.class.getName());
		// Re-lays out the parent so it takes the new toolbar and its added buttons into account.
		toolBar.getParent().layout(true);
	}
	
	private class ImportUserQauotaAction extends Action{
		public ImportUserQauotaAction() {
			this.setToolTipText("导入用户定额库");
			setImageDescriptor(ShareIcons.getImageDesc("import.gif"));
			setText("导入用户数据");
		}
		public void run(){
			quotaMaintainCompositeCtrl.importUserQuotaDB();
		}
	}
	
	private class AddListingAction extends Action{
		public AddListingAction() {
			this.setToolTipText("新增定额到当前页");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			setText("新增");
		}
		public void run(){
			quotaMaintainCompositeCtrl.doingAddQuota();
		}
	}
	private class DeleteListingAction extends Action{
		public DeleteListingAction() {
			this.setToolTipText("从当前页删除选中定额");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setText("删除");
		}
		public void run(){
			quotaMaintainCompositeCtrl.doingDeleteQuota();
		}
	}
	private class EditListingAction extends Action{
		public EditListingAction() {
			this.setToolTipText("编辑除选中定额");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
			this.setText("编辑");
		}
		public void run(){
			quotaMaintainCompositeCtrl.doingEditQuota();
		}
	}
	
	/**
	 * setDataGrid only changes the field; a menu already attached by fillContextMenu stays on the
	 * old grid.
	 */
	public Grid getDataGrid() {
		return dataGrid;
	}

	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}
	
	
}
