package com.drametia.workbench.project.listener;

import com.drametia.workbench.project.model.FileWrapper;

/**
 * 树视图变化监听器
 */
public interface ITreeChangedListener {
    /**
     * 文件被选中
     */
    public void fileSelected(FileWrapper newFile);
}
