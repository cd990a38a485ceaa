/*
 * Builds the listing grid's toolbar and right-click menu from the same three actions, add, edit
 * and delete. Each action forwards its run call to ListingCompositeCtrl. createToolbarComposite
 * puts a flat white toolbar into the given parent and fills it through fillActionToolBars.
 * fillContextMenu adds actions to the menu manager it is given and attaches the resulting menu to
 * the data grid. The toolbar and the menu each get their own action instances, so changing one
 * action object leaves the other's copy as it was.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.listing.ListingCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionGroup;

/**
 * 清单  实现操作上的工具栏的相关动作
 *
 */
public class ListingActionGroup extends ActionGroup {

	/**
	 * Target of every action's run call; the actions themselves hold only their label, tooltip and
	 * icon.
	 */
	private ListingCompositeCtrl baseListingCompositeCtrl; 
	
	//工具类的父容器
	private Composite toolbarComposite;
	
	//承载 组件的复合控件
	private Grid dataGrid;
	
	public ListingActionGroup(Grid dataGrid , ListingCompositeCtrl baseListingCompositeCtrl, Composite toolbarComposite) {
		this.baseListingCompositeCtrl=baseListingCompositeCtrl;
		
		this.toolbarComposite=toolbarComposite;
		this.dataGrid=dataGrid;
		
	}
	
	/**
	 * The ToolBarManager is created here and not kept, so this class cannot add to the toolbar
	 * later.
	 */
	public void createToolbarComposite() {
		//把工具栏的按钮填充进去
		ToolBar toolBar = new ToolBar(toolbarComposite  , SWT.FLAT | SWT.RIGHT);
		toolBar.setBackground(ColorUtils.COLOR_WHITE);
		
		ToolBarManager toolBarManager = new ToolBarManager( toolBar );
		fillActionToolBars( toolBarManager );
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// The cast requires a MenuManager, because createContextMenu is called on it below; any
		// other IMenuManager would throw ClassCastException.
		MenuManager menuManager = (MenuManager) menu;
		
		//添加Action
		menuManager.add(new AddListingAction());
		menuManager.add(new EditListingAction());
		menuManager.add(new DeleteListingAction());
		
		// The menu is built for dataGrid and set on it, so dataGrid must be non-null when this
		// runs.
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}

	/**
	 * 强制显示文字
	 * @param action
	 * @return
	 */
	private ActionContributionItem createActionContributionItem(IAction action){
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// MODE_FORCE_TEXT makes toolbar buttons show their text next to the icon instead of the
		// icon alone.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}

	
	public void fillActionToolBars( ToolBarManager actionBarManager ) {
		//添加区域的Action
		actionBarManager.add( createActionContributionItem(new AddListingAction()));
		actionBarManager.add( createActionContributionItem(new EditListingAction()));
		actionBarManager.add( createActionContributionItem(new DeleteListingAction()));
		// update(true) forces the manager to create the toolbar items so the buttons appear
		// immediately.
		actionBarManager.update(true);
	}

	//新增清单事件
	private class AddListingAction extends Action{
		public AddListingAction(){
			//设置图片
			super.setToolTipText("新增清单到当前页");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setText("新增");
		}
		@Override
		public void run() {
			
			//新增清单
			baseListingCompositeCtrl.doingAddListing();
		}
		
	};
	//删除清单事件
	private class DeleteListingAction extends Action{
		public DeleteListingAction(){
			//设置图片
			super.setToolTipText("从当前页删除选中清单");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setText("删除");
		}
		@Override
		public void run() {
			//删除当前选中的清单
			baseListingCompositeCtrl.doingDeleteListing();
		}
	};
	
	//编辑清单事件
	private class EditListingAction extends Action{
		public EditListingAction(){
			//设置图片
			super.setToolTipText("编辑当前选中清单");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
			super.setText("编辑");
		}
		@Override
		public void run() {
			//编辑当前选中的清单
			baseListingCompositeCtrl.doingEditListing();
		}
	};
	
	
	public Grid getDataGrid() {
		return dataGrid;
	}

	/**
	 * A new grid affects only later fillContextMenu calls; a menu already set stays on the
	 * previous grid.
	 */
	public void setDataGrid(Grid dataGrid) {
		this.dataGrid = dataGrid;
	}
}
