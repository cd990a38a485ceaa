/*
 * Builds the add, edit and delete actions for a material grid and places them both in a flat
 * toolbar and in the grid's right-click menu. Every action's run only forwards to the shared
 * BaseMaterialCompositeCtrl (doingAdd, doingEdit, doingDelete), so all real work happens in the
 * controller. The controller, grid and toolbar parent are fixed in the constructor and reached by
 * the inner actions through the enclosing instance. The toolbar appears only after
 * createToolbarComposite is called, and the menu only after fillContextMenu receives a
 * MenuManager.
 */
package com.drametia.workbench.datamaintain.containers.material.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialCompositeCtrl;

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

/**
 * 
 *	Description：新增修改材料，右键功能及头部列表的按钮
 *
 */
public class MaterialActionGroup extends ActionGroup {
	/**
	 * Grid that gets the right-click menu built in fillContextMenu.
	 */
	protected Grid dataGrid;
	
	/**
	 * Parent in which createToolbarComposite creates the toolbar; it must be set before that call.
	 */
	protected Composite toolbarComposite;
	
	/**
	 * Controller that every inner action forwards its run to; subclasses and callers reach it
	 * directly or through the getter.
	 */
	protected BaseMaterialCompositeCtrl baseMaterialCompositeCtrl;
	
	public BaseMaterialCompositeCtrl getBaseMaterialCompositeCtrl() {
		return baseMaterialCompositeCtrl;
	}

	public MaterialActionGroup(BaseMaterialCompositeCtrl baseMaterialCompositeCtrl, Grid dataGrid,Composite toolbarComposite) {
		this.baseMaterialCompositeCtrl = baseMaterialCompositeCtrl;
		this.dataGrid = dataGrid;
		this.toolbarComposite = toolbarComposite;
	}
	
	/**
	 * Each call creates a new ToolBar under toolbarComposite, so calling twice gives two toolbars;
	 * the toolbar is returned so the caller can lay it out.
	 */
	public ToolBar createToolbarComposite(){
        ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
        toolBar.setBackground(ColorUtils.COLOR_WHITE);
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);
        fillActionToolBars(toolBarManager);
        return toolBar;
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// The cast requires a MenuManager; any other IMenuManager throws ClassCastException here.
		MenuManager menuManager = (MenuManager)menu;
		// New action instances are made here, separate from the toolbar's, so the menu and toolbar
		// items hold their own state.
		menuManager.add(new NewAction());
		menuManager.add(new EditAction());
		menuManager.add(new DeleteAction());
		// The menu is created for dataGrid and attached with setMenu, which makes it pop up on
		// right-click over the grid.
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}
	
	protected ActionContributionItem createActionContributionItem(IAction action){
	    ActionContributionItem actionContributionItem = new ActionContributionItem(action);  
	    // Forcing text shows the label beside the icon; a toolbar item with an image otherwise
	    // shows only the image.
	    actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT); 
	    return actionContributionItem;
	}
	
	/**
	 * 填充工具栏
	 * @param actionBarManager
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager) {
		actionBarManager.add(createActionContributionItem(new NewAction()));
		actionBarManager.add(createActionContributionItem(new EditAction()));
		actionBarManager.add(createActionContributionItem(new DeleteAction()));
		// update(true) makes the manager create the ToolItems for the added items; without it the
		// toolbar stays empty.
		actionBarManager.update(true);
	}
	
	private class DeleteAction extends Action {
		public DeleteAction() {
			super.setText("删除");
			setToolTipText("删除当前选中的材料");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}

		@Override
		public void run() {
			MaterialActionGroup.this.baseMaterialCompositeCtrl.doingDelete();
		}
	}
	
	private class NewAction extends Action{
		
		public NewAction(){
			super.setText("新增");
			setToolTipText("往当前页中新增材料");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}
		
		public void run() {
			MaterialActionGroup.this.baseMaterialCompositeCtrl.doingAdd();
		}
	}
	
	private class EditAction extends Action{
		
		public EditAction(){
			super.setText("编辑");
			setToolTipText("编辑当前选中的材料");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
		}
		
		public void run() {
			MaterialActionGroup.this.baseMaterialCompositeCtrl.doingEdit();
		}
	}
	
	/**
	 * Disables the direct children of the composite only, not deeper descendants, and returns at
	 * once when there are none.
	 */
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
