/*
 * Supplies the toolbar and right-click menu for the listing calculation rule table. Its new, edit
 * and delete actions forward to MListingCaculateRuleCompositeCtrl's doingAdd, doingEdit and
 * doingDelete. createToolbarComposite builds a flat toolbar in the given parent and fills it
 * through fillActionToolBars. fillContextMenu adds fresh action instances to the supplied menu
 * manager and installs the resulting menu on the data grid. The table container is only stored and
 * returned by its accessors.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.caculateRule.MListingCaculateRuleCompositeCtrl;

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
 * 清单计算规则维护
 *
 */
public class ListingCaculateRuleMaintainActionGroup extends ActionGroup {

	private CommonTableContainer tableContainer;
	
	private Grid dataGrid;
	
	private Composite toolbarComposite;
	
	/**
	 * Every action delegates to this controller, so it must be set before any button or menu entry
	 * is used.
	 */
	private MListingCaculateRuleCompositeCtrl compositeCtrl;
	public ListingCaculateRuleMaintainActionGroup(MListingCaculateRuleCompositeCtrl compositeCtrl,
			 Grid dataGrid , Composite toolbarComposite) {
		this.compositeCtrl=compositeCtrl;
		
		this.toolbarComposite=toolbarComposite;
		this.dataGrid=dataGrid;
		
	}
	
	//填充工具栏
	public void fillActionToolBars( ToolBarManager actionBarManager ) {
		//添加区域的Action
		actionBarManager.add( createActionContributionItem(new NewAction()));
		actionBarManager.add( createActionContributionItem(new EditAction()));
		actionBarManager.add( createActionContributionItem(new DeleteAction()));
		// Passing true makes the manager rebuild its items so the three buttons show at once.
		actionBarManager.update(true);
	}
	/**
	 * 强制显示文字
	 * @param action
	 * @return
	 */
	private ActionContributionItem createActionContributionItem(IAction action){
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// Forces the text label to show beside the icon on each toolbar button.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}
	
	public void createToolbarComposite() {
		// Unlike the listing toolbar, this one keeps the default background.
		ToolBar toolBar = new ToolBar( this.toolbarComposite, SWT.FLAT | SWT.RIGHT);
		ToolBarManager toolBarManager = new ToolBarManager( toolBar );
		fillActionToolBars( toolBarManager );
	}
	
	public void fillContextMenu(IMenuManager menu) {
		// The cast requires a MenuManager, the type that provides createContextMenu.
		MenuManager menuManager = (MenuManager) menu;
		//添加Action
		menuManager.add(new NewAction());
		menuManager.add(new EditAction());
		menuManager.add(new DeleteAction());
		
		// Binding the menu to dataGrid makes it pop up on right-click in the rule table; calling
		// again replaces the grid's previous menu.
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}

	private class DeleteAction extends Action{
		public DeleteAction(){
			super.setText("删除");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setToolTipText("删除当前计算规则");
		}
		@Override
		public void run() {
			compositeCtrl.doingDelete();
		}
	};
	
	private class NewAction extends Action{
		public NewAction(){
			super.setText("新增");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setToolTipText("新增计算规则");
		}
		@Override
		public void run() {
			compositeCtrl.doingAdd();
		}
	};
	//编辑计算规则事件
	private class EditAction extends Action{
		public EditAction(){
			super.setText("编辑");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
			super.setToolTipText("编辑当前计算规则");
		}
		@Override
		public void run() {
			compositeCtrl.doingEdit();
		}
		
	};
	
	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}
	
}
