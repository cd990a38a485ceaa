/*
 * Upload action reached through IViewExtendAction.doAction; its IWorkbenchWindowActionDelegate
 * methods are empty. doAction registers privilege supports, gets the selection from the
 * composite's FileContentCompositeOperation and asks for a cloud folder. Then, for each selected
 * entry, it resolves a local path, refuses open files, checks for a cloud file with the same name,
 * confirms any overwrite and uploads under a progress dialog. Successful uploads produce no
 * message here, so the user sees only failures.
 */
package com.drametia.workbench.hycloud.action;

import com.drametia.atom.transfer.project.model.ProjectDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.extend.IViewExtendAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.hycloud.dialog.HyCloudPathDialog;
import com.drametia.workbench.hycloud.projectmanager.FileContentCompositeOperation;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class HyCloudUpLoadAction implements IWorkbenchWindowActionDelegate, IViewExtendAction {
	/**
	 * Application type handed to WindowsExplorerUtil.hasFileOpen.
	 */
	protected int APP_TYPE = 1;

	/**
	 * Empty; uploads start only from doAction.
	 */
	@Override
	public void run(IAction action) {

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {

	}

	@Override
	public void doAction(Object data) {
	    //注册插件
	    HYCloudTZExtensionAction.registerPrivilegeSupport();
	    
        String uploadPrjLocalPath = "";
        FileContentCompositeOperation operation = null;

        // 获得选中的文件
        if (!StringUtil.isEmpty(data)) {
            WindowsViewerHolderComposite fileComposite = (WindowsViewerHolderComposite)data;
            operation = fileComposite.getOperation();
        }

        if (operation == null) {
            return;
        }

        // Entries may be ProjectDataModel or FileWrapper, and each type supplies the local path in
        // its own way below.
        List<Object> selectedFiles = operation.getFileManager().getSelectedFiles();
        
        if (CollectionUtil.isEmpty(selectedFiles)) {
            DialogAssistant.openInfomation("您尚未选择工程，请选择一个工程后执行当前操作。");
            return;
        }

        HyCloudPathDialog pathDialog = new HyCloudPathDialog(ShellUtils.getActiveShell());

		if (pathDialog.open() != Dialog.OK) {
			return;
		}

        HyCloudFileModel selFileModel=pathDialog.getSelFileModel();
        if(selFileModel==null){
        	return;
        }

        for (Object selectedObj : selectedFiles) {
            // A project model supplies its stored path with no check on whether it is a file or a
            // directory.
            if (selectedObj instanceof ProjectDataModel) {
                ProjectDataModel prjModel = (ProjectDataModel)selectedObj;
                uploadPrjLocalPath = prjModel.getPath();
            }

			if (selectedObj instanceof FileWrapper) {
				FileWrapper fileWrapper = (FileWrapper) selectedObj;
				File file = fileWrapper.getFile();
				// Directories are skipped; only regular files are uploaded.
				if (file.isFile()) {
					uploadPrjLocalPath = file.getPath();
				} else {
					continue;
				}
			}

			// An empty path stops the whole loop, not just this entry.
			if (StringUtil.isStringEmptyOrNull(uploadPrjLocalPath)) {
				return;
			}

            File file = new File(uploadPrjLocalPath);
            
            // An open file also ends the loop, and entries already processed stay uploaded.
            boolean hasFileOpen = WindowsExplorerUtil.hasFileOpen(file, APP_TYPE);
            if (hasFileOpen) {
                WorkbenchDialogAssistant.openInfomation("工程已打开，无法执行上传!");
                return;
            }
            
			String name = file.getName();

			boolean isFileExits = false;
			String uploadPath=pathDialog.getSelPath();
			// With no folder chosen, the fixed default folder name is used for both the existence
			// check and the upload.
			if (StringUtil.isEmpty(uploadPath)) {
				uploadPath = "全部文件";
			}
			try {
				isFileExits = HyCloudUtil.fileExists(name, uploadPath);
			} catch (HyCloudRuntimeException e) {
				// Errors are reported with the exception's description and stop the remaining
				// entries.
				DialogAssistant.openInfomation(e.getDescription());
				return;
			}

			StringBuilder uploadMsg = new StringBuilder();
			if (isFileExits) {
				// The upload runs only when the question dialog returns 0; otherwise uploadMsg
				// stays empty.
				if (DialogAssistant.openQuestion("示例云存在同名工程，是否要覆盖？") == 0) {
					uploadMsg = uploadLoadWithProgressDialog(uploadPrjLocalPath, uploadPath);
				}
			} else {
				uploadMsg = uploadLoadWithProgressDialog(uploadPrjLocalPath, uploadPath);
			}
			// A non-empty returned message is shown to the user.
			if (uploadMsg.length() > 0) {
				DialogAssistant.openInfomation(uploadMsg.toString());
			}
		}
    }

    private StringBuilder uploadLoadWithProgressDialog(final String fileName, final String uploadPath) {
        final StringBuilder msg = new StringBuilder();
        ProgressDialog progress = new ProgressDialog(null, "上传工程");
        progress.setCancelable(false);
        try {
            // The anonymous runnable can only change msg, not reassign it, so results are
            // appended. A null upload result or a service error adds text; a success adds none.
            progress.run(true, false, new IRunnableWithProgress() {
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    monitor.beginTask("上传中...", IProgressMonitor.UNKNOWN);
                    try {
                    	HyCloudFileModel uploadFile = HyCloudUtil.uploadFile(fileName, uploadPath);
                        if (uploadFile == null) {
                            msg.append("上传文件" + fileName + "失败，请您重新上传");
                        }
                    } catch (HyCloudRuntimeException e) {
						msg.append(e.getDescription());
					}
                    monitor.done();

                }
            });
        } catch (Exception e) {
            // Any exception from running the dialog becomes the generic failure text.
            msg.append("上传文件" + fileName + "失败，请您重新上传");
        }
        return msg;
    }
}
