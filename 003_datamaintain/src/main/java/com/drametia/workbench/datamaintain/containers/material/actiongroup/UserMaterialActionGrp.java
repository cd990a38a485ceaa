/*
 * Builds the toolbar for the user supplementary material view. Three delegating actions come
 * before the parent group's, and the toolbar also gains extension items registered under
 * BaseMaterialComposite. Each inner action only forwards its click to the
 * BaseMaterialCompositeCtrl given to the constructor.
 */
package com.drametia.workbench.datamaintain.containers.material.actiongroup;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialCompositeCtrl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * 用户补充材料库动作组，用于工作台窗口补充材料功能中的用户补充材料库
 */
public class UserMaterialActionGrp extends MaterialActionGroup {

	/**
	 * 构造方法
	 *
	 * @param mateCmpCtrl 主材料单元控制界面的补充材料控制器
	 * @param dataGrid    用户补充材料库界面分发过来的材料表格
	 * @param toolbar     用户材料界面传入的父容器
	 */
	public UserMaterialActionGrp(BaseMaterialCompositeCtrl mateCmpCtrl, Grid dataGrid, Composite toolbar) {
		super(mateCmpCtrl, dataGrid, toolbar);
	}

	/**
	 * 重写了父类的当前 fillActionToolBars方法，方法的功能是将业务中 用户材料的视图中需要的动作添加到工具栏中
	 *
	 * @param actionBarManager 动作管理工具栏
	 */
	@Override
	public void fillActionToolBars(final ToolBarManager actionBarManager) {
		// These are added before the parent call, so import, Excel import and Excel export come
		// first, ahead of the parent's actions.
		actionBarManager.add(createActionContributionItem(new ImportUserMateAction()));
		actionBarManager.add(createActionContributionItem(new ImportXLSAction()));
		actionBarManager.add(createActionContributionItem(new ExportXLSAction()));
		super.fillActionToolBars(actionBarManager);
	}

	/**
	 * 重写父类用户补充材料库工具栏容器
	 *
	 * @return ToolBar 返回工具栏
	 */
	@Override
	public ToolBar createToolbarComposite() {
		ToolBar toolBar = super.createToolbarComposite();
		BaseMaterialComposite composite = getBaseMaterialCompositeCtrl().getComposite();
		// Extension items are looked up by the BaseMaterialComposite class name and attached to
		// this toolbar.
		BaseUIFuncExtendUtil.buildToolBar(composite, toolBar, BaseMaterialComposite.class.getName());
		// The parent is laid out again so the items just added are sized and shown.
		toolBar.getParent().layout(true);
		return toolBar;
	}

	/**
	 * 定义导入用户补充材料库的动作
	 */
	private class ImportUserMateAction extends Action {
		public ImportUserMateAction() {
			setToolTipText("导入用户材料库");
			setImageDescriptor(ShareIcons.getImageDesc("import.gif"));
			setText("导入用户数据");
		}

		@Override
		public void run() {
			getBaseMaterialCompositeCtrl().importUserMateDB();
		}
	}

	/**
	 * 内部类 从XLS导入到本地补充材料库
	 */
	private class ImportXLSAction extends Action {
		public ImportXLSAction() {
			super.setText("导入");
			setToolTipText("从Excel导入用户材料");
			setImageDescriptor(ShareIcons.getImageDesc("Excel.png"));
		}

		@Override
		public void run() {
			// This uses the shell of the inherited toolbarComposite, while the other two actions
			// pass no shell.
			getBaseMaterialCompositeCtrl().doImportXLS(toolbarComposite.getShell());
		}

	}

	/**
	 * 内部类 从本地材料库导出到Excel
	 */
	private class ExportXLSAction extends Action {
		public ExportXLSAction() {
			super.setText("导出");
			setToolTipText("导出材料到Excel");
			setImageDescriptor(ShareIcons.getImageDesc("r_excel.png"));
		}

		@Override
		public void run() {
			getBaseMaterialCompositeCtrl().doExportXLS();
		}
	}
}
