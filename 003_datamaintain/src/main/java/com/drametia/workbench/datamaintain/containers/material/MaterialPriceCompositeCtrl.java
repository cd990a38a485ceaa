/*
 * Drives the price-file panel of a material price screen. It fills a file combo with the names of
 * comprehensive information-price files (.zhj) or machine-shift files (.tbj), chosen once by
 * isComplexPrice, and responds to add, delete, find, import and filter actions. Each file switch
 * runs the same sequence: it stores the name plus extension on the composite, clears the
 * zero-price and all-price flags, copies the name into priceMaterialComposite and its table
 * container, then calls refreshMaterialPrice. Edits go to PeriodInfoServiceImpl first and only
 * afterwards to the grid rows, the list kept as grid data and the table container's per-file
 * cache, which keeps those three in step. Errors are shown through WorkbenchDialogAssistant or
 * printed.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.transfer.listing.model.ExtendMaterialDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialPriceFileSelectDialog;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialSelectDialog;
import com.drametia.workbench.datamaintain.utils.DataFileUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.utils.MyValidator;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * 信息价综合文件
 *
 */

public class MaterialPriceCompositeCtrl {
    
    /**
     * Taken from the composite at construction. True selects the .zhj files and
     * DataFileUtil.queryMaterialFiles; false selects the .tbj files and queryMachineFiles. The
     * overloads that take an isComplexPrice parameter use that argument instead of this field.
     */
    private boolean isComplexPrice;
    private MaterialPriceComposite composite;
    /**
     * Passed to MaterialSelectDialog in both add paths and never changed here.
     */
    private DataMaintainUIUtils.MaterialViewForWhat viewForWhat = DataMaintainUIUtils.MaterialViewForWhat.PRICE_MATERIAL;
    private Grid dataGrid;
    private ComboViewer fileComboViewer;
    private BaseMaterialComposite priceMaterialComposite;
    private Combo fileCombo;
    /**
     * Stays empty when the composite is null; otherwise it is used only in the overwrite question
     * of doingImport.
     */
    private String showName = ""; // 文件描述
    
    /**
     * Display names (without extension) of the files found by initPeriodData. The list is cleared
     * at the start of each fill, so repeated fills do not accumulate entries.
     */
    private List<String> allMonFiles = new ArrayList<String>();

    /**
     * With a null composite, the widget fields keep null, isComplexPrice keeps false and showName
     * stays empty.
     */
    public MaterialPriceCompositeCtrl(MaterialPriceComposite composite) {
        this.composite = composite;
        if (composite != null) {
            this.dataGrid = composite.getDataGrid();
            this.fileComboViewer = composite.getFileComboViewer();
            this.priceMaterialComposite = composite.getPriceMaterialComposite();
            this.fileCombo = composite.getFileCombo();
            this.isComplexPrice = composite.isComplexPrice();
            
            this.showName = this.isComplexPrice ? "信息价文件" : "机械台班文件";
        }
        initQueryService();
    }

    /**
     * 初始化查询服务类对象
     */
    private void initQueryService() {
    }

    /**
     * Function: 设置报表期数
     */
    void fillDataForCombo() {
        // Refills allMonFiles from DataFileUtil before the loop; the combo itself only receives
        // added items here.
        initPeriodData();
        if (allMonFiles != null && allMonFiles.size() > 0) {
            for (String fileName : allMonFiles) {
                fileCombo.add(fileName);
                // Note: mon文件名与实际文件名对应关系
                String fileExtention = this.isComplexPrice ? ".zhj" : ".tbj"; // .tbj 机械台班，.zhj 为信息价综合文件
                // Each combo item keeps its real file name as keyed data. For example, item "abc"
                // maps to "abc.zhj" when isComplexPrice is true. The combo listener, doingFind and
                // doingImport all look names up through this mapping.
                fileCombo.setData(fileName, fileName + fileExtention);
            }
        }
        // When at least one file exists, the first one becomes current: its mapped name goes to
        // the composite before select(0). A programmatic SWT select does not fire the selection
        // listener, so no refresh happens here.
        if (fileCombo.getItemCount() > 0) {
            composite.setPeriodFileName((String) fileCombo.getData(fileCombo.getItem(0)));
            fileCombo.select(0);
        }
    }

    /**
     * Switches to a file given by name without consulting the combo, and uses the isComplexPrice
     * argument to pick the extension. A null name does nothing.
     */
    public void fillDataForCombo(String fileName, boolean isComplexPrice) {
        if (fileName != null) {
            String fileExtention = isComplexPrice ? ".zhj" : ".tbj"; // .tbj 机械台班，.zhj 为信息价综合文件
            composite.setPeriodFileName(fileName + fileExtention);
            this.setFindZeroPrice(false);
            this.setFindAllPrice(false);
            priceMaterialComposite.setPeriodFileName(composite.getPeriodFileName());
            priceMaterialComposite.getTableContainer().setPeriodFileName(composite.getPeriodFileName());
            // The refresh comes last, once the name is on all three holders and both filter flags
            // are false.
            priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();
        }
    }

    /**
     * 初始化综合文件列表
     */
    private void initPeriodData() {
        // Clearing first means a failed query leaves the list empty rather than holding the
        // previous names.
        allMonFiles.clear();
        try {
            // Any exception is printed and swallowed. Names added before the failure stay, and the
            // combo simply shows fewer files.
            List<ReportPeriodDataModel> list = isComplexPrice ? DataFileUtil.queryMaterialFiles() : DataFileUtil.queryMachineFiles(); // 信息价综合文件列表
            if (list == null || list.isEmpty()) {
                return;
            }
            for (ReportPeriodDataModel reportPeriodDataModel : list) {
                // Entries with no model or no name are skipped rather than added as blank combo
                // items.
                if (reportPeriodDataModel == null || reportPeriodDataModel.getName() == null) {
                    continue;
                }
                allMonFiles.add(reportPeriodDataModel.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function: 删除
     */
    public void doingDelete() {
        // The combo text is the display name, so the extension is appended below before the
        // service and the cache are used. An empty text aborts with a message.
        ISelection selection = fileComboViewer.getSelection();
        String fileName = selection == null ? "" : fileComboViewer.getCombo().getText();
        if (fileName == null || fileName.equals("")) {
            WorkbenchDialogAssistant.openInfomation("获取不到信息价文件。");
            return;
        }

        String fileExtention = this.isComplexPrice ? ".zhj" : ".tbj";
        fileName = fileName + fileExtention;
        if (dataGrid == null) {
            WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
            return;
        }
        // Exactly one row must be selected. More than one, or none, each end with their own
        // message and nothing is removed.
        if (dataGrid.getSelectionCount() == 1) {
            GridItem selectedItem = dataGrid.getSelection()[0];
            ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) selectedItem.getData();
            if (extendMaterialDataModel == null) {
                WorkbenchDialogAssistant.openInfomation("无法获取到相应材料！");
                return;
            }
            // The service call runs before any UI change. If removeMaterialMarketPrice throws, the
            // method returns with the grid, its data list and the cache untouched.
            if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的材料吗？")) {
                try {
                    PeriodInfoServiceImpl.removeMaterialMarketPrice(extendMaterialDataModel.getNumber(), fileName);// 删除综合文件中对应材料价格
                } catch (RemoteBusinessException bExcepiton) {
                    WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                    return;
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation("出现异常导致操作失败。");
                    return;
                }
                int totalCount = dataGrid.getItemCount();
                int pageNo = composite.getTableContainer().getPageBar().getCurrentPage();
                // If the row being removed is the only one in the grid and this is not the first
                // page, the page bar steps back one page. For example, a single row on page 3 sets
                // page 2; on page 1 the page number stays.
                if (totalCount == 1 && pageNo > 1) {
                    pageNo = pageNo - 1;
                    composite.getTableContainer().getPageBar().setCurrentPage(pageNo);
                }
                // The index comes from the current selection, so this must run before deselectAll
                // below.
                dataGrid.remove(dataGrid.getSelectionIndex());
                dataGrid.redraw();

                @SuppressWarnings("unchecked")
                List<ExtendMaterialDataModel> extendMaterialDataModelList = (List<ExtendMaterialDataModel>) dataGrid.getData();
                if (extendMaterialDataModelList != null) {
                    extendMaterialDataModelList.remove(extendMaterialDataModel);
                }
                dataGrid.deselectAll();
                Map<String, List<ExtendMaterialDataModel>> periodFileNameCacheMap = priceMaterialComposite.getTableContainer().getPeriodFileNameCacheMap();
                if (periodFileNameCacheMap != null) {
                    // The cache is keyed by the file name with extension, which is why the
                    // extension was appended above. An absent or empty cached list is left alone.
                    List<ExtendMaterialDataModel> periodFileNameCacheList = periodFileNameCacheMap.get(fileName);
                    if (!CollectionUtil.isEmpty(periodFileNameCacheList)) {
                        if (periodFileNameCacheList.contains(extendMaterialDataModel)) {
                            periodFileNameCacheList.remove(extendMaterialDataModel);
                        }
                    }
                }
                // Stores the list back after it was changed in place; a null list stays null.
                dataGrid.setData(extendMaterialDataModelList);
            }
        } else if (dataGrid.getSelectionCount() > 1) {
            WorkbenchDialogAssistant.openInfomation("选择的材料综合价超过一条！");
            return;
        } else {
            WorkbenchDialogAssistant.openInfomation("请选择需要删除的材料综合价！");
            return;
        }
    }

    /**
     * 删除
     *
     * @param selectPeriodFileName 当前文件名
     * @param isComplexPrice
     */
    public void doingDelete(String selectPeriodFileName, boolean isComplexPrice) {
        // Same flow as the no-argument delete, except the display name and the extension choice
        // come from the arguments instead of the combo and the isComplexPrice field.
        String fileName = selectPeriodFileName;
        if (fileName == null || fileName.equals("")) {
            WorkbenchDialogAssistant.openInfomation("获取不到信息价文件。");
            return;
        }

        String fileExtention = isComplexPrice ? ".zhj" : ".tbj";
        fileName = fileName + fileExtention;
        if (dataGrid == null) {
            WorkbenchDialogAssistant.openInfomation("获取不到数据列表。");
            return;
        }
        if (dataGrid.getSelectionCount() == 1) {
            GridItem selectedItem = dataGrid.getSelection()[0];
            ExtendMaterialDataModel extendMaterialDataModel = (ExtendMaterialDataModel) selectedItem.getData();
            if (extendMaterialDataModel == null) {
                WorkbenchDialogAssistant.openInfomation("无法获取到相应材料！");
                return;
            }
            if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的材料吗？")) {
                try {
                    PeriodInfoServiceImpl.removeMaterialMarketPrice(extendMaterialDataModel.getNumber(), fileName);// 删除综合文件中对应材料价格
                } catch (RemoteBusinessException bExcepiton) {
                    WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                    return;
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation("出现异常导致操作失败。");
                    return;
                }
                int totalCount = dataGrid.getItemCount();
                int pageNo = composite.getTableContainer().getPageBar().getCurrentPage();
                if (totalCount == 1 && pageNo > 1) {
                    pageNo = pageNo - 1;
                    composite.getTableContainer().getPageBar().setCurrentPage(pageNo);
                }
                // Removal, deselection and cache pruning follow the same order as in the other
                // delete overload, for the same reasons.
                dataGrid.remove(dataGrid.getSelectionIndex());
                dataGrid.redraw();

                @SuppressWarnings("unchecked")
                List<ExtendMaterialDataModel> extendMaterialDataModelList = (List<ExtendMaterialDataModel>) dataGrid.getData();
                if (extendMaterialDataModelList != null) {
                    extendMaterialDataModelList.remove(extendMaterialDataModel);
                }
                dataGrid.deselectAll();
                Map<String, List<ExtendMaterialDataModel>> periodFileNameCacheMap = priceMaterialComposite.getTableContainer().getPeriodFileNameCacheMap();
                if (periodFileNameCacheMap != null) {
                    List<ExtendMaterialDataModel> periodFileNameCacheList = periodFileNameCacheMap.get(fileName);
                    if (!CollectionUtil.isEmpty(periodFileNameCacheList)) {
                        if (periodFileNameCacheList.contains(extendMaterialDataModel)) {
                            periodFileNameCacheList.remove(extendMaterialDataModel);
                        }
                    }
                }
                dataGrid.setData(extendMaterialDataModelList);
            }
        } else if (dataGrid.getSelectionCount() > 1) {
            WorkbenchDialogAssistant.openInfomation("选择的材料综合价超过一条！");
            return;
        } else {
            WorkbenchDialogAssistant.openInfomation("请选择需要删除的材料综合价！");
            return;
        }
    }

    /**
     * Function: 增加材料综合价
     */
    public void doingAdd() {
        // Reads the display name from the combo, as doingDelete does. The extension appended below
        // is used for the duplicate check, the save and the cache key.
        ISelection selection = fileComboViewer.getSelection();
        String fileName = selection == null ? "" : fileComboViewer.getCombo().getText();
        if (fileName == null || fileName.equals("")) {
            WorkbenchDialogAssistant.openInfomation("获取不到信息价文件。");
            return;
        }

        String fileExtention = this.isComplexPrice ? ".zhj" : ".tbj";
        fileName = fileName + fileExtention;
        Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        MaterialSelectDialog materialContentDialog = new MaterialSelectDialog(activeShell, viewForWhat);
        // Only an OK result continues; cancelling the material dialog does nothing.
        int isOpen = materialContentDialog.open();
        if (isOpen == Dialog.OK) {
            MaterialDataModel selectedMaterialDataModel = materialContentDialog.getSelectedMaterialDataModel();
            if (selectedMaterialDataModel.getNumber() == null || selectedMaterialDataModel.getNumber().trim().equals("")) {
                WorkbenchDialogAssistant.openInfomation("获取不到材料编码。");
                return;
            }
            try {
                // The duplicate check uses the trimmed material number and stops with a message if
                // the file already holds it.
                boolean isAlreadyIn = PeriodInfoServiceImpl.isAlreadyIn(selectedMaterialDataModel.getNumber().trim(), fileName);
                if (isAlreadyIn) {
                    WorkbenchDialogAssistant.openInfomation("您所选择的材料已经在当前信息价文件中，不可重复！");
                    return;
                }
                // Starts as "0.0" and is replaced only when the input dialog returns OK, so
                // cancelling the dialog still saves a price of 0.0. A value that Double.valueOf
                // cannot parse throws and is reported by the generic catch as a failed operation.
                String priceStr = "0.0";
                InputDialog inputDialog = new InputCommonDialog(activeShell, "材料市场综合价", "请输入材料市场综合价", priceStr, new MyValidator());
                int inputOpen = inputDialog.open();
                if (inputOpen == Dialog.OK) {
                    priceStr = inputDialog.getValue();
                }
                PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice(selectedMaterialDataModel.getNumber(), fileName, Double.valueOf(priceStr));
                if (dataGrid != null) {
                    // Creating the item at index getItems().length appends it as the last row.
                    // assemblyItem then fills it and it is selected.
                    GridItem newItem = new GridItem(dataGrid, SWT.NONE, dataGrid.getItems().length);
                    // This path has no before-tax input, so 0.0 is passed for it and null for the
                    // source.
                    assemblyItem(selectedMaterialDataModel, Double.valueOf(priceStr), 0.0D, null, newItem, fileName);
                    dataGrid.select(dataGrid.indexOf(newItem));
                }
            } catch (RemoteBusinessException bExcepiton) {
                WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                return;
            } catch (Exception e) {
                WorkbenchDialogAssistant.openInfomation("出现异常导致操作失败。");
                return;
            }
        }
    }

    /**
     * 增加
     *
     * @param selectPeriodFileName
     * @param isComplexPrice
     */
    public void doingAdd(String selectPeriodFileName, boolean isComplexPrice) {
        String fileName = selectPeriodFileName;
        if (fileName == null || fileName.equals("")) {
            WorkbenchDialogAssistant.openInfomation("获取不到信息价文件。");
            return;
        }

        String fileExtention = isComplexPrice ? ".zhj" : ".tbj";
        fileName = fileName + fileExtention;
        Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        // The extra false argument is passed as given to MaterialSelectDialog. Here a null
        // selection is checked explicitly before its number is read.
        MaterialSelectDialog materialContentDialog = new MaterialSelectDialog(activeShell, viewForWhat, false);
        int isOpen = materialContentDialog.open();
        if (isOpen == Dialog.OK) {
            MaterialDataModel selectedMaterialDataModel = materialContentDialog.getSelectedMaterialDataModel();
            if (selectedMaterialDataModel == null) {
                WorkbenchDialogAssistant.openInfomation("请选择相应的材料！");
                return;
            }
            if (selectedMaterialDataModel.getNumber() == null || selectedMaterialDataModel.getNumber().trim().equals("")) {
                WorkbenchDialogAssistant.openInfomation("获取不到材料编码。");
                return;
            }
            try {
                boolean isAlreadyIn = PeriodInfoServiceImpl.isAlreadyIn(selectedMaterialDataModel.getNumber().trim(), fileName);
                if (isAlreadyIn) {
                    WorkbenchDialogAssistant.openInfomation("您所选择的材料已经在当前信息价文件中，不可重复！");
                    return;
                }

                double priceStr = 0;
                double beforeTaxStr = 0;

                // AddPeriodInfoDialog supplies both prices: after-tax from getAfterTaxPrice and
                // before-tax from getBeforeTaxPrice of the model it returns. If the dialog is not
                // closed with OK, nothing is saved or shown.
                AddPeriodInfoDialog dialog = new AddPeriodInfoDialog(activeShell, selectedMaterialDataModel);
                int result = dialog.open();
                if (result == Dialog.OK) {
                    MaterialDataModel mdm = dialog.getMdm();

                    priceStr = mdm.getAfterTaxPrice();
                    beforeTaxStr = mdm.getBeforeTaxPrice();

                    priceMaterialComposite.getDirectoryContainer().getCurrentChapterCode();
                    // This overload of saveOrCreateMaterialMarketPrice takes both prices. The grid
                    // gets a new row only after it returns without throwing.
                    PeriodInfoServiceImpl.saveOrCreateMaterialMarketPrice(selectedMaterialDataModel.getNumber(),fileName,priceStr,beforeTaxStr);
                    if (dataGrid != null) {
                        GridItem newItem = new GridItem(dataGrid, SWT.NONE, dataGrid.getItems().length);
                        assemblyItem(selectedMaterialDataModel, priceStr, beforeTaxStr, null, newItem, fileName);
                        dataGrid.select(dataGrid.indexOf(newItem));
                    }
                }
            } catch (RemoteBusinessException bExcepiton) {
                WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                return;
            } catch (Exception e) {
                WorkbenchDialogAssistant.openInfomation("出现异常导致操作失败。");
                return;
            }
        }
    }

    /**
     * Function: 组装列表项
     *
     * @param materialDataModel
     * @param price
     * @param newItem
     * @param source
     */
    private void assemblyItem(MaterialDataModel materialDataModel, double price, double beforeTaxPrice, String source, GridItem newItem, String fileName) {
        // A null model returns before any text or data is set on the item.
        if (materialDataModel == null) {
            return;
        }
        ExtendMaterialDataModel extendMaterialDataModel = new ExtendMaterialDataModel(materialDataModel, price, beforeTaxPrice, source);
        // Columns are: 0 number, 1 name, 2 spec, 3 unit, 4 the model's getPrice, 5 the before-tax
        // price, 6 the price argument, 7 the source. Null strings pass through
        // getStringWhetherNull, and numbers are formatted by formatDecimalByDef.
        newItem.setText(0, StringUtil.getStringWhetherNull(extendMaterialDataModel.getMateNumber()));
        newItem.setText(1, StringUtil.getStringWhetherNull(extendMaterialDataModel.getName()));
        newItem.setText(2, StringUtil.getStringWhetherNull(extendMaterialDataModel.getSpec()));
        newItem.setText(3, StringUtil.getStringWhetherNull(extendMaterialDataModel.getUnit()));
        newItem.setText(4, StringUtil.formatDecimalByDef(extendMaterialDataModel.getPrice()));
        newItem.setText(5, StringUtil.formatDecimalByDef(beforeTaxPrice));
        newItem.setText(6, StringUtil.formatDecimalByDef(price));
        newItem.setText(7, StringUtil.getStringWhetherNull(extendMaterialDataModel.getSource()));
        // The model is stored on the item so doingDelete can read it back from the selected row.
        newItem.setData(extendMaterialDataModel);

        @SuppressWarnings("unchecked")
        List<ExtendMaterialDataModel> extendMaterialDataModelList = (List<ExtendMaterialDataModel>) dataGrid.getData();
        // A grid with no list yet gets a new one, so the first added row starts the list.
        if (extendMaterialDataModelList == null) {
            extendMaterialDataModelList = new ArrayList<ExtendMaterialDataModel>();
        }
        extendMaterialDataModelList.add(extendMaterialDataModel);
        // Selection is cleared here; the callers select the new row afterwards.
        dataGrid.deselectAll();
        dataGrid.setData(extendMaterialDataModelList);
        Map<String, List<ExtendMaterialDataModel>> periodFileNameCacheMap = priceMaterialComposite.getTableContainer().getPeriodFileNameCacheMap();
        if (periodFileNameCacheMap != null) {
            List<ExtendMaterialDataModel> periodFileNameCacheList = periodFileNameCacheMap.get(fileName);
            // The new model is added to the per-file cache only when a non-empty list for that
            // file is already cached; no list is created here.
            if (!CollectionUtil.isEmpty(periodFileNameCacheList)) {
                periodFileNameCacheList.add(extendMaterialDataModel);
            }
        }
        composite.getDataGridTreeViewer().refresh();// 更新类别
    }

    /**
     * Function: 查找
     */
    public void doingFind() {
        Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        // The dialog may return several names, but only the first is used. An empty list or a
        // blank first name ends the find without changes.
        MaterialPriceFileSelectDialog materialPriceFileSelectDialog = new MaterialPriceFileSelectDialog(activeShell, isComplexPrice);
        int isOpen = materialPriceFileSelectDialog.open();
        if (isOpen == Dialog.OK) {
            List<String> nameList = materialPriceFileSelectDialog.getSelectedPriceFileNames();
            if (nameList == null || nameList.isEmpty()) {
                return;
            }

            String selectFileName = nameList.get(0);
            if (selectFileName == null || selectFileName.equals("")) {
                return;
            }

            String fileExtention = this.isComplexPrice ? ".zhj" : ".tbj";
            // A name that already has combo data is an existing item and is just selected. An
            // unknown name is added with its extension mapping and shown as the combo text. For
            // example, "abc" in machine mode becomes item "abc" with data "abc.tbj".
            if (fileCombo.getData(selectFileName) != null) {
                fileCombo.select(composite.getFileCombo().indexOf(selectFileName));
            } else {
                fileCombo.add(selectFileName);
                fileCombo.setData(selectFileName, selectFileName + fileExtention);
                fileCombo.setText(selectFileName);
            }
            this.setFindZeroPrice(false);
            this.setFindAllPrice(false);
            // From here the same switch sequence as a combo selection runs: flags cleared, name
            // stored with its extension, copied to the material composite and its table, then
            // refreshed.
            composite.setPeriodFileName(selectFileName + fileExtention);
            priceMaterialComposite.setPeriodFileName(composite.getPeriodFileName());
            priceMaterialComposite.getTableContainer().setPeriodFileName(composite.getPeriodFileName());
            priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();

        }
    }

    /**
     * Function: 导入
     */
    public void doingImport() {
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
        String filterExtension = isComplexPrice ? ".zhj" : ".tbj"; // .tbj 机械台班，zhj 为信息价综合文件
        fileDialog.setText(isComplexPrice ? "导入信息价综合价文件" : "导入机械台班综合价文件");
        // The dialog filter is the extension with a wildcard, for example "*.zhj". A cancelled
        // dialog returns null and ends the import.
        fileDialog.setFilterExtensions(new String[] { "*" + filterExtension });
        String fullName = fileDialog.open();

        if (fullName == null || fullName.equals("")) {
            return;
        }
        // The file is checked by PeriodInfoServiceImpl.checkMonFileFormat before any name handling
        // or copying.
        if (!PeriodInfoServiceImpl.checkMonFileFormat(fullName)) {
            WorkbenchDialogAssistant.openInfomation("所选文件不合法!");
            return;
        }
        try {
            Exception exception = null;
            String newFileName = new File(fullName).getName(); // 包含后缀名
            // Cuts the name at the last occurrence of the extension, so "abc.zhj" gives "abc".
            // That result is the display name used for the combo.
            newFileName = newFileName.substring(0, newFileName.lastIndexOf(filterExtension));
            String dir = WorkbenchSystemPathInfo.getMonthFilePath();
            String overWriteFileFullName = "";
            boolean isOverWrite = false;
            // 设置本地默认路径是否存在导入同名文件
            boolean localFlag = false;
            // A same-named file in the month-file directory from WorkbenchSystemPathInfo needs
            // confirmation. Declining ends the import; confirming turns on overwrite with that
            // full path.
            if (DataFileUtil.isFileExit(dir + newFileName + filterExtension)) { // 验证本地是否存在重复文件
                int openQuestion = WorkbenchDialogAssistant.openQuestion("您选择的" + showName + "【" + newFileName + "】在本地默认目录中存在同名，是否要覆盖？");
                if (openQuestion == Dialog.OK) {
                    localFlag = true;
                } else {
                    return;
                }
            }
            if (localFlag) {
                isOverWrite = true;
                overWriteFileFullName = dir + newFileName + filterExtension;
            }

            // A null result from the copy is turned into a RemoteBusinessException and thrown. It
            // therefore ends in the handler below, which shows its message, and never reaches the
            // combo updates.
            byte[] contents = doingCreatePeriodFile(newFileName, dir, fullName, isOverWrite, overWriteFileFullName);
            if (contents == null) {
                exception = new RemoteBusinessException("无法进行文件读写。");
            }
            if (exception != null) {
                throw exception;
            }
            // 更新列表
            ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
            // Only the name of this model is read afterwards, to feed the combo.
            reportPeriodDataModel.setMonCode(DataFileUtil.genMonCode(false));
            reportPeriodDataModel.setName(newFileName);
            WorkbenchDialogAssistant.openInfomation("导入信息价文件成功！");
            // On overwrite, no new item or mapping is added. In both cases the combo text is set
            // to the name.
            if (!isOverWrite) {
                fileCombo.add(reportPeriodDataModel.getName());
                fileCombo.setData(reportPeriodDataModel.getName(), newFileName + filterExtension);
            }
            fileCombo.setText(reportPeriodDataModel.getName());
            this.setFindZeroPrice(false);
            this.setFindAllPrice(false);
            // The composite check guards only the name copy; the refresh below runs either way.
            if (composite != null) {
                composite.setPeriodFileName(newFileName + filterExtension);
                priceMaterialComposite.setPeriodFileName(composite.getPeriodFileName());
                priceMaterialComposite.getTableContainer().setPeriodFileName(composite.getPeriodFileName());
            }
            priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();
        } catch (RemoteBusinessException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        } catch (Exception e) {
            // Other exceptions are printed without any message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Function: 生成综合文件
     *
     * @param fileName
     * @param dir
     * @param templateFullName
     */
    private byte[] doingCreatePeriodFile(String fileName, String dir, String templateFullName, boolean isOverWrite, String overWriteFileFullName) {
        // A blank file name or source path throws RemoteBusinessException, which doingImport
        // catches and shows.
        if (fileName == null || fileName.equals("") || templateFullName == null || templateFullName.trim().equals("")) {
            throw new RemoteBusinessException("文件名不能为空。");
        }
        String filterExtension = isComplexPrice ? ".zhj" : ".tbj";
        // The target is dir + name + extension, for example dir plus "abc" plus ".tbj". The
        // returned bytes, including null, go straight back to the caller.
        byte[] contents = DataFileUtil.createReportPeriodFile(dir + fileName + filterExtension, templateFullName, isOverWrite, overWriteFileFullName);
        return contents;
    }

    /**
     * Function: 设置报表期数事件
     *
     * @return
     */
    SelectionListener buildComboSelection() {
        // Listener for the file combo: the selected item's mapped file name becomes current, then
        // the same reset-and-refresh sequence runs.
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // getData returns the name with extension that was stored under the item label.
                composite.setPeriodFileName((String) fileCombo.getData(fileCombo.getItem(fileCombo.getSelectionIndex())));
                MaterialPriceCompositeCtrl.this.setFindZeroPrice(false);
                MaterialPriceCompositeCtrl.this.setFindAllPrice(false);
                priceMaterialComposite.setPeriodFileName(composite.getPeriodFileName());
                priceMaterialComposite.getTableContainer().setPeriodFileName(composite.getPeriodFileName());
                priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();
            }
        };
    }

    public void doingSaveAs() {
    }
    
    /**
     * Zero-price and all-price modes exclude each other: this turns zero on and all off before
     * refreshing.
     */
    public void doingFindZeroPrice(){
        setFindZeroPrice(true);
        setFindAllPrice(false);
        priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();
    }
    
    public void doingFindAllPrice() {
        // Loads every price under the progress dialog, then clears the directory tree selection.
        ProgressDialog dialog = new ProgressDialog(composite.getShell(), "数据加载");
        try {
            dialog.run(true, false, new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // -1 equals IProgressMonitor.UNKNOWN, so the task shows as indeterminate.
                    monitor.beginTask("正在加载数据,请稍候……", -1);
                    // The flag changes and the refresh touch SWT widgets, which must run on the
                    // display thread. syncExec pushes them there, and the runnable waits until
                    // they finish.
                    Display.getDefault().syncExec(new Runnable() {

                        @Override
                        public void run() {
                            setFindZeroPrice(false);
                            setFindAllPrice(true);
                            priceMaterialComposite.getDirectoryContainer().refreshMaterialPrice();
                        }
                    });
                    monitor.done();
                }
            });
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Runs after the load whatever its outcome.
        priceMaterialComposite.getDirectoryContainer().getDirectoryTree().deselectAll();
    }
    
    /**
     * Keeps the zero-price flag equal on the composite, the material composite and its table
     * container. Every file switch sets it back to false.
     */
    private void setFindZeroPrice(boolean findZeroPrice) {
        composite.setFindZeroPrice(findZeroPrice);
        priceMaterialComposite.setFindZeroPrice(findZeroPrice);
        priceMaterialComposite.getTableContainer().setFindZeroPrice(findZeroPrice);
    }
    
    /**
     * Same three holders for the all-price flag, which doingFindAllPrice sets and every file
     * switch clears.
     */
    private void setFindAllPrice(boolean findAllPrice) {
        composite.setFindAllPrice(findAllPrice);
        priceMaterialComposite.setFindAllPrice(findAllPrice);
        priceMaterialComposite.getTableContainer().setFindAllPrice(findAllPrice);
    }

}
