/*
 * Shows a checkbox tree with two top-level nodes, project backup files and recycle-bin records,
 * and turns the user's checks into a cleanup request. The constructor fills the tree with models
 * whose child data has not been loaded yet. scan replaces the input with models loaded by
 * FileContentCleanCtrl.scan. clean walks the tree items through buildCleanData and its two fill
 * helpers, collecting checked backup files and the recycle entries to keep, then hands those lists
 * to FileContentCleanCtrl.delete. The tree items read by clean must exist, so expandAll follows
 * each setInput.
 */
package com.drametia.workbench.project.cleanworkbench.compasite;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.cleanworkbench.model.FileContentCleanCtrl;
import com.drametia.workbench.project.cleanworkbench.model.FileContentCleanModel;
import com.drametia.workbench.project.cleanworkbench.model.ProjectBackupFile;
import com.drametia.workbench.project.cleanworkbench.model.RecycleRecord;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;
import com.drametia.workbench.project.provider.FileContentCleanTreeContentProvider;
import com.drametia.workbench.project.provider.FileContentCleanTreeLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * 工程清理Tree
 *
 */
public class FileContentCleanTreeComposite extends HComposite {

    // ==============================================================
    // Attribute
    // ==============================================================
    private ContainerCheckedTreeViewer treeViewer;

    // ==============================================================
    // Methods
    // ==============================================================
    /**
     * 获得treeviewer
     *
     *
     */
    public ContainerCheckedTreeViewer getTreeViewer() {
        return this.treeViewer;
    }

    /**
     * 构造函数
     * @param parent
     * @param style
     */
    public FileContentCleanTreeComposite(Composite parent, int style) {

        super(parent, style);

        this.setLayout(new GridLayout());

        this.createMain();

    }

    /**
     * 创建界面主体
     *
     *
     */
    private void createMain() {

        // 树形结构
        this.treeViewer = new ContainerCheckedTreeViewer(this, SWT.BORDER | SWT.CHECK);

        this.treeViewer.setUseHashlookup(false);
        this.treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        this.treeViewer.setLabelProvider(new FileContentCleanTreeLabelProvider());
        this.treeViewer.setContentProvider(new FileContentCleanTreeContentProvider());

        // Both root models are created without generateChildren, so their child data is only
        // loaded later by scan.
        this.initModelList();

        this.treeViewer.expandAll();

    }

    /**
     * 初始化模型输入
     *
     */
    private void initModelList() {
        List<FileContentCleanModel> model = new ArrayList<FileContentCleanModel>();

        // 工程备份数据模型
        ProjectBackupFile projectBackupFile = new ProjectBackupFile();
        RecycleRecord recycleRecord = new RecycleRecord();
        model.add(projectBackupFile);
        model.add(recycleRecord);
        this.treeViewer.setInput(model);

    }

    /**
     * 扫描
     *
     */
    public void scan() {
        // The scan moves stray backups into backup folders, deletes the Project temp folder and
        // returns fresh models with their children loaded. Expanding all creates the TreeItems
        // that buildCleanData later reads through getItems.
        List<FileContentCleanModel> list = FileContentCleanCtrl.scan();
        this.treeViewer.setInput(list);
        this.treeViewer.expandAll();
    }

    /**
     * 清理
     *
     */
    public void clean() {
        // projectList stays empty and is passed to delete unchanged.
        List<?> projectList = new ArrayList<String>();
        List<BackupProjectFile> backupFileList = new ArrayList<BackupProjectFile>();
        List<RecycleDataModel> recycleList = new ArrayList<RecycleDataModel>();

        // 是否为回收站清除。true选中为清除，反选为保留
        boolean recycleChecked = false;

        // buildCleanData fills the two lists and returns how many top-level nodes are unchecked.
        // With the two roots built by initModelList or scan, 2 means nothing was checked.
        int number = this.buildCleanData(null, backupFileList, recycleList, recycleChecked);
        if (number == 2) {
            // 需要给出提示：请选择要清理的内容!
            WorkbenchDialogAssistant.openInfomation("请选择要清理的内容!");
            return;
        }
        FileContentCleanCtrl.delete(projectList, backupFileList, recycleList, recycleChecked);
        WorkbenchDialogAssistant.openInfomation("台账清理完毕!");
    }

    /**
     * Walks only the top-level items. A root that ContainerCheckedTreeViewer shows as checked,
     * fully or grayed because some children are checked, contributes its selected children. An
     * unchecked root is counted, and for the recycle root its children still go to fillList so
     * that each one is listed as kept. Example: backup root checked and recycle root unchecked
     * gives number 1, fills the backup files and keeps every recycle entry.
     */
    private int buildCleanData(List<?> projectList, List<BackupProjectFile> backupFileList, List<RecycleDataModel> recycleList, boolean recycleChecked) {
        int number = 0;
        TreeItem[] items = this.treeViewer.getTree().getItems();

        for (TreeItem treeItem : items) {

            if (!treeItem.getChecked()) {
                number++;
                if (treeItem.getData() instanceof RecycleRecord) {
                    this.fillList(recycleList, treeItem.getItems(), recycleChecked);
                }
                continue;
            }

            if (treeItem.getData() instanceof ProjectBackupFile) {
                this.fillBackupFileList(backupFileList, treeItem.getItems());
            }
            else if (treeItem.getData() instanceof RecycleRecord) {
                this.fillList(recycleList, treeItem.getItems(), recycleChecked);
            }
        }

        return number;

    }

    /**
     * Expects two levels under the backup root: group items and, under each checked group, file
     * items whose data is cast to BackupProjectFile. Only checked file items are added, so
     * unchecked files in a partly checked group survive.
     */
    private void fillBackupFileList(List<BackupProjectFile> backupFileList, TreeItem[] items) {

        for (TreeItem treeItem : items) {
            if (treeItem.getChecked()) {

                TreeItem[] fileItems = treeItem.getItems();

                for (TreeItem fileItem : fileItems) {
                    if (fileItem.getChecked()) {
                        backupFileList.add((BackupProjectFile) fileItem.getData());
                    }
                }
            }
        }

    }

    /**
     * checked chooses what is collected: true adds the checked entries (to be removed), false adds
     * the unchecked ones (to be kept). Item data is cast to RecycleDataModel, so each item passed
     * in must hold one.
     */
    private void fillList(List<RecycleDataModel> list, TreeItem[] treeItems, boolean checked) {

        for (TreeItem treeItem : treeItems) {
            if (checked) {
                if (treeItem.getChecked()) {
                    list.add((RecycleDataModel) treeItem.getData());
                }
            }
            else {
                if (!treeItem.getChecked()) {
                    list.add((RecycleDataModel) treeItem.getData());
                }
            }

        }
    }

}
