/*
 * An input dialog that renames a wrapped file inside its parent folder when OK is pressed. The new
 * name comes from renameAction, which builds it from the typed text and the current wrapper. On
 * success the field is replaced by a wrapper for the renamed file and the dialog closes with OK.
 * On failure the user sees a message, the field becomes null and the dialog is cancelled. Callers
 * read the outcome through getFileWrapper.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.project.action.RenameAction;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

/**
 * @Description 重命名对话框
 *
 */
public class RenameDialog extends InputCommonDialog {

    private FileWrapper fileWrapper;
    private RenameAction renameAction;

    public RenameDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
                        IInputValidator validator, String logo, FileWrapper fileWrapper, RenameAction renameAction) {
        super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
        this.fileWrapper = fileWrapper;
        this.renameAction = renameAction;
    }

    @Override
    protected void okPressed() {
        // The target stays in the same parent directory; only the file name changes.
        File file = new File(fileWrapper.getParent(), renameAction.getNewFileName(getText().getText(), fileWrapper));
        if (fileWrapper.renameTo(file)) {
            // 重命名成功，设置文件包装对象类的指向
            fileWrapper = WindowsExplorerUtil.wrapFile(fileWrapper.getSupFolder(), file);
            super.okPressed();
        } else {
            // 重命名失败
            DialogAssistant.openInfomation("操作失败，无权限或路径无效！");
            // Clearing the wrapper lets a caller see the failure through a null from
            // getFileWrapper.
            fileWrapper = null;
            cancelPressed();
        }
    }

    public FileWrapper getFileWrapper() {
        return fileWrapper;
    }
}
