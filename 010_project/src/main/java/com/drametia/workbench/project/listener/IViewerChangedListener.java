package com.drametia.workbench.project.listener;

import com.drametia.workbench.project.model.FileWrapper;

/**
 * 视图变化监听器
 */
public interface IViewerChangedListener {


    /**
     * 文件夹的双击事件通知
     *
     * @param newFolder 被双击的文件夹
     */
    public void folderDoubleClick(FileWrapper newFolder);

    /**
     * 通知视图刷新
     */
    public void notifyRefresh();

}
