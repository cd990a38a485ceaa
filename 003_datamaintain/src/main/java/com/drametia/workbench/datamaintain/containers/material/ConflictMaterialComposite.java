/*
 * Shows materials whose codes clash with existing ones in a grid, and lets the user pick an
 * operation for each row and, for the save-as choice, type a new code. newCodes is the shared pool
 * of codes already taken: beforeSetInput merges the incoming duplicates into it, setNewCodeValue
 * checks a typed code against it and against the system and cloud libraries before claiming it,
 * and removeOldCode releases a row's previous code. Rows set to OPERATE[2] or SYSCODE_OPERATE[1]
 * are gathered in allResetCodeMate, and beforeSave scans that list for missing new codes.
 * beforeSetInput must run before the grid input is set; createGridPart attaches the editors and
 * the selection listener.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.celleditor.ComboBoxTextCellEditor;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.workbench.datamaintain.containers.business.utils.MaterialTypeUtil;
import com.drametia.workbench.datamaintain.containers.business.utils.SaveUserMaterialUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ConflictMaterialComposite extends BaseGridComposite {

    private Label descriptLabel;
    /**
     * Marker compared with a row's dbInfo; a row that matches gets SYSCODE_OPERATE as its operate
     * combo items instead of OPERATE.
     */
    public static String SYS_CODE_TAG = "SYS_CODE_TAG";
    /**
     * Help texts shown in descriptLabel for OPERATE[0], OPERATE[1] and OPERATE[2] respectively;
     * the trailing spaces are part of the displayed text.
     */
    private static String HL = "忽略:该材料将不会保存到补充材料库                                            ";
    private static String FG = "覆盖:该材料将会覆盖到补充材料库                                                 ";
    private static String LC = "另存:输入新的编码作为新补充材料保存                                       ";
    /**
     * Codes already in use, kept as one shared pool. A typed code is rejected if it equals any
     * entry, ignoring case. When the caller passes its own list, that list is changed in place.
     */
    private List<String> newCodes;
    /**
     * Rows whose operation has been set to a new-code choice. Entries are only ever added here,
     * never removed, so beforeSave re-checks each row's current operate.
     */
    private List<MaterialToSave> allResetCodeMate;

    public ConflictMaterialComposite(Composite parent, int style, List<String> newCodes, List<MaterialToSave> allResetCodeMate) {
        super(parent, "materialContentDataScheme3.xml", style);
        this.newCodes = newCodes;
        this.allResetCodeMate = allResetCodeMate;
    }

    /**
     * <pre>
     * 在setInput()之前调用
     * @param inputMaterials
     * @param uniqueCodes 重复的新材料编码
     */
    public void beforeSetInput(List<MaterialToSave> inputMaterials, List<String> uniqueCodes) {
        // Merges the duplicate codes into the pool without repeating entries; a null pool is
        // replaced by a fresh list holding just uniqueCodes.
        if (newCodes != null) {
            for (String unique : uniqueCodes) {
                if (!newCodes.contains(unique)) {
                    newCodes.add(unique);
                }
            }
        } else {
            newCodes = new ArrayList<>();
            newCodes.addAll(uniqueCodes);
        }

        // A row whose operate is null or not a new-code choice has its code released from the pool
        // and blanked. Any other row is recorded once in allResetCodeMate.
        for (MaterialToSave materialToSave : inputMaterials) {
            if (materialToSave.getOperate() == null
                    || (!materialToSave.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2])
                            && !materialToSave.getOperate().trim().equals(MaterialTypeUtil.SYSCODE_OPERATE[1]))) {
                removeOldCode(materialToSave);
                materialToSave.setNewCode("");
            } else {
                if (!CollectionUtil.containItem(allResetCodeMate, materialToSave)) {
                    allResetCodeMate.add(materialToSave);
                }
            }
        }
    }

    @Override
    public void setDataViewer() {
        // Routes writes to the newCode field, matched ignoring case, through setNewCodeValue's
        // checks; all other fields use the default setter.
        columnGenerator.registDataViewer(MaterialToSave.class, new EasyDataViewer() {
            @Override
            public AbstractDataViewer.RefreshType setFieldValue(Object obj, String fieldName, Object element) {
                if ("newCode".equalsIgnoreCase(fieldName)) {
                    return setNewCodeValue(obj, element);
                }
                return super.setFieldValue(obj, fieldName, element);
            }
        });

    }

    @Override
    public void setContentProvider() {
        gridTreeViewer.setContentProvider(new CommonContentProvider());
    }

    @Override
    public void createGridPart(Composite parent) {
        // Editing support needs the column viewers that the base class builds, so it is attached
        // only after super.createGridPart.
        super.createGridPart(parent);
        initEditingSupport();
        addGridListener();
    }

    private void addGridListener() {
        // Refreshes the help label whenever the user selects a row.
        grid.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                setLabelDisplay();

            }

        });

    }

    private void initEditingSupport() {
        Map<String, GridViewerColumn> columnViewers = columnGenerator.getColumnViewers();

        // With no column viewers there is nothing to attach editors to.
        if (columnViewers == null || columnViewers.isEmpty()) {

            return;
        }

        GridViewerColumn newCodeColumn = columnViewers.get("newCode");
        GridViewerColumn operateColumn = columnViewers.get("operate");
        setNewCodeEditingSupport(newCodeColumn);
        setOperateEditingSupport(operateColumn);

    }

    private void setOperateEditingSupport(GridViewerColumn column) {
        if (column == null) {
            return;
        }
        column.setEditingSupport(new DefaultEditingSupport(gridTreeViewer, "operate", columnGenerator.getDataViewers()) {

            private ComboBoxTextCellEditor comboxEditor;

            @Override
            public Object getValue(Object element) {
                MaterialToSave materialToSave = (MaterialToSave) element;
                return StringUtil.getStringWhetherNull(materialToSave.getOperate());
            }

            @Override
            public void setValue(Object element, Object value) {
                // Non-string values leave the row untouched, but the selection is still cleared
                // and the grid refreshed.
                if (value instanceof String) {
                    MaterialToSave materialToSave = (MaterialToSave) element;
                    String toSetValue = (String) value;
                    materialToSave.setOperate(toSetValue);

                    // Switching to any choice other than OPERATE[2] or SYSCODE_OPERATE[1] frees
                    // the row's code for other rows. For example, a row holding B2 that is
                    // switched away releases B2 from newCodes and shows an empty new code.
                    if (!materialToSave.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2])
                            && !materialToSave.getOperate().trim().equals(MaterialTypeUtil.SYSCODE_OPERATE[1])) {
                        removeOldCode(materialToSave);
                        materialToSave.setNewCode("");
                    } else {
                        if (!CollectionUtil.containItem(allResetCodeMate, materialToSave)) {
                            allResetCodeMate.add(materialToSave);
                        }
                    }
                }
                // Refreshes every row, not just the edited one, so a cleared new code shows at
                // once.
                gridTreeViewer.getGrid().deselectAll();
                getViewer().refresh();

            }

            @Override
            public boolean canEdit(Object element) {
                return true;
            }

            @Override
            public CellEditor getCellEditor(Object element) {

                // The combo is built once and reused for every row; only its item list changes
                // from row to row.
                if ("operate".equals(getFieldName())) {
                    if (comboxEditor == null) {
                        comboxEditor = new ComboBoxTextCellEditor(grid, MaterialTypeUtil.OPERATE, SWT.READ_ONLY) {

                            // The empty override skips whatever the base editor does on
                            // activation.
                            @Override
                            public void activate(ColumnViewerEditorActivationEvent activationEvent) {
                            }

                        };

                        gridTreeViewer.addNewCellEditor(comboxEditor);

                        Control editor = comboxEditor.getControl();
                        // Pressing Enter in the combo updates the help label for the selected row.
                        editor.addKeyListener(new KeyAdapter() {

                            @Override
                            public void keyPressed(KeyEvent e) {
                                if (e.character == SWT.CR) {
                                    setLabelDisplay();
                                }
                            }
                        });

                    }
                    if (element instanceof MaterialToSave) {
                        MaterialToSave toSave = (MaterialToSave) element;
                        // Rows whose dbInfo equals SYS_CODE_TAG get the SYSCODE_OPERATE choices;
                        // other MaterialToSave rows get OPERATE.
                        if (StringUtil.sameStr(toSave.getDbInfo(), SYS_CODE_TAG)) {
                            comboxEditor.setItems(MaterialTypeUtil.SYSCODE_OPERATE);
                        } else {
                            comboxEditor.setItems(MaterialTypeUtil.OPERATE);
                        }
                    }

                    return comboxEditor;
                }

                return super.getCellEditor(element);

            }

        });

    }

    private void setLabelDisplay() {
        // There is nothing to update until setDescriptLabel has been called.
        if (descriptLabel == null) {

            return;
        }
        GridItem[] selection = grid.getSelection();
        // Only the first selected row is used. With no selection, or an operate outside the first
        // three OPERATE entries, the label keeps its current text.
        GridItem selectedItem = selection.length == 0 ? null : selection[0];
        MaterialToSave materialToSave = (selectedItem == null ? null : (MaterialToSave) selectedItem.getData());
        if (materialToSave != null) {
            if (materialToSave.getOperate().equals(MaterialTypeUtil.OPERATE[0])) {

                descriptLabel.setText(HL);
            } else if (materialToSave.getOperate().equals(MaterialTypeUtil.OPERATE[1])) {

                descriptLabel.setText(FG);
            } else if (materialToSave.getOperate().equals(MaterialTypeUtil.OPERATE[2])) {

                descriptLabel.setText(LC);
            }
        }
    }

    private void setNewCodeEditingSupport(GridViewerColumn column) {
        if (column == null) {
            return;
        }
        column.setEditingSupport(new DefaultEditingSupport(gridTreeViewer, "newCode", columnGenerator.getDataViewers()) {

            @Override
            public boolean canEdit(Object element) {
                MaterialToSave materialToSave = (MaterialToSave) element;
                // Only a row whose trimmed operate equals OPERATE[2] may edit its new code; a null
                // or empty operate blocks editing.
                if (StringUtil.isStringEmptyOrNull(materialToSave.getOperate())) {
                    return false;
                }

                if (materialToSave.getOperate().trim().equals(MaterialTypeUtil.OPERATE[2])) {
                    return true;
                } else {

                    return false;
                }

            }

        });

    }

    public void setDescriptLabel(Label label) {
        this.descriptLabel = label;
    }

    public boolean beforeSave() {
        // No row was ever set to a new-code choice, so the save may go ahead.
        if (CollectionUtil.isEmpty(allResetCodeMate)) {

            return true;
        }
        StringBuilder emptyNewCodeStb = new StringBuilder();
        for (MaterialToSave materialToSave : allResetCodeMate) {
            String operate = materialToSave.getOperate();
            // Rows later switched away from a new-code choice are still in the list and are
            // skipped here.
            if (!MaterialTypeUtil.OPERATE[2].equals(operate)
                    && !MaterialTypeUtil.SYSCODE_OPERATE[1].equals(operate)) {

                continue;
            }
            String newCode = materialToSave.getNewCode();
            if (StringUtil.isStringEmptyOrNull(newCode)) {
                // Collects each offending material code in 【】 brackets, e.g. 【M01】【M02】, for one
                // combined message.
                emptyNewCodeStb.append(new StringBuilder("【").append(materialToSave.getMateMaterialCode()).append("】"));

            }

        }
        String emptyNewCodes = emptyNewCodeStb.toString();
        // Any missing code blocks the save and shows the collected list to the user.
        if (!StringUtil.isStringEmptyOrNull(emptyNewCodes)) {

            WorkbenchDialogAssistant.openInfomation(new StringBuilder("以下材料“操作”设置为另存，但“新材料编码”列为空，请输入新材料编码\n").append(emptyNewCodes).toString());

            return false;
        }

        return true;
    }

    /**
     * 设置新编码列的值
     * 
     * @param obj
     * @param element
     * @return
     */
    private AbstractDataViewer.RefreshType setNewCodeValue(Object obj, Object element) {
        MaterialToSave mate = (MaterialToSave) obj;
        String newCode = (String) element;
        // An empty entry is ignored, so clearing the cell keeps the row's previous code.
        if (StringUtil.isStringEmptyOrNull(newCode)) {
            return AbstractDataViewer.RefreshType.NONE;
        }

        // An exact match is checked first, then a case-insensitive pass. With A1 in the pool, both
        // A1 and a1 are rejected without a message.
        if (newCodes.contains(newCode)) {
            return AbstractDataViewer.RefreshType.NONE;
        }

        for (String oldCode : newCodes) {
            if (oldCode.equalsIgnoreCase(newCode)) {
                return AbstractDataViewer.RefreshType.NONE;
            }

        }

        // A result of S means the code already exists in the system library; the cloud library is
        // checked next.
        String mateSource = SaveUserMaterialUtil.checkMaterialExistByMateCode(newCode);
        if ("S".equals(mateSource)) {
            WorkbenchDialogAssistant.openInfomation("系统材料库中已存在相同材料编码材料，请输入新的材料编号");
            return AbstractDataViewer.RefreshType.NONE;
        }
        if (CloudSeviceAssistant.getInstance().isMateExist(newCode)) {
            String str = "云材料库中已存在相同材料编码材料，请输入新的材料编号";
            WorkbenchDialogAssistant.openInfomation(str);

            return AbstractDataViewer.RefreshType.NONE;
        }
        // Only ASCII letters and digits pass, e.g. B2 is accepted and B-2 is rejected; this check
        // runs after both library lookups.
        if (!newCode.matches("[\\da-zA-Z]+")) {
            WorkbenchDialogAssistant.openInfomation(String.format("材料编码%s无效", new StringBuilder(" 【").append(newCode).append("】")));

            return AbstractDataViewer.RefreshType.NONE;
        }

        // The row's old code is released before the new one is claimed. A row holding C3 that
        // becomes B2 leaves B2 but not C3 in the pool.
        removeOldCode(mate);
        mate.setNewCode(newCode);
        newCodes.add(newCode);

        // Only this path changes the row; every rejection above returns NONE and leaves it as it
        // was.
        return AbstractDataViewer.RefreshType.ROW;
    }

    /**
     * <pre>
     * 把原来的新编码清除
     * @param mate
     */
    private void removeOldCode(MaterialToSave mate) {
        String oldCode = mate.getNewCode();
        // Only a code currently in the pool is removed, and List.remove takes out its first
        // occurrence.
        if (CollectionUtil.containItem(newCodes, oldCode)) {
            newCodes.remove(oldCode);
        }
    }

    @Override
    protected GridProperty getColumnProperty() {
        ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
        // Reads the column scheme named by schemeName through configInCls when that is set,
        // otherwise through the CommuiActivator class.
        if (configInCls != null) {
            return columnPersist.readScheme(configInCls, schemeName);
        } else {
            return columnPersist.readScheme(CommuiActivator.class, schemeName);
        }
    }

}
