/*
 * Empty implementation of IViewerChangedListener whose two callbacks do nothing, so subclasses
 * override only what they need.
 */
package com.drametia.workbench.project.listener;

import com.drametia.workbench.project.model.FileWrapper;

/**
 * 监听器适配类
 */
public class ViewerChangedAdapter implements IViewerChangedListener {

    @Override
    public void folderDoubleClick(FileWrapper newFolder) {
    }

    @Override
    public void notifyRefresh() {
    }
}
