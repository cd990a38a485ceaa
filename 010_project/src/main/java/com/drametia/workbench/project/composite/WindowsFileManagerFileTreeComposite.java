/*
 * Specialises FileTreeComposite to keep WorkbenchSystemPathInfo.active_workCatalog pointing at the
 * current workspace, and registers itself with ServiceFactory as the IWorkbenchService. Adding a
 * workspace makes it the active one. Deleting the active workspace falls back to the second entry
 * of the tree input. A file passed to changeActiveWorkspace makes its root folder active. It also
 * adds a one-row recycle-bin table that opens a RecycleDialog and then refreshes the tree.
 */
package com.drametia.workbench.project.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IWorkbenchService;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.project.composite.recyclebin.RecycleDialog;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerParams;

import java.util.List;

import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTable;
import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTableColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class WindowsFileManagerFileTreeComposite extends FileTreeComposite implements IWorkbenchService {

    public WindowsFileManagerFileTreeComposite(Composite parent, WindowsExplorerParams params) {
        super(parent, params);
        // Registers this instance only after the superclass constructor has built the tree.
        ServiceFactory.registerService(IWorkbenchService.class,this);
    }

    @Override
    protected void addWorkspace(String workspace) {
        super.addWorkspace(workspace);
        WorkbenchSystemPathInfo.active_workCatalog = workspace;
    }

    @Override
    protected void deleteWorkspace(String workspace) {
        super.deleteWorkspace(workspace);
        // Reads active_workCatalog after super.deleteWorkspace has run and requires it to be
        // non-null. Index 1 becomes the new active workspace only while the input still holds at
        // least two entries; otherwise the setting is left unchanged.
        if(WorkbenchSystemPathInfo.active_workCatalog.equals(workspace) ){
            List<FileWrapper>  workspaces=(List<FileWrapper>)getTreeViewer().getInput();
            if(workspaces!=null && workspaces.size()>1){
                WorkbenchSystemPathInfo.active_workCatalog = workspaces.get(1).getPath();
            }
        }
    }

    @Override
    public void refreshOld() {
    }

    /**
     * Follows getSupFolder links up to the node that has no parent, so a file at any depth maps to
     * the path of its root. Example: a file reached through root, then a, then b.txt makes root
     * active.
     */
    @Override
    protected void changeActiveWorkspace(FileWrapper file) {
        FileWrapper sup = file;
        while(sup.getSupFolder()!=null){
            sup = sup.getSupFolder();
        }
        WorkbenchSystemPathInfo.active_workCatalog =sup.getPath();
    }

    @Override
    protected void createCollapsible(Composite composite) {
        // A single-column table without header or lines serves as one clickable entry below the
        // tree.
        DynamicTable tblDyn = new DynamicTable(composite, SWT.FULL_SELECTION | SWT.SINGLE);
        tblDyn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        tblDyn.setHeaderVisible(false);
        tblDyn.setLinesVisible(false);
        tblDyn.setBackground(WorkbenchColorConstants.WHITE_COLOR);

        DynamicTableColumn tblcId = new DynamicTableColumn(tblDyn, SWT.NONE);
        tblcId.setText("Name");
        tblcId.setWidth("50%");

        TableItem item = new TableItem(tblDyn, SWT.NONE);
        // The text starts with a full-width space that separates the icon from the label.
        item.setText(new String[]{"　回收站"});
        item.setImage(ResourceManager.getImage(FileTreeComposite.class, "icons/回收站.png"));

        tblDyn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog is created with a null parent; once open returns, the tree is
                // refreshed to pick up any changes made in the dialog.
                RecycleDialog recycleDialog = new RecycleDialog(null);
                recycleDialog.open();
                refreshTreeViewer();
            }
        });
        WorkbenchActionUtil.addAction(tblDyn.getClass().getName() + "回收站", 13, tblDyn);
    }

    /**
     * Re-runs the superclass's handleSelectionEvent and always returns true.
     */
    public boolean reLogin() {
        handleSelectionEvent();
        return true;
    }
}
