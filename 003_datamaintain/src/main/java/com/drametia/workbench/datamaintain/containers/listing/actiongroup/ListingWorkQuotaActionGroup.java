/*
 * Puts add and delete commands for quota items on the right-click menu of the quota grid, with no
 * toolbar. Each action's run calls doingAddForLWC or doingDeleteForLWC on the controller given to
 * the constructor, which does the real work.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.listing.ListingWorkContentQuaItemCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionGroup;

/**
 * @Title: ListingWorkQuotaActionGroup
 * @Description: 清单|定额 部分相关动作组
 * Convensions 
 * 1.动作应放置在一个继承于ActionGroup的类中,建议以表名开头,Action结尾
 * 2.常量定义为对象的私有属性或者参数传入
 * 3.每个动作Action应实现run方法，并且只做一件事：调用控制器来统一处理
 */
public class ListingWorkQuotaActionGroup extends ActionGroup {
	private Grid quotaGrid;//对应的表格
	
	/**
	 * Controller that receives both menu commands.
	 */
	private ListingWorkContentQuaItemCompositeCtrl baseListingComposite_WorkContent_QuaItemCtrl;
	
	/**
	 * 构造方法
	 * @param quotaGrid
	 */
	public ListingWorkQuotaActionGroup(ListingWorkContentQuaItemCompositeCtrl baseListingComposite_WorkContent_QuaItemCtrl,Grid quotaGrid) {
		this.baseListingComposite_WorkContent_QuaItemCtrl = baseListingComposite_WorkContent_QuaItemCtrl;
		this.quotaGrid = quotaGrid;
	}
	 
	/**
	 * 如果需要右键菜单编码
	 * @param menu
	 */
	public void fillContextMenu(IMenuManager menu) {
		// A MenuManager is required; any other IMenuManager type makes this cast throw
		// ClassCastException.
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new AddListingWorkQuotaAction());
		menuManager.add(new DeleteListingWorkQuotaAction());
		// The menu is created for quotaGrid and set on it, so a right-click there shows the two
		// entries; a second call on the same manager adds them again.
		final Menu rightMenu = menuManager.createContextMenu(quotaGrid);
		quotaGrid.setMenu(rightMenu);
	}
	
	//添加定额
	private class AddListingWorkQuotaAction extends Action{
		public AddListingWorkQuotaAction() {
			super.setToolTipText("新增定额到当前页");
			this.setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setText("新增定额");
		}
		
		public void run() {
			// This group passes no row or selection, so the controller alone decides what the new
			// quota is added to.
			baseListingComposite_WorkContent_QuaItemCtrl.doingAddForLWC();
		}
	}
	
	//删除定额
	private class DeleteListingWorkQuotaAction extends Action{
		public DeleteListingWorkQuotaAction() {
			super.setToolTipText("从当前页删除选中定额");
			this.setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setText("删除定额");
		}
		
		public void run() {
			baseListingComposite_WorkContent_QuaItemCtrl.doingDeleteForLWC();
		}
	}

    
}
