/*
 * Carries out the add, edit, delete and pick actions for the rule table built by
 * MListingCaculateRuleComposite, keeping the service, the grid rows and the picked result in step.
 * It holds the grid and table container copied from the composite at construction, plus a measure
 * rule service obtained from ServiceDBImplFactory. The delete, edit and pick actions work on the
 * single selected grid row, whose data is its MeasureRuleDataModel. Add, edit and delete call the
 * service and change the row in place, without reloading the page, only when that call succeeds.
 * Service errors are shown in an information dialog and end the action.
 */
package com.drametia.workbench.datamaintain.containers.listing.caculateRule;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.dialog.ListingCaculateDetailDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * Title: 指标口径维护表单控制器
 * </p>
 */
public class MListingCaculateRuleCompositeCtrl {

    private MListingCaculateRuleComposite composite;
    private Grid dataGrid;
    private CommonTableContainer tableContainer;

    private IMeasureRuleService measureRuleService;

    /**
     * The composite must already have built its grid and table container; a null composite leaves
     * both fields null, and doingDelete then reports that no data object can be found.
     */
    public MListingCaculateRuleCompositeCtrl(MListingCaculateRuleComposite composite) {
        this.composite = composite;
        if (composite != null) {
            this.dataGrid = composite.getDataGrid();
            this.tableContainer = composite.getTableContainer();
        }

        initQueryService();
    }

    private void initQueryService() {
        // The null check lets repeated calls reuse the first service.
        if (measureRuleService == null) {
            measureRuleService =
                ServiceDBImplFactory.getInstance().createService(IMeasureRuleService.class);
        }
    }

    public void doingDelete() {
        if (dataGrid == null) {
            WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            return;
        }

        // Exactly one row must be selected; zero or several rows fall through to the message in
        // the else branch.
        if ((dataGrid != null) && (dataGrid.getSelectionCount() == 1)) {
            GridItem selectedItem = dataGrid.getSelection()[0];
            MeasureRuleDataModel measureRuleDataModel =
                (selectedItem == null ? null : (MeasureRuleDataModel) selectedItem.getData());

            if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的计算规则吗？")) {
                try {
                    measureRuleService.removeMeasureRule(measureRuleDataModel.getCode());
                } catch (RemoteBusinessException bExcepiton) {
                    // A RemoteBusinessException shows its own message and any other failure shows
                    // a fixed one; in both cases the row stays in the grid.
                    WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                    return;
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation("对不起，删除数据对象出现错误。");
                    return;
                }

                // 如果删除的是唯一行并且当前page不是首页，则显示上一页面
                int totalCount = dataGrid.getItemCount();
                int pageNo = tableContainer.getPageBar().getCurrentPage();
                if ((totalCount == 1) && (pageNo > 1)) {
                    pageNo--;
                    tableContainer.getPageBar().setCurrentPage(pageNo);
                }

                // Only the local row is removed; the grid is not queried again here.
                dataGrid.remove(dataGrid.getSelectionIndex());
            }
        } else { // 没有选择表格行数据对象时提示错误消息
            WorkbenchDialogAssistant.openInfomation("请选择需要删除的计算规则！");
        }
    }

    public void doingAdd() {
        Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        // The same instance handed to the detail dialog is the one saved afterwards, so whatever
        // state the dialog leaves in it is what gets stored.
        MeasureRuleDataModel measureRuleDataModel = new MeasureRuleDataModel();
        ListingCaculateDetailDialog caculateDetailDialog = new ListingCaculateDetailDialog(activeShell, false,measureRuleDataModel);
        int caculateDetailDialogCode = caculateDetailDialog.open();
        if (caculateDetailDialogCode == Dialog.OK) {
            if ((tableContainer != null) && (tableContainer.getDataGridTreeViewer() != null)) {
                if (measureRuleDataModel == null) {
                    WorkbenchDialogAssistant.openInfomation("获取不到计算规则对象。");
                    return;
                }
                try {
                    // 保存新增的计算规则
                    int newCode = measureRuleService.createMeasureRule(measureRuleDataModel);
                    // A returned code of 0 counts as failure. The exception thrown here is caught
                    // below and shows the generic add failure message.
                    if (newCode == 0) {
                        throw new Exception("新增的计算规则编码为空。");
                    } else {
                        measureRuleDataModel.setCode(newCode);
                    }
                } catch (RemoteBusinessException bExcepiton) {
                    WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                    return;
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation("新增计算规则操作失败。");
                    return;
                }
                // 在表格末尾添加新增的计算规则行并选中
                GridItem newItem = new GridItem(dataGrid, SWT.NONE, dataGrid.getItems().length);
                assemblyItem(measureRuleDataModel, newItem);
                dataGrid.select(dataGrid.indexOf(newItem));
            }
        }
    }

    /**
     * 功能描述：对数据模型对象进行组装<br>
     * 
     * @param measureRuleDataModel
     * @param newItem
     */
    private void assemblyItem(MeasureRuleDataModel measureRuleDataModel, GridItem newItem) {
        // Column 0 gets the numeric code and column 1 the name, with StringUtil covering a null
        // name. The model is attached as item data so later actions can read it back.
        newItem.setText(0, String.valueOf(measureRuleDataModel.getCode()));
        newItem.setText(1, StringUtil.getStringWhetherNull(measureRuleDataModel.getName()));
        newItem.setData(measureRuleDataModel);
    }

    public void doingEdit() {
        if (tableContainer == null) {
            WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
            return;
        }
        // Takes the grid again from the table container instead of relying on the copy made at
        // construction.
        dataGrid = tableContainer.getDataGrid();
        if ((dataGrid != null) && (dataGrid.getSelectionCount() == 1)) {
            GridItem selectedItem = dataGrid.getSelection()[0];
            MeasureRuleDataModel measureRuleDataModel = (MeasureRuleDataModel) selectedItem.getData();
            if (measureRuleDataModel == null) {
                WorkbenchDialogAssistant.openInfomation("无法获取到相应计算规则！");
                return;
            }
            Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
            ListingCaculateDetailDialog caculateDetailDialog = new ListingCaculateDetailDialog(activeShell, true,measureRuleDataModel);
            int caculateDetailDialogCode = caculateDetailDialog.open();
            // Only OK saves; on cancel nothing is sent to the service and the row text is not
            // rewritten.
            if (caculateDetailDialogCode == Dialog.OK) {

                try {
                    measureRuleService.saveMeasureRule(measureRuleDataModel);
                } catch (RemoteBusinessException bExcepiton) {
                    WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                    return;
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation("新增计算规则操作失败。");
                    return;
                }
                if ((tableContainer != null) && (tableContainer.getDataGridTreeViewer() != null)) {
                    // Only the name column is rewritten; the code in column 0 keeps its value.
                    setModel2Item(measureRuleDataModel, selectedItem);
                    dataGrid.select(dataGrid.indexOf(selectedItem));
                }

            }

        } else {
            WorkbenchDialogAssistant.openInfomation("请选择需要编辑的计算规则！");
        }
    }

    /**
     * 功能描述：为Item设置MeasureRuleDataModel模型数据<br>
     * 
     * @param measureRuleDataModel
     * @param item
     */
    private void setModel2Item(MeasureRuleDataModel measureRuleDataModel, GridItem item) {
        item.setText(1, StringUtil.getStringWhetherNull(measureRuleDataModel.getName()));
        item.setData(measureRuleDataModel);
    }

    public void doingSelect() {
        if ((dataGrid != null) && (dataGrid.getSelectionCount() == 1)) {
            GridItem selectedItem = dataGrid.getSelection()[0];
            MeasureRuleDataModel selectedMeasureRuleItem =
                (selectedItem == null ? null : (MeasureRuleDataModel) selectedItem.getData());
            // Stored on the composite before the owning dialog closes, so it is already set when
            // the dialog closes; it is null if the row carried no data.
            composite.setSelectedMeasureRuleDataModel(selectedMeasureRuleItem);
            if (composite.getMotherDialog() != null) {
                composite.getMotherDialog().close();
            }
        } else {
            WorkbenchDialogAssistant.openInfomation("请选择计算规则！");
        }

    }

    void doingSaveListingMR() {

    }

}
