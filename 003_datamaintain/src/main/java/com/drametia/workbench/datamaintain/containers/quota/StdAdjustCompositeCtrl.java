/*
 * Drives a screen for maintaining quota adjustments and the quota rows linked to each one, shown
 * in the two grid viewers of StdAdjustComposite. Listeners built here route the search button,
 * Enter key, row selection and double-click into doSearchAction, doEditAction and the lower-grid
 * refresh. Add, edit and delete go through dialogs and IQuotaService, then change the viewer input
 * lists in place and reselect a row, whose fired selection event reloads the lower grid. The
 * service connection is switched per spec during lookups and switched back to the maintained spec,
 * and a shared qno set in GlobalParams is kept in step on insert and delete.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.atom.transfer.adjust.model.QAdjustDataModel;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.containers.quota.dialog.AdjustDialog;
import com.drametia.workbench.datamaintain.containers.quota.dialog.ISelectionDialogReceiver;
import com.drametia.workbench.datamaintain.containers.quota.dialog.QAdjustDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Implements ISelectionDialogReceiver so that QAdjustDialog can hand the chosen quota back through
 * insertSelection.
 */
public class StdAdjustCompositeCtrl implements ISelectionDialogReceiver {

    private StdAdjustComposite stdAdjustComposite;

    private IQuotaService quotaService;

    /**
     * Short name of the first maintainable quota DB found at construction; it stays null when none
     * qualifies, and most service calls here pass it.
     */
    private String specCode;

    /**
     * Placeholder text for the quick-search combo; doSearchAction treats it as an empty query.
     */
    public String toolTip = "换算名称、换算表达式或注释";

    public StdAdjustCompositeCtrl(StdAdjustComposite stdAdjustComposite) {
        this.stdAdjustComposite = stdAdjustComposite;
        quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
        // Only DBs whose short name contains "USER" count, and the first one becomes the working
        // spec.
        List<AvailableQuotaSpecialty> maintainQuotaDBs = getMaintainQuotaDBs();
        if (!CollectionUtil.isEmpty(maintainQuotaDBs)) {
            specCode = maintainQuotaDBs.get(0).getShortName();
        }
    }

    public SelectionListener buildSearchAdapter() {
        return new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                doSearchAction();
            }
        };
    }

    /**
     * Selecting an adjustment row shows its linked quota rows in the lower grid. setDefSelect and
     * insertSelection also trigger this listener by firing a Selection event after setting a
     * selection, so a selection must exist when it runs.
     */
    public void buildAdjustGridAdapter(final GridTreeViewer viewer) {
        viewer.getGrid().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                GridItem item = viewer.getGrid().getSelection()[0];
                AdjustDataModel model = (AdjustDataModel) item.getData();
                setInput(stdAdjustComposite.getGridTreeViewerQuota(), model.getModels());
            }
        });

        viewer.getGrid().addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                // A double-click on empty grid space below the rows is ignored, so the edit dialog
                // opens only for a row under the cursor.
                if (viewer.getGrid().getItem(new Point(e.x, e.y)) == null) return;
                doEditAction();
            }
        });

    }

    public FocusAdapter buildSearFocusAdapter() {
        return new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                // Clears any typed text on focus, not just the placeholder.
                stdAdjustComposite.getCmbQuickSearch().setText("");
            }

            public void focusLost(FocusEvent e) {
                String text = stdAdjustComposite.getCmbQuickSearch().getText();
                if (StringUtil.isStringEmptyOrNull(text)) {
                    stdAdjustComposite.getCmbQuickSearch().setText(toolTip);
                }
            }

        };
    }

    public KeyAdapter buildSearchKeyAdapter() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter (CR) runs the same search as the search button.
                if (e.character == SWT.CR) {
                    doSearchAction();
                }
            }
        };
    }

    public void doSearchAction() {
        // Both grids are emptied first, so stale linked rows never outlive a new search.
        stdAdjustComposite.getGridAdj().removeAll();
        stdAdjustComposite.getGridQuota().removeAll();
        String txt = stdAdjustComposite.getCmbQuickSearch().getText();

        // With the placeholder replaced by "", an untouched box searches with an empty string.
        if (StringUtil.sameStr(txt, toolTip)) txt = "";

        // New non-empty terms go to the top of the combo history; terms already in it are not
        // added again.
        if (!StringUtil.isStringEmptyOrNull(txt) && stdAdjustComposite.getCmbQuickSearch().indexOf(txt) < 0) {
            stdAdjustComposite.getCmbQuickSearch().add(txt, 0);
        }

        ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IQuotaService.class, specCode);
        List<AdjustDataModel> models = quotaService.queryAdjusts(specCode, txt);
        if (models != null) {
            for (AdjustDataModel adjustDataModel : models) {
                List<QAdjustDataModel> qAjustModels = adjustDataModel.getModels();
                if (qAjustModels == null || qAjustModels.isEmpty()) {
                    continue;
                }
                for (QAdjustDataModel qAdjustDataModel : qAjustModels) {
                    // Rows whose name and unit are both already set are skipped; a row missing
                    // either one is looked up.
                    if (qAdjustDataModel.getName() != null && qAdjustDataModel.getUnit() != null) continue;

                    // qno has the form "spec|code"
                    String qno = qAdjustDataModel.getQno();
                    // For qno "A|1-2" this yields spec "A" and code "1-2". The local specCode
                    // hides the field inside this loop.
                    String specCode = qno.substring(0, qno.indexOf("|"));
                    String code = qno.substring(specCode.length() + 1, qno.length());
                    // Each lookup runs against the linked row's own spec DB, which may differ from
                    // the maintained one.
                    ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IQuotaService.class, specCode);
                    QuotaDataModel queryQuotaDetail = quotaService.queryQuotaDetail(specCode, code);
                    qAdjustDataModel.setName(queryQuotaDetail.getName());
                    qAdjustDataModel.setUnit(queryQuotaDetail.getUnit());
                }
            }

        }
        // Switches back to the maintained spec so that later service calls do not stay on the last
        // looked-up DB.
        ServiceDBImplFactory.getInstance().swichQuotaDBConnection(IQuotaService.class, specCode);
        setInput(stdAdjustComposite.getGridTreeViewerAdj(), models);
        if (CollectionUtil.isEmpty(models)) return;
        // Selecting the first result fires the selection listener, which fills the lower grid.
        setDefSelect(stdAdjustComposite.getGridAdj(), 0);
    }

    public void setInput(GridTreeViewer gridTreeViewer, Object data) {
        // Deselecting before the input changes keeps an old selection index from pointing into the
        // new rows.
        gridTreeViewer.getGrid().deselectAll();
        gridTreeViewer.setInput(data);
    }

    /**
     * Edits the first selected adjustment; the dialog works on the row's own model object, so on
     * OK that same object is saved and the viewer is only refreshed.
     */
    public void doEditAction() {
        GridItem[] items = stdAdjustComposite.getGridAdj().getSelection();
        if (items.length <= 0) {
            WorkbenchDialogAssistant.openInfomation("请选择要编辑的定额换算！");
            return;
        }
        AdjustDataModel model = (AdjustDataModel) items[0].getData();
        AdjustDialog dialog = new AdjustDialog(stdAdjustComposite.getShell(), model, "编辑换算");
        dialog.setQuotaService(quotaService);
        dialog.setSpecCode(specCode);
        if (dialog.open() == Window.OK) {
            quotaService.saveAdjust(specCode, model);
            stdAdjustComposite.getGridTreeViewerAdj().refresh();

        }

    }

    /**
     * Deletes the first selected row of the chosen grid after the user confirms, removes it from
     * the viewer's input list in place, and then selects the row above it.
     */
    public void doDeleteAction(DataMaintainUIUtils.MaintainAdjustType type) {
        if (type == DataMaintainUIUtils.MaintainAdjustType.ADJUST) {// 定额换算删除
            int count = stdAdjustComposite.getGridAdj().getSelectionCount();
            if (count <= 0) {
                WorkbenchDialogAssistant.openInfomation("请选择要删除的定额换算！");
                return;
            }

            boolean flag = WorkbenchDialogAssistant.openConfirm("确定要删除所选的定额换算吗？");
            if (!flag) return;
            GridItem[] gridItems = stdAdjustComposite.getGridAdj().getSelection();
            GridItem item = gridItems[0];
            AdjustDataModel model = (AdjustDataModel) item.getData();
            quotaService.deleteAdjust(specCode, model);
            // The index of row 2 gives 1 to setDefSelect; deleting row 0 gives -1, which
            // setDefSelect turns into 0 if rows remain.
            int index = stdAdjustComposite.getGridAdj().getSelectionIndex();
            @SuppressWarnings("unchecked")
            List<AdjustDataModel> input = (List<AdjustDataModel>) stdAdjustComposite.getGridTreeViewerAdj().getInput();
            List<QAdjustDataModel> qModels = model.getModels();
            if (!CollectionUtil.isEmpty(qModels)) {
                // Each row linked to the removed adjustment is rechecked, so its qno can leave the
                // shared set when nothing else uses it.
                for (QAdjustDataModel qModel : qModels) {
                    validateStdAdjust(qModel);
                }
            }
            if (!CollectionUtil.isEmpty(input)) {
                if (input.contains(model)) {
                    input.remove(model);
                }
            }
            setInput(stdAdjustComposite.getGridTreeViewerAdj(), input);
            // The lower grid is emptied because its parent is gone; the following reselection
            // refills it from whichever adjustment becomes selected.
            stdAdjustComposite.getGridTreeViewerQuota().getGrid().removeAll();
            setDefSelect(stdAdjustComposite.getGridAdj(), index - 1);
        } else {// 定额换算明细删除
            int count = stdAdjustComposite.getGridQuota().getSelectionCount();
            if (count <= 0) {
                WorkbenchDialogAssistant.openInfomation("请选择一条关联定额！");
                return;
            }
            boolean flag = WorkbenchDialogAssistant.openConfirm("确定要删除所选的关联定额吗？");
            if (!flag) return;
            GridItem[] gridItems = stdAdjustComposite.getGridQuota().getSelection();
            GridItem item = gridItems[0];
            QAdjustDataModel model = (QAdjustDataModel) item.getData();
            quotaService.deleteQAdjust(specCode, model);
            int index = stdAdjustComposite.getGridQuota().getSelectionIndex();
            @SuppressWarnings("unchecked")
            List<QAdjustDataModel> input = (List<QAdjustDataModel>) stdAdjustComposite.getGridTreeViewerQuota()
                    .getInput();
            if (!CollectionUtil.isEmpty(input)) {
                if (input.contains(model)) {
                    input.remove(model);
                }
            }

            // The removed row's qno is rechecked against the shared set after the service delete.
            validateStdAdjust(model);
            setInput(stdAdjustComposite.getGridTreeViewerQuota(), input);
            setDefSelect(stdAdjustComposite.getGridQuota(), index - 1);
        }
    }

    /**
     * Acts only on qnos already in the global set and only when spec and qno are both non-empty.
     * The qno is kept if the quota, checked by its own spec and bare code, still has an
     * adjustment, or if the maintained DB reports one for the full qno; otherwise it is removed.
     */
    private void validateStdAdjust(QAdjustDataModel model) {
        if (!GlobalParams.getStdAdjustSet().contains(model.getQno())) return;
        if (!StringUtil.isStringEmptyOrNull(model.getSpec()) && !StringUtil.isStringEmptyOrNull(model.getQno())) {
            String code = getQuotaCode(model.getQno());
            boolean hasAdj = quotaService.hasStdAdjust(model.getSpec(), code);
            if (hasAdj) {
                return;
            }
            hasAdj = quotaService.hasStdAdjust(specCode, model.getQno());
            if (!hasAdj) {
                GlobalParams.getStdAdjustSet().remove(model.getQno());
            }
        }
    }

    /**
     * Adds either a new adjustment or, for the other type, a linked quota row chosen in
     * QAdjustDialog.
     */
    public void doAddAction(DataMaintainUIUtils.MaintainAdjustType type) {
        if (type == DataMaintainUIUtils.MaintainAdjustType.ADJUST) {// 定额换算新增
            // The empty model is filled by the dialog and saved only on OK.
            AdjustDataModel model = new AdjustDataModel();
            AdjustDialog dialog = new AdjustDialog(stdAdjustComposite.getShell(), model, "新增换算");
            dialog.setQuotaService(quotaService);
            dialog.setSpecCode(specCode);
            if (dialog.open() == Window.OK) {
                try {
                    // A failed create shows the exception message and leaves the grid unchanged.
                    quotaService.createAdjust(specCode, model);
                } catch (Exception e) {
                    WorkbenchDialogAssistant.openInfomation(e.getLocalizedMessage());
                    return;
                }
                @SuppressWarnings("unchecked")
                List<AdjustDataModel> input = (List<AdjustDataModel>) stdAdjustComposite.getGridTreeViewerAdj()
                        .getInput();
                // With no earlier search the viewer has no input, so a new list is started.
                if (input == null) {
                    input = new ArrayList<AdjustDataModel>();
                }
                input.add(model);

                setInput(stdAdjustComposite.getGridTreeViewerAdj(), input);
                int length = stdAdjustComposite.getGridAdj().getItemCount();
                // The new model was appended, so the last row is selected and its empty lower grid
                // is shown.
                setDefSelect(stdAdjustComposite.getGridAdj(), length - 1);
            }
        } else {// 定额换算明细新增
            // A parent adjustment must be selected because insertSelection reads selection[0] of
            // the upper grid.
            int count = stdAdjustComposite.getGridTreeViewerAdj().getGrid().getSelectionCount();
            if (count <= 0) {
                WorkbenchDialogAssistant.openInfomation("请选择一条定额换算！");
                return;
            }
            //弹出定额选择对话框，双击选择某条定额后，将其数据插入到当前窗体中
            QAdjustDialog qDialog = new QAdjustDialog(stdAdjustComposite.getShell(), this);
            qDialog.open();
        }
    }

    private List<AvailableQuotaSpecialty> getMaintainQuotaDBs() {
        List<AvailableQuotaSpecialty> maintainDBs = new ArrayList<AvailableQuotaSpecialty>();
        List<AvailableQuotaSpecialty> availableQuotaDef = QuotaDefSingleton.getAvailableQuotaDef();
        // Returns an empty list when no quota definitions are available.
        if (CollectionUtil.isEmpty(availableQuotaDef)) return maintainDBs;
        for (AvailableQuotaSpecialty qDef : availableQuotaDef) {
            String shortName = qDef.getShortName();
            // Match is case-insensitive after trimming, so "user_a" and " MyUser " both qualify.
            if (!StringUtil.isStringEmptyOrNull(shortName) && shortName.trim().toUpperCase().contains("USER")) {
                maintainDBs.add(qDef);
            }
        }
        return maintainDBs;
    }

    @Override
    public Composite getCurrentComposite() {
        return null;
    }

    @Override
    public int insertSelection(Object element, DataMaintainUIUtils.OperationType operationType) {
        QuotaDataModel quotaModel = (QuotaDataModel) element;
        QAdjustDataModel model = new QAdjustDataModel();
        GridItem item = stdAdjustComposite.getGridTreeViewerAdj().getGrid().getSelection()[0];
        AdjustDataModel adjustModel = (AdjustDataModel) item.getData();
        // 父ID
        model.setId(adjustModel.getId());
        // 专业
        model.setSpec(quotaModel.getSpec());
        // 编号
        model.setQno(quotaModel.getSpec() + "|" + quotaModel.getNumber());
        // 名称
        model.setName(quotaModel.getName());
        // 单位
        model.setUnit(quotaModel.getUnit());

        try {
            ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class, specCode);
            //先保存下新增的换算明细记录，然后在set到treeViewer中
            quotaService.createQAdjust(specCode, model);
        } catch (Exception e) {
            WorkbenchDialogAssistant.openInfomation(e.getLocalizedMessage());
            return -1;
        }
        // The row is attached to the parent only after a successful save, so a failed create never
        // shows up in the grid.
        adjustModel.addQAdjust(model);
        // Firing Selection on the upper grid reloads the lower grid from the parent's updated
        // list, and then its last row is selected.
        stdAdjustComposite.getGridTreeViewerAdj().getGrid().notifyListeners(SWT.Selection, new Event());
        int index = stdAdjustComposite.getGridQuota().getItemCount() - 1;
        stdAdjustComposite.getGridQuota().setSelection(index);
        // Registers the qno in the shared set that validateStdAdjust later prunes.
        GlobalParams.getStdAdjustSet().add(model.getQno());
        return 0;
    }

    public QuotaDataModel getQuotaDataModel(String spec, String code) {
        // An empty spec falls back to the user quota DB code; code may be a bare code or
        // "spec|code".
        if (StringUtil.isStringEmptyOrNull(spec)) spec = QuotaDefSingleton.getUserQuotaDBCode();
        return quotaService.queryQuotaDetail(spec, getQuotaCode(code));
    }

    public String getQuotaCode(String code) {
        // The pipe is written as a regex character class because split takes a regex. "A|1-2"
        // gives "1-2", "1-2" stays as it is, and "A|" splits to ["A"] and is returned unchanged.
        String[] str = code.split("[|]");
        if (str.length > 1) {
            code = str[1];
        }
        return code;
    }

    /**
     * Name of the DB currently chosen in the composite's DB selector.
     */
    public String getCurrentgetQuotaDBName() {
        return stdAdjustComposite.getQuotaDBComposite().getSelect();
    }

    /**
     * Selects a row and fires Selection so the listener added in buildAdjustGridAdapter runs. A
     * negative index is clamped to 0 unless the grid is empty, in which case nothing happens.
     */
    private void setDefSelect(Grid grid, int index) {
        if (index < 0 && grid.getItemCount() == 0) return;
        index = index < 0 ? 0 : index;
        grid.setSelection(index);
        grid.notifyListeners(SWT.Selection, new Event());
    }

    public void doSelectionChange() {
        // Saves the chosen DB under MAINTAIN_ADJ_SPEC so that setDefQuotaDb can restore it later.
        GlobalParams.getParams().setProperty("MAINTAIN_ADJ_SPEC",
                stdAdjustComposite.getQuotaDBComposite().getSelect());
    }

    /**
     * Restores the saved DB choice, or the first entry when nothing has been saved.
     */
    public void setDefQuotaDb() {
        String dbName = GlobalParams.getMaintainAdjSpec("MAINTAIN_ADJ_SPEC");
        if (StringUtil.isStringEmptyOrNull(dbName)) {
            stdAdjustComposite.getQuotaDBComposite().selectItem(0);
        } else {
            stdAdjustComposite.getQuotaDBComposite().selectItem(dbName);
        }

    }

}
