/*
 * Builds add, edit and delete actions for the work-content grid and shows them in the grid's
 * right-click menu and on a toolbar. Each action's run just calls the matching doing method on the
 * MQuotaWorkContentCompositeCtrl passed in. createToolbarComposite makes a flat white ToolBar in
 * toolbarComposite and fills it via fillActionToolBars. fillContextMenu needs a MenuManager.
 */
package com.drametia.workbench.datamaintain.containers.quota.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.datamaintain.containers.quota.workcontent.MQuotaWorkContentCompositeCtrl;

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

public class QuotaWorkContentMaintainActionGroup extends ActionGroup {
	/**
	 * Shared by the three inner action classes, which are non-static so they can reach it.
	 */
	private MQuotaWorkContentCompositeCtrl quotaWorkContentCompositeCtrl;
	private Grid dataGrid;
	private Composite toolbarComposite;
	
	public QuotaWorkContentMaintainActionGroup(MQuotaWorkContentCompositeCtrl quotaWorkContentCompositeCtrl,Grid dataGrid,Composite toolbarComposite) {
		this.quotaWorkContentCompositeCtrl = quotaWorkContentCompositeCtrl;
		this.dataGrid = dataGrid;
		this.toolbarComposite = toolbarComposite;
	}
	
	
	/**
	 * Order here sets button order: new, edit, delete. update(true) creates the SWT items so they
	 * appear at once.
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager){
		actionBarManager.add(createActionContributionItem(new NewAction()));
		actionBarManager.add(createActionContributionItem(new EditAction()));
		actionBarManager.add(createActionContributionItem(new DeleteAction()));
		
		actionBarManager.update(true);
	}
	
	/**
	 * MODE_FORCE_TEXT shows each action's text next to its icon instead of the icon only.
	 */
	private ActionContributionItem createActionContributionItem(	IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(	action);
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}
	
	/**
	 * Unlike the quota toolbar, no spacer label, extension buttons or layout call are added here,
	 * so placement depends on toolbarComposite's own layout.
	 */
	public void createToolbarComposite(){
		ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
		toolBar.setBackground(ColorUtils.COLOR_WHITE);
		ToolBarManager  toolBarManager = new ToolBarManager(toolBar);
		fillActionToolBars(toolBarManager);
	}
	
	/**
	 * The cast rejects any IMenuManager other than MenuManager with ClassCastException. Each call
	 * appends another three entries and sets a new menu on the grid.
	 */
	public void fillContextMenu(IMenuManager menu) {
		MenuManager  menuManager = (MenuManager)menu;
		menuManager.add(new NewAction());
		menuManager.add(new EditAction());
		menuManager.add(new DeleteAction());
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}
	
	private class DeleteAction extends Action{
		public DeleteAction() {
			super.setText("删除");
			this.setToolTipText("删除选择的工作内容");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}
		/**
		 * Which rows are deleted is up to the controller's doingDelete; the action passes no
		 * selection.
		 */
		public void run(){
			quotaWorkContentCompositeCtrl.doingDelete();
		}
	}
	private class NewAction extends Action {
		public NewAction() {
			super.setText("新增");
			this.setToolTipText("往当前章节下新增工作内容");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}
		@Override
		public void run() {
			quotaWorkContentCompositeCtrl.doingAdd();
		}
	}
	private class EditAction extends Action {
		public EditAction(){
			super.setText("编辑");
			this.setToolTipText("编辑选择的工作内容");
			setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
		}
		public void run(){
			quotaWorkContentCompositeCtrl.doingEdit();
		}
	}
}
