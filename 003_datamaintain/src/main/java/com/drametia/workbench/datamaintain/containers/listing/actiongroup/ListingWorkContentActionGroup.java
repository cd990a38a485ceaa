/*
 * Offers add and delete commands for work content, both on the right-click menu of the work
 * content grid and on a toolbar whose manager the caller supplies. Each action only calls the
 * matching doing method on the controller passed to the constructor.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.listing.ListingWorkContentCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionGroup;

/**
 * @Title: ListingWorkContentActionGroup
 * @Description: 清单|工程内容 部分相关动作组
 * Convensions 
 * 1.动作应放置在一个继承于ActionGroup的类中,建议以表名开头,Action结尾
 * 2.常量定义为对象的私有属性或者参数传入
 * 3.每个动作Action应实现run方法，并且只做一件事：调用控制器来统一处理
 */
public class ListingWorkContentActionGroup extends ActionGroup {
	private Grid workContentDataGrid;//对应的表格
	
	/**
	 * Controller that carries out both actions; the grid only hosts the menu.
	 */
	private ListingWorkContentCompositeCtrl baseListingComposite_WorkContentCtrl;
	
	/**
	 * 构造方法
	 * @param workContentDataGrid
	 */
	public ListingWorkContentActionGroup(ListingWorkContentCompositeCtrl baseListingComposite_WorkContentCtrl,Grid workContentDataGrid) {
		this.baseListingComposite_WorkContentCtrl = baseListingComposite_WorkContentCtrl;
		this.workContentDataGrid = workContentDataGrid;
	}
	 
	/**
	 * 如果需要右键菜单编码
	 * @param menu
	 */
	public void fillContextMenu(IMenuManager menu) {
		// The cast needs a MenuManager; any other IMenuManager type throws ClassCastException.
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new AddListingWorkContentAction());
		menuManager.add(new DeleteListingWorkContentAction());
		// Attaching the built menu to workContentDataGrid makes a right-click on that grid show
		// the two entries; calling this again on the same manager repeats them.
		final Menu rightMenu = menuManager.createContextMenu(workContentDataGrid);
		workContentDataGrid.setMenu(rightMenu);
	}
	
	//添加工程内容
	private class AddListingWorkContentAction extends Action{
		public AddListingWorkContentAction() {
			super.setToolTipText("新增工程内容到当前页");
			this.setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setText("新增工程内容");
		}
		
		public void run() {
			baseListingComposite_WorkContentCtrl.doingAddListingWorkContent();
		}
	}
	
	//删除工程内容
	private class DeleteListingWorkContentAction extends Action{
		public DeleteListingWorkContentAction() {
			super.setToolTipText("从当前页删除选中工程内容");
			this.setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setText("删除工程内容");
		}
		
		public void run() {
			baseListingComposite_WorkContentCtrl.doingDeleteListingWorkContent();
		}
	}
	
	
	private ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// Forces the label to show next to the icon, so toolbar buttons display their text as well
		// as their image.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}
	
	/**
	 * 如果需要工具栏菜单编码
	 * @param actionBarManager
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager) {
		// No toolbar is created here, so the caller owns the ToolBarManager and its control. New
		// action instances are made, separate from the menu's.
		actionBarManager.add(createActionContributionItem(new AddListingWorkContentAction()));
		actionBarManager.add(createActionContributionItem(new DeleteListingWorkContentAction()));
		// The forced update builds the SWT tool items for the two contributions; without it they
		// do not appear.
		actionBarManager.update(true);
	}





}
