/*
 * Guards open and rename operations on a file list. Each one runs only when the manager reports
 * exactly one selected item whose file still exists on disk.
 */
package com.drametia.workbench.hycloud.projectmanager;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.project.composite.manager.AbstractFileContentManger;
import com.drametia.workbench.project.listener.IViewerChangedListener;
import com.drametia.workbench.project.model.FileWrapper;

import java.util.List;

public class FileContentCompositeOperation
{
    private AbstractFileContentManger fileManager;
    
    protected int APP_TYPE = 1;
    
    public IViewerChangedListener changedListener;
    
    public FileContentCompositeOperation(AbstractFileContentManger fileManager)
    {
        this.fileManager = fileManager;
    }
    
    public void openFolderOrFile()
    {
        FileWrapper selectedFile = getSelectedFile();
        if(selectedFile!=null){
            // The manager acts on its own selection; the wrapper checked here only gates the call.
            fileManager.openFolderOrFile();
        }
    }
    
    public AbstractFileContentManger getFileManager()
    {
        return fileManager;
    }

    public void renameFolderOrFile()
    {
        FileWrapper selectedFile = getSelectedFile();
        if(selectedFile!=null){
            fileManager.renameFolderOrFile();
        }
    }
    
    private FileWrapper getSelectedFile(){
        List<Object> objs = fileManager.getSelectedFiles();
        // Null or empty selection: tell the user and abort.
        if(CollectionUtil.isEmpty(objs)){
            DialogAssistant.openInfomation("您尚未选择对象，请选择一个对象后执行当前操作");
            return null;
        }
        // Several items selected: tell the user and abort, since both operations act on a single
        // target.
        if(objs.size()>1){
            DialogAssistant.openInfomation("你选择了多个对象，请选择一个对象再进行当前操作");
            return null;
        }
        FileWrapper fileWrapper = (FileWrapper) objs.get(0);
        // The file was deleted or moved outside the view, so the list is reloaded before aborting
        // to drop the stale entry.
        if(!fileWrapper.getFile().exists()){
            DialogAssistant.openInfomation("你选择的对象不存在，可能已被删除或移动");
            fileManager.refreshList();
            return null;
        }
        return fileWrapper;
    }
    
}
