/*
 * Provides actions for a composite price file grid: add and delete price rows, and two filters
 * that show zero-price or priced materials. All four actions are placed both in a flat toolbar and
 * in the grid's right-click menu, and each run forwards to MaterialPriceCompositeCtrl. The
 * constructor's isComplexPrice flag only picks showName, which is built into the add and delete
 * tooltips. Add and delete read the file name and price kind from static fields of
 * EditPeriodDialog at click time, so that dialog must have set them first.
 */
package com.drametia.workbench.datamaintain.containers.material.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.datamaintain.containers.material.MaterialPriceCompositeCtrl;
import com.drametia.workbench.datamaintain.containers.period.edit.EditPeriodDialog;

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

public class MaterialPriceActionGroup extends ActionGroup {
	
	private Composite toolbarComposite;
	
	private Grid dataGrid;

	private MaterialPriceCompositeCtrl baseMaterialPriceCompositeCtrl;

	/**
	 * Filled in the constructor before any action exists, because actions are only created in
	 * fillContextMenu and fillActionToolBars, so tooltips never see the empty initial value.
	 */
	private String showName = "";
	
	public MaterialPriceActionGroup(MaterialPriceCompositeCtrl baseMaterialPriceCompositeCtrl, Grid dataGrid, Composite toolbarComposite, boolean isComplexPrice) {
		// true gives 信息价综合价文件, false gives 机械台班综合价文件; the delete tooltip then reads 从当前 + that
		// name + 删除选中的材料综合价.
		showName = isComplexPrice == true ? "信息价综合价文件" : "机械台班综合价文件";
		this.baseMaterialPriceCompositeCtrl = baseMaterialPriceCompositeCtrl;
		this.dataGrid = dataGrid;
		this.toolbarComposite = toolbarComposite;
	}
	
	public void fillContextMenu(IMenuManager menu) {
		// Requires a MenuManager; another IMenuManager type throws ClassCastException.
		MenuManager menuManager = (MenuManager) menu;
		menuManager.add(new AddPriceAction());
		menuManager.add(new DeletePriceAction());
		menuManager.add(new ZeroPriceAction());
		menuManager.add(new AllPriceAction());
		// Attaching the menu to dataGrid makes all four actions available on right-click over the
		// grid.
		Menu rightMenu = menuManager.createContextMenu(dataGrid);
		dataGrid.setMenu(rightMenu);
	}

	public void fillActionToolBars(ToolBarManager actionBarManager) {
		actionBarManager.add(createActionContributionItem(new AddPriceAction()));
		actionBarManager.add(createActionContributionItem(new DeletePriceAction()));
		actionBarManager.add(createActionContributionItem(new ZeroPriceAction()));
		actionBarManager.add(createActionContributionItem(new AllPriceAction()));
		// update(true) builds the ToolItems; without it the toolbar would show nothing.
		actionBarManager.update(true);
	}

	private ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem actionContributionItem = new ActionContributionItem(action);  
	    // Forces each toolbar button to show its text beside the icon.
	    actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT); 
		return actionContributionItem;
	}

	public void createToolbarComposite() {
		// Each call creates another ToolBar under toolbarComposite and does not return it.
		ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		fillActionToolBars(toolBarManager);
	}

	private class DeletePriceAction extends Action {

		public DeletePriceAction() {
			super.setText("删除");
			super.setToolTipText("从当前" + showName + "删除选中的材料综合价");
			setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
		}

		@Override
		public void run() {
			// Values are read when the action runs, not when it is built, so the file name and
			// flag current at the click are used; this flag can differ from the constructor's
			// isComplexPrice, which only affected the tooltip.
			String fileName = EditPeriodDialog.fileName;
			boolean isComplexPrice = EditPeriodDialog.isComplexPrice;
			MaterialPriceActionGroup.this.baseMaterialPriceCompositeCtrl.doingDelete(fileName,isComplexPrice);
		}

	}

	private class AddPriceAction extends Action {

		public AddPriceAction() {
			super.setText("新增");
			super.setToolTipText("往当前" + showName + "新增材料综合价");
			setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
		}

		public void run() {
			// Same click-time read of EditPeriodDialog's static state as delete, passed unchanged
			// to doingAdd.
			String fileName = EditPeriodDialog.fileName;
			boolean isComplexPrice = EditPeriodDialog.isComplexPrice;
			MaterialPriceActionGroup.this.baseMaterialPriceCompositeCtrl.doingAdd(fileName,isComplexPrice);
		}
	}
	
	private class ZeroPriceAction extends Action {

		public ZeroPriceAction() {
			super.setText("显示所有零价格材料");
			// No tooltip is set, so only the label and icon describe this filter.
			setImageDescriptor(ShareIcons.getImageDesc("零价格.png"));
		}

		public void run() {
			// Takes no file name or flag; the controller filters with its own state.
			MaterialPriceActionGroup.this.baseMaterialPriceCompositeCtrl.doingFindZeroPrice();
		}
	}

	private class AllPriceAction extends Action {

		public AllPriceAction() {
			super.setText("显示所有有价格材料");
			setImageDescriptor(ShareIcons.getImageDesc("全价格.png"));
		}

		public void run() {
			// Counterpart of the zero-price filter, also relying only on the controller's state.
			MaterialPriceActionGroup.this.baseMaterialPriceCompositeCtrl.doingFindAllPrice();
		}
	}
	
	private class SaveAsAction extends Action {

		public SaveAsAction() {
			super.setText("另存为");
			setImageDescriptor(ShareIcons.getImageDesc("保存s.png"));
		}

		public void run() {
			// Forwards to doingSaveAs with no arguments, unlike add and delete, which pass
			// EditPeriodDialog's file name and flag.
			MaterialPriceActionGroup.this.baseMaterialPriceCompositeCtrl.doingSaveAs();
		}
	}
	
}
