/*
 * Builds new, edit and delete commands for project features and for their options, and places them
 * on a toolbar and on the right-click menus of two grids. Each action's run only forwards to the
 * matching doing method of the controller given to the constructor, so the real behaviour lives
 * there. The constructor supplies the main grid and the toolbar parent. The options tree viewer
 * arrives later through setOptionsGridViewer and must be set before fillOptionContextMenu runs.
 */
package com.drametia.workbench.datamaintain.containers.listing.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.listing.projectfeature.MListingProjectFeatureCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionGroup;

/**
 * @Title: ListingProjectFeatureMaintainActionGroup
 * @Description: 项目特征相关按钮动作组
 * Convensions 
 * 1.动作应放置在一个继承于ActionGroup的类中,建议以表名开头,Action结尾
 * 2.常量定义为对象的私有属性或者参数传入
 * 3.每个动作Action应实现run方法，并且只做一件事：调用控制器来统一处理
 */
public class ListingProjectFeatureMaintainActionGroup extends ActionGroup {
	private Grid dataGrid;//对应的表格
	
	private CommonTableContainer tableContainer;//默认的一般表格容器

	/**
	 * Controller that receives every add, edit and delete request from the six actions below.
	 */
	private MListingProjectFeatureCompositeCtrl listingProjectFeatureCompositeCtrl;
	
	private Composite toolbarComposite;//放置toolbar的composite
	
	private GridTreeViewer optionsGridViewer;//项目特征选项树表格，用于创建操作这个表格的右键菜单
	
	
	/**
	 * 构造方法
	 * @param listingProjectFeatureCompositeCtrl 绑定的主界面控制器
	 * @param dataGrid	主数据表格
	 */
	public ListingProjectFeatureMaintainActionGroup(
			MListingProjectFeatureCompositeCtrl listingProjectFeatureCompositeCtrl,
			Grid dataGrid,Composite toolbarComposite) {
		this.listingProjectFeatureCompositeCtrl = listingProjectFeatureCompositeCtrl;
		this.dataGrid = dataGrid;
		this.toolbarComposite = toolbarComposite;
	}
	
	/**
	 * 创建并填充定制的工具栏
	 */
	public void createToolbarComposite(){
		// Each call creates a new ToolBar inside toolbarComposite, so calling this twice leaves
		// two toolbars there.
		ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		fillActionToolBars(toolBarManager);
	}
	
	/**
	 * 填充
	 * @param actionBarManager
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager){
		// Items appear left to right in the order added: new, edit, delete. Fresh action objects
		// are made here, separate from the ones in the context menu.
		actionBarManager.add(createActionContributionItem(new NewAction()));
		actionBarManager.add(createActionContributionItem(new EditAction()));
		actionBarManager.add(createActionContributionItem(new DeleteAction()));
		// The forced update makes the manager create the SWT tool items for the contributions just
		// added; without it the toolbar stays empty.
		actionBarManager.update(true);
	}

	private ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// MODE_FORCE_TEXT shows the action's text beside its icon on the toolbar instead of the
		// icon alone.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;
	}

	/**
	 * 如果需要右键菜单编码
	 * @param menu
	 */
	public void fillContextMenu(IMenuManager menu) {
		// The cast requires the caller to pass a MenuManager; any other IMenuManager throws
		// ClassCastException here.
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new NewAction());
		menuManager.add(new EditAction());
		menuManager.add(new DeleteAction());
		// The menu is built for dataGrid and set on it, so a right-click on the grid opens these
		// three entries; a second call on the same manager adds the entries again.
		final Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}

	//删除项目特征
	private class DeleteAction extends Action {
		public DeleteAction() {
			super.setText("删除");
			this.setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setToolTipText("删除当前项目特征");
		}
		
		/**
		 * Acts on whatever the controller treats as the current feature; no selection check
		 * happens here.
		 */
		public void run() {
			listingProjectFeatureCompositeCtrl.doingDelete();
		}
	}
	

	//添加
	private class NewAction extends Action {
		public NewAction() {
			super.setText("新增");
			this.setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setToolTipText("新增项目特征");
		}
		
		public void run() {
			listingProjectFeatureCompositeCtrl.doingAdd();
		}
	}
	
	private class EditAction extends Action {
		public EditAction() {
			super.setText("编辑");
			this.setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
			super.setToolTipText("编辑当前项目特征");
		}
		
		public void run() {
			listingProjectFeatureCompositeCtrl.doingEdit();
		}
	}
	
	/**
	 * 如果需要右键菜单编码
	 * @param menu
	 */
	public void fillOptionContextMenu(IMenuManager menu) {
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new NewOptionAction());
		menuManager.add(new EditOptionAction());
		menuManager.add(new DeleteOptionAction());
		// optionsGridViewer is read here, so setOptionsGridViewer must have been called first or
		// this line throws NullPointerException.
		final Menu rightMenu = menuManager.createContextMenu(optionsGridViewer.getGrid());
		optionsGridViewer.getGrid().setMenu(rightMenu);
	}
	
	//删除项目特征选项
	private class DeleteOptionAction extends Action {
		public DeleteOptionAction() {
			super.setText("删除");
			this.setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
			super.setToolTipText("删除当前项目特征选项");
		}
		
		public void run() {
			listingProjectFeatureCompositeCtrl.doingDeleteOption();
		}
	}
	
	//添加
	private class NewOptionAction extends Action {
		public NewOptionAction() {
			super.setText("新增");
			this.setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
			super.setToolTipText("新增项目特征选项");
		}
		
		public void run() {
			listingProjectFeatureCompositeCtrl.doingAddOption();
		}
	}
	
	private class EditOptionAction extends Action {
		public EditOptionAction() {
			super.setText("编辑");
			this.setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
			super.setToolTipText("编辑当前项目特征选项");
		}
		
		public void run() {
			listingProjectFeatureCompositeCtrl.doingEditOption();
		}
	}
	

	//---------get，set
	public CommonTableContainer getTableContainer() {
		return tableContainer;
	}

	public void setTableContainer(CommonTableContainer tableContainer) {
		this.tableContainer = tableContainer;
	}

	/**
	 * The constructor leaves this field null, so this must run before fillOptionContextMenu.
	 */
	public void setOptionsGridViewer(GridTreeViewer optionsGridViewer) {
		this.optionsGridViewer = optionsGridViewer;
	}
	
	

	
}
