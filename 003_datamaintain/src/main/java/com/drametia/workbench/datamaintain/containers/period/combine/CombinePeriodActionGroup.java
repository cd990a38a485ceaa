/*
 * Builds the toolbar and right-click menu for the period-merge grid and a weight-sum label beside
 * the toolbar. Every action it adds only forwards to the shared CombinePeriodCompositeCtrl. After
 * construction, createToolbarComposite lays out the given composite: the Add and Remove toolbar
 * sits on the left and a hidden label on the right. fillContextMenu then installs a second set of
 * Add and Remove actions as the grid's popup menu. The weight-sum text is held as a String, and
 * the label is exposed so that callers can show it or change its text.
 */
package com.drametia.workbench.datamaintain.containers.period.combine;

import com.drametia.mole.resourcemanager.define.ShareIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.actions.ActionGroup;

public class CombinePeriodActionGroup extends ActionGroup {
	/** 信息价明细的表格 */
	private Grid feeGrid;
	/** 工具条Composite */
	private Composite toolbarComposite;
	/** 操作控制 */
	private CombinePeriodCompositeCtrl compositeCtrl;
	/** 当前权重和值 */
	private String currentPro = "0";
	/**当前权重和值*/
	private Label labelCurrentPro;
	
	/**
	 * Only the Grid widget is kept from the viewer; fillContextMenu later attaches the popup menu
	 * to it.
	 */
	public CombinePeriodActionGroup(CombinePeriodCompositeCtrl compositeCtrl,GridTreeViewer feeGridTreeViewer, Composite toolbarComposite) {
		super();
		this.compositeCtrl = compositeCtrl;
		this.feeGrid = feeGridTreeViewer.getGrid();
		this.toolbarComposite = toolbarComposite;
	}
	/**
	 * 填充工具条Action
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager) {
		// Each call wraps a new action instance, so toolbar and menu actions are separate objects
		// that call the same controller.
		actionBarManager.add(createActionContributionItem(new AddAction()));
		actionBarManager.add(createActionContributionItem(new RemoveAction()));
		// update(true) makes the manager create the actual ToolItems in the ToolBar widget;
		// without it the added items would not appear.
		actionBarManager.update(true);
	}
	/**
	 * 创建CompositeToolBar,填充Action
	 */
	public void createToolbarComposite() {
		// Two equal-width columns: the first call below fills the left cell (toolbar) and the
		// second the right cell (label), so swapping the calls swaps the sides.
		toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		toolbarComposite.setLayout(new GridLayout(2, true));

		this.createToolBarLeft(toolbarComposite);
		this.createToolBarRight(toolbarComposite);
	}
	/**
	 * 创建工具条右侧内容
	 * 
	 * @param parentComposite parent容器
	 */
	private void createToolBarRight(Composite parentComposite) {
		Composite composite = new Composite(parentComposite, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout glComposite = new GridLayout(1, false);
		glComposite.marginWidth = 0;
		glComposite.marginHeight = 0;
		composite.setLayout(glComposite);

		labelCurrentPro = new Label(composite, SWT.NONE);
		// The text is built once from currentPro at creation time, e.g. "0" gives a label ending
		// in "0（%）"; a later setCurrentPro does not change it.
		labelCurrentPro.setText("当前权重和值：" + currentPro + "（%）");
		labelCurrentPro.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The label starts hidden; showing it or changing its text is left to holders of
		// getLabelCurrentPro.
		labelCurrentPro.setVisible(false);
		
	}
	/**
	 * 创建工具条左侧内容
	 * @param parentComposite parent容器
	 */
	private void createToolBarLeft(Composite parentComposite) {
		Composite compsite = new Composite(parentComposite, SWT.NONE);
		
		GridLayout glToolbarComposite = new GridLayout(4, false);
		glToolbarComposite.marginWidth = 0;
		glToolbarComposite.marginHeight = 0;
		compsite.setLayout(glToolbarComposite);
		compsite.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

		// The ToolBarManager is bound to this new ToolBar, and fillActionToolBars fills it with
		// Add and Remove.
		ToolBar toolBar = new ToolBar(compsite, SWT.FLAT | SWT.RIGHT);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		fillActionToolBars(toolBarManager);
	}

	private ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);
		// MODE_FORCE_TEXT shows the action text next to its icon on the toolbar instead of the
		// icon alone.
		actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		return actionContributionItem;

	}
	/**
	 * 填充右键菜单
	 */
	public void fillContextMenu(IMenuManager menu) {
		// The argument must really be a MenuManager, not just any IMenuManager, or the cast throws
		// ClassCastException.
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new AddAction());
		menuManager.add(new RemoveAction());
		// The context menu is created for the grid and set as its menu, so right-clicking the grid
		// offers Add and Remove.
		Menu rightMenu = menuManager.createContextMenu(feeGrid);
		feeGrid.setMenu(rightMenu);
	}
	/**
	 * <code>SelectAction</code>
	 * 全选信息价
	 */
	private class SelectAction extends Action {
		public SelectAction() {
			setText("全  选");
			setToolTipText("全选列表中的信息价");
			setImageDescriptor(ShareIcons.getImageDesc("全选.png"));
		}

		public void run() {
			// The selection work is done by the controller; this action holds only text, tooltip
			// and icon.
			compositeCtrl.selectAll();
		}
	}

	/**
	 * <code>UnSelectAction</code>
	 * 取消全选信息价
	 */
	private class UnSelectAction extends Action {
		public UnSelectAction() {
			setText("全不选");
			setToolTipText("取消全选列表中的信息价");
			setImageDescriptor(ShareIcons.getImageDesc("全不选.png"));
		}

		public void run() {
			compositeCtrl.unSelectAll();
		}
	}

	/**
	 * <code>AddAction</code>
	 * 添加
	 */
	private class AddAction extends Action {
		public AddAction() {
			setText("增 加");
			setToolTipText("往当前列表中新增信息价");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}

		public void run() {
			// Adding a period file is handled entirely by the controller.
			compositeCtrl.addPeriodFile();
		}
	}

	/**
	 * <code>RemoveAction</code>
	 * 选中移除
	 */
	private class RemoveAction extends Action {
		public RemoveAction() {
			setText("移 除");
			setToolTipText("从列表中的移除信息价");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}

		public void run() {
			// Removal is delegated to the controller, which decides what counts as selected.
			compositeCtrl.removePeriodFile();
		}
	}
	/**
	 * @return Returns the currentPro.
	 */
	public String getCurrentPro() {
		return currentPro;
	}
	/**
	 * @param currentPro The currentPro to set.
	 */
	public void setCurrentPro(String currentPro) {
		// Only stores the string; the label text stays as it was set when the label was created.
		this.currentPro = currentPro;
	}
	/**
	 * @return Returns the labelCurrentPro.
	 */
	public Label getLabelCurrentPro() {
		return labelCurrentPro;
	}
}
