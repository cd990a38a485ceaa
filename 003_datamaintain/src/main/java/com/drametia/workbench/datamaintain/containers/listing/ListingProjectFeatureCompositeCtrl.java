/*
 * Drives the project-feature panel for whichever single row is selected in the listing grid.
 * fillProjectFeaturesTable loads that listing's character records into the feature grid, selects
 * the first one and keeps its options in selectedOptions. fillOptionsTable turns selectedOptions
 * into rows of the options grid, and doingSelectionChanged runs it again when the feature
 * selection moves. Adding goes through a selection dialog, and deleting goes through
 * characterService. Both change the feature grid's items in place rather than reloading it.
 * selectedOptions is the state shared between the handlers, so fillOptionsTable only shows what
 * the last handler stored there.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.ListingProjectFeatureSelectDialog;
import com.drametia.workbench.datamaintain.vo.ListingProjectFeatureOption;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <pre>
 * 描述 ：ListingProjectFeatureComposite 控制器
 * </pre>
 */
public class ListingProjectFeatureCompositeCtrl extends ListingBaseCompositeCtrl {
    //模块
    private ListingProjectFeatureComposite composite;

    //选中的选项
    private List<String> selectedOptions;

    //选中项表格
    private GridTreeViewer optionsGridViewer;

    //工程特征表格
    private GridTreeViewer projectFeatureGridViewer;

    //清单数据表格
    protected Grid listingDataGrid;

    /**
     * Stays null until initQueryService runs, and doingDeleteListingPF calls it directly.
     */
    private ICharacterService characterService;


    public ListingProjectFeatureCompositeCtrl(ListingProjectFeatureComposite baseListingCompositeProjectFeatures) {
        super(baseListingCompositeProjectFeatures);
        this.composite = baseListingCompositeProjectFeatures;
        // With a null composite the three widget fields stay null, and every later method reads
        // them.
        if (composite != null) {
            optionsGridViewer = composite.getOptionsGridViewer();
            listingDataGrid = composite.getListingDataGrid();
            projectFeatureGridViewer = composite.getProjectFeatureGridViewer();
        }
    }

    /**
     * 初始化查询
     */
    @Override
    protected void initQueryService() {
        super.initQueryService();
        // Because of the null check, repeated initialisation reuses the service created the first
        // time.
        if (characterService == null) {
            characterService = ServiceDBImplFactory.getInstance().createService(ICharacterService.class);
        }
    }


    /**
     * 工程特征表格选择改变
     */
    public void doingSelectionChanged() {
        int index = 0;
        // Only exactly one selected feature row refreshes the options. No selection or several
        // selected rows leave the options grid showing what it had.
        if (projectFeatureGridViewer.getGrid().getItemCount() > 0 && projectFeatureGridViewer.getGrid().getSelectionCount() == 1) {
            index = projectFeatureGridViewer.getGrid().getSelectionIndex();
            // The row data is a CharacterDataModel, put there either by the viewer input or by
            // assemblyItem.
            CharacterDataModel characterDataModel = (CharacterDataModel) projectFeatureGridViewer.getGrid().getItem(index).getData();
            selectedOptions = characterDataModel.getOptions();
            fillOptionsTable();
        }
    }

    /**
     * 填充工程特征表格
     */
    public void fillProjectFeaturesTable() {
        // Exactly one listing row must be selected, otherwise the else branch clears the feature
        // grid.
        if (listingDataGrid != null && listingDataGrid.getSelectionCount() == 1) {
            GridItem selectedItem = listingDataGrid.getSelection()[0];
            ListingDataModel listingDataModel = (selectedItem == null ? null : (ListingDataModel) selectedItem.getData());
            if (listingDataModel == null) {
                return;
            }
            // The listing code stored here is what doingDeleteListingPF and doingAddListingPF
            // later read back from the composite.
            composite.setSelectdListingCode(listingDataModel.getNumber());
            //获取该清单下面的所有工程特征信息
            List<CharacterDataModel> characterDataModelList = listingService.getCharacterData(composite.getListingDBCode(), composite.getSelectdListingCode());
            // An empty or null result only clears selectedOptions. The feature grid keeps whatever
            // input it had before.
            if (characterDataModelList != null && characterDataModelList.size() > 0) {
                projectFeatureGridViewer.getGrid().deselectAll();
                projectFeatureGridViewer.setInput(characterDataModelList);
                // The first row is selected in code and its options are stored, but the options
                // grid is not refilled here, so the caller has to call fillOptionsTable.
                projectFeatureGridViewer.getGrid().select(0);
                CharacterDataModel characterDataModel = (CharacterDataModel) projectFeatureGridViewer.getGrid().getItem(0).getData();
                selectedOptions = characterDataModel.getOptions();
            } else {
                selectedOptions = null;
            }
            projectFeatureGridViewer.getGrid().setRedraw(true);
        } else {
            // With zero or several listing rows selected the feature grid is emptied, while
            // selectedOptions keeps its last value.
            projectFeatureGridViewer.getGrid().deselectAll();
            projectFeatureGridViewer.setInput(null);
            projectFeatureGridViewer.getGrid().redraw();
        }
    }

    /**
     * 填充选中项表格
     */
    public void fillOptionsTable() {
        List<ListingProjectFeatureOption> listingProjectFeatureOptions = new ArrayList<ListingProjectFeatureOption>();
        if (selectedOptions != null && selectedOptions.size() > 0) {
            for (String option : selectedOptions) {
                // A null entry becomes an empty string so that every option still gets a row. For
                // example, ["A", null] gives two rows, "A" and "".
                ListingProjectFeatureOption listingProjectFeatureOption = new ListingProjectFeatureOption(option==null?"":option);
                listingProjectFeatureOptions.add(listingProjectFeatureOption);
            }
        } else {
            // A null or empty option list sets the viewer input to null, which clears the grid.
            listingProjectFeatureOptions = null;
        }
        optionsGridViewer.getGrid().deselectAll();
        optionsGridViewer.setInput(listingProjectFeatureOptions);
    }

    /**
     * 删除工程特征
     */
    public void doingDeleteListingPF() {
        if (listingDataGrid != null && listingDataGrid.getSelectionCount() == 1) {
            if (projectFeatureGridViewer == null) {
                WorkbenchDialogAssistant.openInfomation("对不起，获取不到数据对象。");
            } else {
                // A delete needs both a non-empty feature grid and exactly one selected feature.
                if (projectFeatureGridViewer.getGrid().getItemCount() > 0 && projectFeatureGridViewer.getGrid().getSelectionCount() == 1) {
                    if (WorkbenchDialogAssistant.openConfirm("确定要删除所选的项目特征吗？")) {
                        IStructuredSelection selection = (IStructuredSelection) projectFeatureGridViewer.getSelection();
                        CharacterDataModel characterDataModel = (CharacterDataModel) selection.getFirstElement();
                        try {
                            // Removes the link between the listing code stored by
                            // fillProjectFeaturesTable and the selected character's code.
                            characterService.removeListCharacter(composite.getSelectdListingCode(), characterDataModel.getCode());
                        } catch (RemoteBusinessException bExcepiton) {
                            // A business exception shows the server's message and any other
                            // failure shows a generic one. Both return before the grid is touched,
                            // so the row stays visible.
                            WorkbenchDialogAssistant.openInfomation(bExcepiton.getMessage());
                            return;
                        } catch (Exception e) {
                            WorkbenchDialogAssistant.openInfomation("删除操作失败。");
                            return;
                        }
                        int index = projectFeatureGridViewer.getGrid().getSelectionIndex();
                        projectFeatureGridViewer.getGrid().remove(index);
                        // The options shown belonged to the removed feature, so they are cleared,
                        // and no other feature is selected in its place.
                        if (optionsGridViewer != null) {
                            optionsGridViewer.getGrid().deselectAll();
                            optionsGridViewer.setInput(null);
                            optionsGridViewer.getGrid().redraw();
                        }
                    }
                } else {
                    WorkbenchDialogAssistant.openInfomation("请选择需要删除的项目特征。");
                }
            }
        } else {
            WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
        }
    }

    /**
     * 增加工程特征
     */
    public void doingAddListingPF() {
        if (listingDataGrid != null && listingDataGrid.getSelectionCount() == 1) {
            Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
            ListingProjectFeatureSelectDialog projectFeatureSelectDialog = new ListingProjectFeatureSelectDialog(activeShell, composite.getSelectdListingCode(), composite.getListingDBCode());
            // A return code of 0 is the JFace Window OK code, meaning the user confirmed the
            // dialog.
            if (projectFeatureSelectDialog.open() == 0) {
                // The row is created before the dialog's result is checked, so it must be disposed
                // if that result is unusable.
                GridItem newItem = new GridItem(projectFeatureGridViewer.getGrid(), SWT.NONE);
                CharacterDataModel selectedCharacterDataModel = projectFeatureSelectDialog.getSelectedCharacterDataModel();
                // A null model, a null name or a name that is blank after trimming is rejected.
                if (selectedCharacterDataModel == null || selectedCharacterDataModel.getName() == null || selectedCharacterDataModel.getName().trim().equals("")) {
                    newItem.dispose();
                    WorkbenchDialogAssistant.openInfomation("获取不到项目特征。");
                    return;
                }
                assemblyItem(newItem, selectedCharacterDataModel);
                // The new row is appended at the end. It is selected and doingSelectionChanged is
                // called so that its options show at once.
                projectFeatureGridViewer.getGrid().select(projectFeatureGridViewer.getGrid().indexOf(newItem));
                doingSelectionChanged();
            }
        } else {
            WorkbenchDialogAssistant.openInfomation("请选择需要编辑的清单！");
        }
    }

    /**
     * 组装工程特征
     *
     * @param tableItem
     * @param selectedCharacterDataModel
     */
    private void assemblyItem(GridItem tableItem, CharacterDataModel selectedCharacterDataModel) {
        // Column 0 gets the code through String.valueOf, so a null code is shown as the text
        // "null". Column 1 gets the name through StringUtil's null handling.
        tableItem.setText(0, String.valueOf(selectedCharacterDataModel.getCode()));
        tableItem.setText(1, StringUtil.getStringWhetherNull(selectedCharacterDataModel.getName()));
        // The model is attached as row data so that doingSelectionChanged and the delete handler
        // can cast it back.
        tableItem.setData(selectedCharacterDataModel);
    }
}
