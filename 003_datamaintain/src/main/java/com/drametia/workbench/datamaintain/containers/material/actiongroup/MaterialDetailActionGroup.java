/*
 * Provides the add-content and delete-content actions for the content grid of a material detail
 * dialog, placing them in a flat toolbar and in the grid's right-click menu. Each action's run
 * forwards to MaterialDetailDialogCtrl (addMaterialContent, deleteMaterialContent,
 * editMaterialContent), which does the actual work. The dialog controller, grid and toolbar parent
 * are fixed in the constructor and shared by the inner actions. createToolbarComposite creates the
 * toolbar and returns nothing, so the caller cannot reach the ToolBar through this class.
 */
package com.drametia.workbench.datamaintain.containers.material.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialDetailDialogCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionGroup;

public class MaterialDetailActionGroup extends ActionGroup {
	private Grid dataGrid;
	
	private Composite toolbarComposite;
	
	private MaterialDetailDialogCtrl compositeCtrl;
	
	public MaterialDetailActionGroup(MaterialDetailDialogCtrl compositeCtrl, Grid dataGrid,Composite toolbarComposite) {
		this.compositeCtrl = compositeCtrl;
		this.dataGrid = dataGrid;
		this.toolbarComposite = toolbarComposite;
	}
	
	/**
	 * Each call adds a new ToolBar to toolbarComposite; the toolbar keeps the parent's default
	 * background.
	 */
	public void createToolbarComposite(){
        ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);
        fillActionToolBars(toolBarManager);
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// Requires a MenuManager; other IMenuManager types fail with ClassCastException.
		MenuManager menuManager = (MenuManager)menu;
		menuManager.add(new NewAction());
		menuManager.add(new DeleteAction());
		// The menu is bound to dataGrid so right-clicking the grid shows add and delete.
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}
	
	private ActionContributionItem createActionContributionItem(IAction action){
	    ActionContributionItem actionContributionItem = new ActionContributionItem(action);  
	    // Text is forced next to the icon so the Chinese labels stay visible on the toolbar.
	    actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT); 
	    return actionContributionItem;
	}
	
	public void fillActionToolBars(ToolBarManager actionBarManager) {
		actionBarManager.add(createActionContributionItem(new NewAction()));
		actionBarManager.add(createActionContributionItem(new DeleteAction()));
		// Forces the ToolItems to be built now; otherwise nothing would appear on the toolbar.
		actionBarManager.update(true);
	}
	
	private class DeleteAction extends Action {
		public DeleteAction() {
			super.setText("删除含量");
			setToolTipText("删除选择的材料含量");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}

		@Override
		public void run() {
			// Which content row is removed is decided by the controller from its own selection.
			MaterialDetailActionGroup.this.compositeCtrl.deleteMaterialContent();
		}
	}
	
	private class NewAction extends Action{
		public NewAction(){
			super.setText("新增含量");
			setToolTipText("往当前材料中新增含量");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}
		
		public void run() {
			MaterialDetailActionGroup.this.compositeCtrl.addMaterialContent();
		}
	}
	
	@SuppressWarnings("unused")
	private class EditAction extends Action{
		public EditAction(){
			super.setText("编辑含量");
			setToolTipText("编辑选择的材料含量");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
		}
		
		/**
		 * Forwards to the controller's editMaterialContent, like the other actions in this class.
		 */
		public void run() {
			MaterialDetailActionGroup.this.compositeCtrl.editMaterialContent();
		}
	}
	
	@SuppressWarnings("unused")
	private void disabledChildrenControl(Composite composite) {
		Control[] controls = composite.getChildren();
		if (controls == null || controls.length <= 0) {
			return;
		} else {
			for (Control control : composite.getChildren()) {
				control.setEnabled(false);
			}
		}
	}
}
