/*
 * Gives the project feature grid a right-click menu with two actions, add and delete. These
 * forward to doingAddListingPF and doingDeleteListingPF on ListingProjectFeatureCompositeCtrl.
 * There is no toolbar here. fillContextMenu fills the supplied MenuManager and sets the resulting
 * menu on the grid given to the constructor.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.listing.ListingProjectFeatureCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionGroup;

/**
 * 项目特征  实现右键菜单的相关动作
 *
 */
public class ListingProjectFeatureActionGroup extends ActionGroup {

	private Grid projectFeatureGrid;
	
	/**
	 * Controller that receives both actions' run calls.
	 */
	private ListingProjectFeatureCompositeCtrl baseListingComposite_ProjectFeaturesCtrl;
	
	public ListingProjectFeatureActionGroup(ListingProjectFeatureCompositeCtrl baseListingComposite_ProjectFeaturesCtrl , Grid projectFeatureGrid) {
		this.baseListingComposite_ProjectFeaturesCtrl=baseListingComposite_ProjectFeaturesCtrl;
		
		
		this.projectFeatureGrid=projectFeatureGrid;
		
		addActionListener();
		
	}
	
	@Override
	public void fillContextMenu(IMenuManager menu) {
		// The caller must pass a MenuManager, because the context menu is created from it below.
		MenuManager menuManager = (MenuManager) menu;
		
		//添加Action
		menuManager.add(new AddListingWorkContentAction());
		menuManager.add(new DeleteListingWorkContentAction());
		
		// Each call builds a new menu with new action instances and replaces whatever menu the
		// grid had.
		Menu rightMenu = menuManager.createContextMenu(projectFeatureGrid);
		projectFeatureGrid.setMenu(rightMenu);
	}

	private void addActionListener(){
	}
	
	/**
	 * 新增项目特征
	 */
	private class AddListingWorkContentAction extends Action{
		/**
		 * Label, tooltip and icon are fixed at construction; run only delegates to the controller.
		 */
		public AddListingWorkContentAction(){
			super.setText("新增项目特征");
			super.setToolTipText("新增项目特征到当前页");
			//设置图片
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}
		@Override
		public void run() {
			//增加一个新的项目特征
			baseListingComposite_ProjectFeaturesCtrl.doingAddListingPF();
		}
	};
	/**
	 * 删除项目特征
	 */
	private class DeleteListingWorkContentAction extends Action{
		/**
		 * Like the add action, it carries no state and leaves every check on the selection to the
		 * controller.
		 */
		public DeleteListingWorkContentAction(){
			super.setText("删除项目特征");
			super.setToolTipText("从当前页删除选中项目特征");
			//设置图片
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}
		@Override
		public void run() {
			//删除当前选中的项目特征
			baseListingComposite_ProjectFeaturesCtrl.doingDeleteListingPF();
		}
		
	};
	
}
