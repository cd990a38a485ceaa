/*
 * Upload command for files selected in the workbench file view. execute registers privilege
 * supports, stops unless the user has cloud permission, takes the selection from the last
 * WindowsViewerHolderComposite among its arguments and asks for a target folder through
 * HyCloudPathDialog. Then, for each regular file, it refuses files open in the application and
 * checks the target folder for a file with the same name. It asks before overwriting, uploads
 * under a progress dialog and shows one message per file.
 */
package com.drametia.workbench.hycloud.action;

import com.drametia.atom.transfer.project.model.ProjectDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.hycloud.dialog.HyCloudPathDialog;
import com.drametia.workbench.hycloud.yun.action.HmYunFileUtil;
import com.drametia.workbench.project.composite.WindowsViewerHolderComposite;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class HcloudUploadMenuHandler extends ExtendWidgetHandler {
    /**
     * Application type passed to WindowsExplorerUtil.hasFileOpen when deciding whether a file
     * counts as open.
     */
    protected int APP_TYPE = 1;

    public void execute(Object... args) {
        // 注册插件
        HYCloudTZExtensionAction.registerPrivilegeSupport();
        String uploadPrjLocalPath = "";
        WindowsViewerHolderComposite fileComposite = null;

        if (!HmYunFileUtil.isHycloudPermiss()) {
            WorkbenchDialogAssistant.openInfomation("您无造价云权限,无法使用云台帐!");
            return;
        }

        // 获得选中的文件
        for (Object data : args) {
            // If several arguments are composites, the last one is used.
            if (data instanceof WindowsViewerHolderComposite) {
                fileComposite = (WindowsViewerHolderComposite)data;
            }
        }

        List<FileWrapper> fileWrappers = fileComposite.getFileViewer().getSelectedFiles();
        if (fileWrappers == null) {
            return;
        }

        // 获取相应内容的本地路径
        List<Object> result = new ArrayList<Object>();

        // A null selection has already returned silently; an empty one reaches the prompt below
        // instead.
        if (!CollectionUtil.isEmpty(fileWrappers)) {
            for (FileWrapper fileWrapper : fileWrappers) {
                result.add(fileWrapper);
            }

        }

        if (CollectionUtil.isEmpty(result)) {
            DialogAssistant.openInfomation("您尚未选择工程，请选择一个工程后执行当前操作。");
            return;
        }

        // Cancelling the dialog, or closing it without a selected cloud folder model, ends the
        // command before any file is touched.
        HyCloudPathDialog pathDialog = new HyCloudPathDialog(ShellUtils.getActiveShell());

        if (pathDialog.open() != Dialog.OK) {
            return;
        }
        
        HyCloudFileModel selFileModel=pathDialog.getSelFileModel();
        if(selFileModel==null){
        	return;
        }

        // Only regular files set the path, and it is not reset between items. A directory
        // item is skipped, and an empty path ends the loop.
        for (Object selectedObj : result) {
            if (selectedObj instanceof ProjectDataModel) {
                ProjectDataModel prjModel = (ProjectDataModel)selectedObj;
                uploadPrjLocalPath = prjModel.getPath();
            }

            if (selectedObj instanceof FileWrapper) {
                FileWrapper fileWrapper = (FileWrapper)selectedObj;
                File file = fileWrapper.getFile();
                if (file.isFile()) {
                    uploadPrjLocalPath = file.getPath();
                } else {
                    continue;
                }
            }

            if (StringUtil.isStringEmptyOrNull(uploadPrjLocalPath)) {
                return;
            }

            File file = new File(uploadPrjLocalPath);

            // An open file ends the whole loop, so files earlier in the selection stay uploaded
            // and later ones are not tried.
            boolean hasFileOpen = WindowsExplorerUtil.hasFileOpen(file, APP_TYPE);
            if (hasFileOpen) {
                WorkbenchDialogAssistant.openInfomation("工程已打开，无法执行上传!");
                return;
            }

            String name = file.getName();

            boolean isFileExits = false;
            // A null or empty selected path falls back to the fixed default folder name, so the
            // existence check and the upload both use the same folder.
            String uploadPath=pathDialog.getSelPath();
            if (uploadPath == null ||uploadPath.isEmpty()) {
            	uploadPath = "全部文件";
			}
            try {
            	// A service error here is shown and also ends the loop for the remaining files.
            	isFileExits = HyCloudUtil.fileExists(name, uploadPath);
			} catch (HyCloudRuntimeException e) {
                WorkbenchDialogAssistant.openInfomation(e.getMessage());
				return;
			}

            StringBuilder msg = new StringBuilder();
            // Only an answer of 0 from the question dialog uploads. Any other answer leaves msg
            // empty, so nothing is shown for that file.
            if (isFileExits) {
                if (DialogAssistant.openQuestion("示例云存在同名工程，是否要覆盖？") == 0) {
                    msg = uploadLoadWithProgressDialog(uploadPrjLocalPath, uploadPath);
                }
            } else {
                msg = uploadLoadWithProgressDialog(uploadPrjLocalPath, uploadPath);
            }
            // Both success and failure texts reach this dialog, since the upload helper appends a
            // message in either case.
            if(!StringUtil.isEmpty(msg)) WorkbenchDialogAssistant.openInfomation(msg.toString());
        }
    }

    /**
     * Uploads on a forked thread with cancel disabled. Results are collected in a final
     * StringBuilder because the anonymous runnable cannot reassign locals. If progress.run throws,
     * a failure text is added to the message.
     */
    private StringBuilder uploadLoadWithProgressDialog(final String fileName, final String uploadPath) {
        final StringBuilder msg = new StringBuilder();
        ProgressDialog progress = new ProgressDialog(null, "上传工程");
        progress.setCancelable(false);
        try {
            // Success appends a confirmation, a null model appends a retry message and a service
            // error appends its description. The monitor is marked done in each of these three
            // cases.
            progress.run(true, false, new IRunnableWithProgress() {
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    monitor.beginTask("上传中...", IProgressMonitor.UNKNOWN);
                    try {
                    	HyCloudFileModel uploadFile = HyCloudUtil.uploadFile(fileName, uploadPath);
                        if (uploadFile == null) {
                            msg.append("上传文件" + fileName + "失败，请您重新上传");
                        }else {
                        	msg.append("上传文件" + fileName + "成功");
						}
                    } catch (HyCloudRuntimeException e) {
						msg.append(e.getDescription());
					}
                    monitor.done();

                }
            });
        } catch (Exception e) {
            msg.append("上传文件" + fileName + "失败，请您重新上传");
        }
        return msg;
    }

}
