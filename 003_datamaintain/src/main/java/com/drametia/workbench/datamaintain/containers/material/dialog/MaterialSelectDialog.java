/*
 * Shows a tabbed picker for one material: a system-material tab always, and a user-supplement tab
 * unless the three-argument constructor turns it off. Each tab holds a BaseMaterialComposite in
 * select mode that gets this dialog as its owner. On OK, the tab whose label is showing tells its
 * own composite controller to commit the selection, and then the dialog closes. Afterwards
 * getSelectedMaterialDataModel reads the result back from the composites, preferring the system
 * tab. The tab labels serve as the switch key, so the two label constants must stay different.
 */
package com.drametia.workbench.datamaintain.containers.material.dialog;

import com.drametia.atom.transfer.listing.model.ExtendMaterialDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialSrc;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialViewForWhat;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 选择材料表
 * 
 *
 */
public class MaterialSelectDialog extends WorkbenchDatamaintainCommonDialog {

    // 选择的材料数据模型
    private MaterialDataModel selectedMaterialDataModel;
    /**
     * Only read and written through its accessors in this class; nothing here fills it.
     */
    private ExtendMaterialDataModel extendMaterialDataModel;

    private BaseMaterialComposite sysComposite;
    /**
     * Stays null when the user tab is not created, which getSelectedMaterialDataModel checks
     * before use.
     */
    private BaseMaterialComposite userComposite;

    private CTabFolder tabFolder;

    /**
     * These labels are both the tab captions and the keys okPressed compares against, so renaming
     * one changes which composite commits.
     */
    private static String USER_TABITEM = "用户补充材料";
    private static String SYS_TABITEM = "系统材料";

    /**
     * 标识是否显示用户补充材料选项卡
     */
    private boolean hasUserComposite = true;

    /**
     * Keeps the default of showing both tabs.
     */
    public MaterialSelectDialog(Shell parentShell, MaterialViewForWhat viewForWhat) {
        super(parentShell, "选择材料");
    }

    /**
     * Passing false builds only the system tab, leaving userComposite null.
     */
    public MaterialSelectDialog(Shell parentShell, MaterialViewForWhat viewForWhat, boolean hasUserComposite) {
        super(parentShell, "选择材料");
        this.hasUserComposite = hasUserComposite;
    }

    @Override
    public Composite createDetailArea(Composite parent) {
        // The tabs are built first and then the parent is laid out again, so the new tab folder is
        // sized inside the dialog area.
        createTabFolder(parent);
        parent.layout();
        return parent;
    }

    private void createTabFolder(Composite parent) {
        tabFolder = new CTabFolder(parent, SWT.BORDER);
        tabFolder.setSimple(false);
        tabFolder.setSelectionBackground(DataMaintainControlColorUtil.TabFolder_Selection_COLOR);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The system tab is always created first, so index 0 below always opens the dialog on it.
        createSysTabItem(tabFolder);
        if (hasUserComposite) {
            createUserTabItem(tabFolder);
        }

        tabFolder.setSelection(0);
    }

    /**
     * 系统材料
     * 
     * @param tabFolder
     */
    private void createSysTabItem(CTabFolder tabFolder) {
        CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
        tabItem.setText(SYS_TABITEM);
        tabItem.setToolTipText("进入系统材料的选择。");
        // Both tabs use SELECT_MATERIAL mode whatever view mode the constructor was given; only
        // the source constant differs between them.
        sysComposite = new BaseMaterialComposite(tabFolder, SWT.NONE, MaterialSrc.Mate_SRC_S,
                MaterialViewForWhat.SELECT_MATERIAL, this, null);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(sysComposite);

        tabItem.setControl(sysComposite);
    }

    /**
     * 用户补充材料
     * 
     * @param tabFolder
     */
    private void createUserTabItem(CTabFolder tabFolder) {
        CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
        tabItem.setText(USER_TABITEM);
        tabItem.setToolTipText("进入用户补充材料的选择");
        userComposite = new BaseMaterialComposite(tabFolder, SWT.NONE, MaterialSrc.Mate_SRC_C,
                MaterialViewForWhat.SELECT_MATERIAL, this, null);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(userComposite);
        tabItem.setControl(userComposite);
    }

    @Override
    protected Point getInitialSize() {
        // Uses the shared select-dialog width, with the height 80 pixels shorter than the shared
        // value.
        return new Point(DataMaintainUIUtils.POINT_SELECT_X, DataMaintainUIUtils.POINT_SELECT_Y - 80);
    }

    @Override
    protected void okPressed() {
        // Any tab whose text is not SYS_TABITEM is treated as the user tab; without the user tab
        // the system tab is the only one, so the else branch is reached only when userComposite
        // exists.
        CTabItem selection = tabFolder.getSelection();
        if (StringUtil.sameStr(SYS_TABITEM, selection.getText())) {
            // The composite commits its choice before super.okPressed closes the dialog, so
            // callers reading the selection afterwards see it.
            sysComposite.getBaseMaterialCompositeCtrl().doingSelect();
        } else {
            userComposite.getBaseMaterialCompositeCtrl().doingSelect();
        }
        super.okPressed();
    }
    

    /**
     * Returns null to accept and a message to reject: "abc" fails Float.valueOf and gets the
     * number message, "-1" gets the range message, and "0" or "2.5" pass.
     */
    static class MyValidator implements IInputValidator {
        public String isValid(String newText) {
            float value = 0;
            try {
                value = Float.valueOf(newText);
            } catch (NumberFormatException e) {
                return "请输入数字！";
            }
            if (value < 0) {
                return "请输入大于0的数字";
            }
            return null;
        }
    }

    /**
     * The result is recomputed on every call rather than cached: a non-null system selection wins
     * even if the user tab also has one; otherwise the user tab's selection is used, or null when
     * that tab does not exist.
     */
    public MaterialDataModel getSelectedMaterialDataModel() {
        // 拿系统材料的选择赋值，如果系统没有选择材料，则拿用户补充选择的材料
        setSelectedMaterialDataModel(this.sysComposite.getSelectedMaterialDataModel() != null
                ? sysComposite.getSelectedMaterialDataModel()
                : (userComposite != null ? userComposite.getSelectedMaterialDataModel() : null));
        return selectedMaterialDataModel;
    }

    public void setSelectedMaterialDataModel(MaterialDataModel selectedMaterialDataModel) {
        this.selectedMaterialDataModel = selectedMaterialDataModel;
    }

    public ExtendMaterialDataModel getExtendMaterialDataModel() {
        return extendMaterialDataModel;
    }

    public void setExtendMaterialDataModel(ExtendMaterialDataModel extendMaterialDataModel) {
        this.extendMaterialDataModel = extendMaterialDataModel;
    }

}
