/*
 * Builds the actions for a list of report-period files, each of which calls one operation on the
 * shared ReportPeriodCompositeCtrl. The tooltips embed a display name chosen by the constructor
 * flag. The toolbar gets all eight actions with text forced beside the icons, and the grid's
 * context menu gets six, leaving out archive and restore. changeStatus disables six actions for
 * free-user status, leaving import and export enabled. Add, combine and edit also check free-user
 * status again when run.
 */
package com.drametia.workbench.datamaintain.containers.period;

import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.workbench.commui.authority.FunctionSwitcher;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;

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

public class ReportPeriodActionGroup extends ActionGroup implements IPrivilegeSupport {
    private Grid dataGrid;
    private Composite toolbarComposite;
    private ReportPeriodCompositeCtrl compositeCtrl;
    private String showName;

    private PigonholeAction pigonHoleAction;
    private RevertAction revertAction;
    private ImportAction importAction;
    private ExportAction exportAction;
    private AddAction addAction;
    private DeleteAction delAction;
    private CombineAction combineAction;
    private EditAction editAction;

    public ReportPeriodActionGroup(ReportPeriodCompositeCtrl compositeCtrl, Grid dataGrid,
            Composite toolbarComposite, boolean isComplexPrice) {
        // For example, true makes a tooltip read "从当前页删除选中信息价文件", and false puts "机械台班文件" there
        // instead.
        this.showName = isComplexPrice ? "信息价文件" : "机械台班文件";
        this.toolbarComposite = toolbarComposite;
        this.compositeCtrl = compositeCtrl;
        this.dataGrid = dataGrid;
        // Must come after showName is set, because each action's constructor puts showName into
        // its tooltip.
        iniAction();
    }

    private void iniAction() {
        pigonHoleAction = new PigonholeAction();
        revertAction = new RevertAction();
        importAction = new ImportAction();
        exportAction = new ExportAction();
        addAction = new AddAction();
        delAction = new DeleteAction();
        combineAction = new CombineAction();
        editAction = new EditAction();
    }

    // 判断权限，禁用一些action
    public void changeStatus() {
        FunctionSwitcher switcher = new FunctionSwitcher();
        boolean canUse = !switcher.isFreeUserStatus(true);
        pigonHoleAction.setEnabled(canUse);
        revertAction.setEnabled(canUse);
        addAction.setEnabled(canUse);
        delAction.setEnabled(canUse);
        combineAction.setEnabled(canUse);
        editAction.setEnabled(canUse);
    }

    /**
     * The cast means the caller must pass a MenuManager, or a ClassCastException is thrown.
     */
    public void fillContextMenu(IMenuManager menu) {
        MenuManager menuManager = (MenuManager) menu;
        menuManager.add(importAction);
        menuManager.add(exportAction);
        menuManager.add(addAction);
        menuManager.add(delAction);
        menuManager.add(combineAction);
        menuManager.add(editAction);
        // Each call builds a new SWT menu on the grid and replaces the grid's current one.
        Menu rightMenu = menuManager.createContextMenu(dataGrid);
        dataGrid.setMenu(rightMenu);
    }

    private ActionContributionItem createActionContributionItem(IAction action) {
        ActionContributionItem actionContributionItem = new ActionContributionItem(action);
        // Shows the label next to the image instead of the image alone.
        actionContributionItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        return actionContributionItem;
    }

    public void fillActionToolBars(ToolBarManager actionBarManager) {
        actionBarManager.add(createActionContributionItem(pigonHoleAction));
        actionBarManager.add(createActionContributionItem(revertAction));
        actionBarManager.add(createActionContributionItem(importAction));
        actionBarManager.add(createActionContributionItem(exportAction));
        actionBarManager.add(createActionContributionItem(addAction));
        actionBarManager.add(createActionContributionItem(delAction));
        actionBarManager.add(createActionContributionItem(combineAction));
        actionBarManager.add(createActionContributionItem(editAction));
        // Forces the toolbar widget to rebuild now, so the added items show up without a later
        // update.
        actionBarManager.update(true);

    }

    // 创建toolbar
    public void createToolbarComposite() {
        // SWT.RIGHT puts each item's text to the right of its icon, together with the forced-text
        // mode above.
        ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
        toolBar.setBackground(ColorUtils.COLOR_WHITE);
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);
        fillActionToolBars(toolBarManager);
    }

    private class AddAction extends Action {
        public AddAction() {
            setToolTipText("选择一份" + showName + "作为模板新建信息价");
            setImageDescriptor(ShareIcons.getImageDesc("添加.png"));
            setText("按模板新建");
        }

        public void run() {
            // Checks isFreeUser at run time on its own, apart from the enabled state changeStatus
            // sets through isFreeUserStatus.
            if (new FunctionSwitcher().isFreeUser()) {
                return;
            }
            compositeCtrl.saveAs();
        }
    }

    private class DeleteAction extends Action {
        public DeleteAction() {
            setToolTipText("从当前页删除选中" + showName);
            setImageDescriptor(ShareIcons.getImageDesc("delete.gif"));
            super.setText("删除");
        }

        public void run() {
            // Has no run-time free-user check of its own and relies on the enabled state alone.
            compositeCtrl.deleteFile();
        }
    }

    private class ImportAction extends Action {
        public ImportAction() {
            setToolTipText("选择一个" + showName + "导入到系统中");
            setImageDescriptor(ShareIcons.getImageDesc("import.gif"));
            setText("导入");
        }

        public void run() {
            // Stays enabled for free users, since changeStatus does not change import or export.
            compositeCtrl.importFile();
        }
    }

    private class ExportAction extends Action {
        public ExportAction() {
            setToolTipText("从系统中导出一份" + showName + "到指定目录");
            setImageDescriptor(ShareIcons.getImageDesc("export.gif"));
            setText("导出");
        }

        public void run() {
            compositeCtrl.exportFile();
        }
    }

    /**
     * 归档
     * 
     *
     */
    private class PigonholeAction extends Action {
        public PigonholeAction() {
            setToolTipText("将较少使用的" + showName + "归档，以节省空间");
            setImageDescriptor(ShareIcons.getImageDesc("归档.png"));
            setText("归档信息价");
        }

        public void run() {
            compositeCtrl.pigeonholeReportPeriod();
        }
    }

    /**
     * 还原归档
     * 
     *
     */
    private class RevertAction extends Action {
        public RevertAction() {
            setToolTipText("从系统归档目录中得到" + showName + "放入当前列表中");
            setImageDescriptor(ShareIcons.getImageDesc("读档.png"));
            setText("还原归档信息价");
        }

        public void run() {
            compositeCtrl.revertReportPeriod();
        }
    }

    private class CombineAction extends Action {
        public CombineAction() {
            setToolTipText("选择若干份" + showName + "进行合并操作");
            setImageDescriptor(ShareIcons.getImageDesc("合并.png"));
            setText("合并");
        }

        public void run() {
            // Same run-time free-user guard as the add action.
            if (new FunctionSwitcher().isFreeUser()) {
                return;
            }
            compositeCtrl.combineFile();
        }
    }

    private class EditAction extends Action {
        public EditAction() {
            setToolTipText("综合价编辑：" + showName);
            setImageDescriptor(ShareIcons.getImageDesc("编辑.png"));
            setText("综合价编辑");
        }

        public void run() {
            // Same run-time free-user guard as the add action.
            if (new FunctionSwitcher().isFreeUser()) {
                return;
            }
            compositeCtrl.editFile();
        }
    }

    public Grid getDataGrid() {
        return dataGrid;
    }

    public void setDataGrid(Grid dataGrid) {
        this.dataGrid = dataGrid;
    }

    public Composite getToolbarComposite() {
        return toolbarComposite;
    }

    public ReportPeriodCompositeCtrl getCompositeCtrl() {
        return compositeCtrl;
    }

    public String getShowName() {
        return showName;
    }

    public PigonholeAction getPigonHoleAction() {
        return pigonHoleAction;
    }

    public RevertAction getRevertAction() {
        return revertAction;
    }

    public ImportAction getImportAction() {
        return importAction;
    }

    public ExportAction getExportAction() {
        return exportAction;
    }

    public AddAction getAddAction() {
        return addAction;
    }

    public DeleteAction getDelAction() {
        return delAction;
    }

    public CombineAction getCombineAction() {
        return combineAction;
    }

    /**
     * Returns the general Action type, while the other action getters return their concrete inner
     * classes.
     */
    public Action getEditAction() {
        return editAction;
    }

}
