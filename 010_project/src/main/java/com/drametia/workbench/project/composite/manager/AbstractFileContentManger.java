/*
 * Base for the component that shows a folder's files: subclasses report the workspace, current
 * path and selection, and carry out refresh, synchronization, deletion and comparison on their
 * composite.
 */
package com.drametia.workbench.project.composite.manager;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractFileContentManger {


    /**
     * Only stored here; it stays null until setFileMgrOperate is called.
     */
    private IFileMgrOperate fileMgrOperate;

    public IFileMgrOperate getFileMgrOperate() {
        return fileMgrOperate;
    }

    public void setFileMgrOperate(IFileMgrOperate fileMgrOperate) {
        this.fileMgrOperate = fileMgrOperate;
    }

    public abstract String getCurrentWorkSpace();

    public abstract String getCurrentPath();

    public abstract Object getSelectedFile();

    public abstract List<Object> getSelectedFiles();

    public abstract void refreshList();

    public abstract void synchronization();

    public abstract boolean deleteProject();

    public abstract Composite getTargetCompoiste();

    /**
     * Open, delete and rename do nothing here, so a subclass overrides only the ones it supports.
     */
    public void openFolderOrFile() {
    }

    public void deleteFolderOrFile() {
    }

    public void renameFolderOrFile() {
    }

    public abstract void contrastProject();


}
