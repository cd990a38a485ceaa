/*
 * Base for the views that list FileWrapper entries inside a ViewerHolderComposite. Subclasses
 * supply the file list and the current selection, and this class turns that selection into open,
 * audit-open, listing-audit and delete requests. The holder passed to the constructor is both the
 * SWT parent and the object that carries out each request. The listener registered through
 * addViewerChangedListener receives folder double-clicks and the refresh after a delete. Every
 * action reads the subclass selection again at the moment it runs, through getSelectedFiles or
 * getSelectedCount.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.widget.HComposite;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.action.DeleteAction;
import com.drametia.workbench.project.listener.IViewerChangedListener;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * 内容框的基类，封装公共点
 */
public abstract class AbstractViewerComposite extends HComposite {

    /**
     * Parent widget, and the target of every open, audit and selected-file update made here.
     */
    protected ViewerHolderComposite viewerHolder;

    /**
     * Set only through addViewerChangedListener. openSelectedFileOrFolder and deleteSelectedFile
     * call it without a null check, so it must be registered before either runs.
     */
    private IViewerChangedListener listener;

    /**
     * Optional text field that setFilename fills with the selected file's name.
     */
    protected Text filenameText;

    public IViewerChangedListener getListener() {
        return listener;
    }

    public Text getFilenameText() {
        return filenameText;
    }

    public void setFilenameText(Text filenameText) {
        this.filenameText = filenameText;
    }

    public AbstractViewerComposite(ViewerHolderComposite viewerHolder) {
        super(viewerHolder, SWT.NONE);
        this.viewerHolder = viewerHolder;
    }

    public AbstractViewerComposite(ViewerHolderComposite viewerHolder, int style) {
        super(viewerHolder, style);
        this.viewerHolder = viewerHolder;
    }

    protected abstract void refreshFiles(List<FileWrapper> dirList);

    public abstract List<FileWrapper> getSelectedFiles();

    /**
     * 返回选择文件或文件夹的个数
     * @return
     */
    public int getSelectedCount() {
        List<FileWrapper> selectedFiles = getSelectedFiles();
        // A subclass may return null for an empty selection, and that is counted as 0.
        return selectedFiles == null ? 0 : selectedFiles.size();
    }

    void addViewerChangedListener(IViewerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 使用默认的打开方式(双击事件)
     */
    public void openSelectedFileOrFolder() {
        // An empty selection and a multi-selection both stop here, so a double-click opens
        // something only when exactly one entry is selected.
        if (getSelectedCount() != 1) {
            WorkbenchDialogAssistant.openInfomation("\u8bf7\u5148\u9009\u62e9\u6587\u4ef6\u6216\u6587\u4ef6\u5939\u3002");
            return;
        }
        FileWrapper selectedFile = getSelectedFiles().get(0);
        if (selectedFile.isDirectory()) {
            listener.folderDoubleClick(selectedFile);
            // After the listener enters the folder, the old selection no longer points into the
            // shown list, so the holder's selected file is cleared.
            viewerHolder.setSelectedFile(null);
        } else {
            tryToOpenSelectedFile(selectedFile);
        }
    }

    /**
     * 双击事件
     * @param selectedFile
     */
    public void tryToOpenSelectedFile(FileWrapper selectedFile) {
        //判断文件是否存在
        File file = selectedFile.getFile();
        // Only a null underlying File is rejected here; any other wrapper is handed to the holder
        // to open.
        if (file == null) {
            WorkbenchDialogAssistant.openInfomation("\u5de5\u7a0b\u6587\u4ef6\u4e0d\u5b58\u5728,\u65e0\u6cd5\u6253\u5f00\u8be5\u5de5\u7a0b");
            return;
        }
        viewerHolder.doingOpenFile(selectedFile);
    }

    /**
     * 审查打开
     */
    public void tryToAuditOpenSelectedFile() {
        //判断选中中个文件
        if (getSelectedCount() > 1) {
            WorkbenchDialogAssistant.openInfomation("\u60a8\u9009\u62e9\u4e86\u591a\u4e2a\u5de5\u7a0b\uff0c\u8bf7\u9009\u62e9\u4e00\u4e2a\u5de5\u7a0b\u540e\u6267\u884c\u5f53\u524d\u64cd\u4f5c");
            return;
        }
        // Audit-open needs a single project file, so both no selection and a selected folder end
        // here. Mode 1 is passed to the holder on this path.
        if (getSelectedCount() == 0 || getSelectedFiles().get(0).isDirectory()) {
            openInformation("\u60a8\u5c1a\u672a\u9009\u62e9\u5de5\u7a0b\uff0c\u8bf7\u9009\u62e9\u4e00\u4e2a\u5de5\u7a0b\u540e\u6267\u884c\u5f53\u524d\u64cd\u4f5c\u3002");
            return;
        }
        FileWrapper selectedFile = getSelectedFiles().get(0);
        viewerHolder.doingAuditOpenFile(selectedFile, 1);
    }

    /**
     * 08列表方式
     * @param defaltPath
     */
    public void tryToAudit08ListingFile(String defaltPath) {
        //08模式不支持64位，如果64位版本，提示使用32位版本导入
        if (PlatFormUtil.isX86_64OS()) {
            WorkbenchDialogAssistant.openInfomation("64\u4f4d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u8bf7\u4f7f\u752832\u4f4d\u7248\u672c\u5bfc\u5165\u3002");
            return;
        }

        // The folder is resolved in steps. A selected folder is used as is, and a selected file is
        // replaced by its getSupFolder(). With no selection the default path is wrapped, and with
        // no selection and a null path, null is passed on with mode 2.
        FileWrapper selectedFile = null;
        if (getSelectedCount() > 0) {
            selectedFile = getSelectedFiles().get(0);
        }
        FileWrapper folder = selectedFile;
        if (selectedFile == null && defaltPath != null) {
            folder = new FileWrapper(new File(defaltPath));
        }

        if (selectedFile != null && !selectedFile.isDirectory()) {
            folder = selectedFile.getSupFolder();
        }

        viewerHolder.doingAuditOpenFile(folder, 2);
    }

    protected void setFilename(FileWrapper fileWrapper) {
        // Nothing is updated when no text field was supplied or it has already been disposed.
        if (this.filenameText == null || this.filenameText.isDisposed()) {
            return;
        }

        // Folders, non-existent files and null wrappers all clear the field, so selecting a
        // directory leaves it empty.
        if (fileWrapper == null || fileWrapper.getFile() == null || !fileWrapper.getFile().isFile()) {
            this.filenameText.setText("");
            return;
        }

        this.filenameText.setText(fileWrapper.getFile().getName());
    }

    public void deleteSelectedFile() {
        // The refresh is sent after the delete action returns, so the view reloads its list
        // without the removed entries.
        new DeleteAction().run(getSelectedFiles());
        listener.notifyRefresh();
    }
}
