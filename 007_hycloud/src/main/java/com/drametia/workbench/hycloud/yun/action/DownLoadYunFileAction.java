/*
 * Saves a project file from the cloud view to a path the user picks, choosing between the server
 * copy and the local cache copy. run refetches the server model and stops if the file is open. It
 * then routes to exportLoaclFile, handleSynFile or handleYunFileLocalModifyFile. When no cache
 * copy exists, the inherited progress task downloads into the cache, and its genLocalSynFile
 * callback writes the sync record and copies the file to saveFile. needGenSyn and saveFile carry
 * that state from run to the callback.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.ChoiceItem;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * 下载云资源文件工程文件
 */
public class DownLoadYunFileAction extends DownloadYunMqdAction {
    /**
     * Reset on every run and set only by handleSynFile, when the download goes into the cache.
     */
    private boolean needGenSyn = false;
    private String saveFile;

    public DownLoadYunFileAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        needGenSyn = false;
        HyCloudFileModel selectFileModel = getSelectFileModel();
        if (selectFileModel == null) {
            WorkbenchDialogAssistant.openInfomation("请选择要下载的文件");
            return;
        }
        // Null for a local model, or when the server has no file of this name under the parent; in
        // that case the .syn record is also deleted.
        HyCloudFileModel yunFileMolde = HmYunFileUtil.refetchYunFileMolde(selectFileModel);
        File local = getLocalHyCldFile(selectFileModel);
        boolean fileOpen = projectIsOpen(selectFileModel, "下载文件");
        if (fileOpen) {
            return;
        }

        // With no server copy, only an existing cache file can be exported; otherwise the user is
        // told and the view is refreshed.
        if (yunFileMolde == null) {// 云端没有该文件
            if (!local.exists() || !local.isFile()) {
                WorkbenchDialogAssistant.openInfomation("工程文件被删除，请重新选择工程");
                super.run();
                return;
            }
            exportLoaclFile(selectFileModel, local);

            return;
        }

        selectFileModel = yunFileMolde;
        if (local.exists() && local.isFile()) {
            // Compares the server model with the cache without refetching; the result's isLocal
            // and isLocalModify flags pick the branch below.
            selectFileModel = HmYunFileUtil.synLocal(selectFileModel, false);
        }
        if (!selectFileModel.isLocal()) {
            exportYunFile(selectFileModel, local);
            return;
        }
        exportLoaclFile(selectFileModel, local);

    }

    private void exportYunFile(HyCloudFileModel selectFileModel, File local) {
        if (selectFileModel.isLocalModify()) {
            handleYunFileLocalModifyFile(selectFileModel, local);
        } else {
            handleSynFile(selectFileModel, local);
        }
    }

    private void exportLoaclFile(HyCloudFileModel selectFileModel, File local) {
        saveFile = getExportpath(selectFileModel);
        if (saveFile == null || saveFile.trim().isEmpty()) {
            return;
        }
        exportLocalFile(local, saveFile);
        afterDownLoad(saveFile);
        super.run();
    }

    private void handleSynFile(HyCloudFileModel selectFileModel, File local) {
        saveFile = getExportpath(selectFileModel);
        if (saveFile == null || saveFile.trim().isEmpty()) {
            return;
        }

        // A cache file that is in step is copied without a network call. Otherwise the download
        // goes to the cache path, and genLocalSynFile later copies it to saveFile.
        if (local.exists() && local.isFile()) {
            exportLocalFile(local, saveFile);
            afterDownLoad(saveFile);
        } else {
            needGenSyn = true;
            doDownLoadYunFile(selectFileModel, local.getPath());
        }

    }

    /**
     * 云文件本地已经修改
     * 
     * @param selectFileModel
     * @param local
     */
    private void handleYunFileLocalModifyFile(HyCloudFileModel selectFileModel, File local) {
        // Dialog.choice returns the chosen index: 0 downloads the server copy straight to the save
        // path and leaves the modified cache alone, 1 copies the cache file, and 2 (cancel)
        // matches no case.
        int code = Dialog.choice(viewer.getControl().getShell(), "本地已修改工程文件，您希望下载哪个文件?", "", 0,
            new ChoiceItem[] { new ChoiceItem("示例云文件", "从示例云下载文件并保存到本地文件夹(不删除本地修改文件)。"),
                new ChoiceItem("本地文件", "导出本地修改过的文件"), new ChoiceItem("取消", "再考虑下。") });

        switch (code) {
        case 0:// 云
            saveFile = getExportpath(selectFileModel);
            if (StringUtil.isEmpty(saveFile)) {
                return;
            }
            doDownLoadYunFile(selectFileModel, saveFile);
            break;
        case 1:// 本
            saveFile = getExportpath(selectFileModel);
            if (StringUtil.isEmpty(saveFile)) {
                return;
            }
            exportLocalFile(local, saveFile);
            afterDownLoad(saveFile);
            break;
        }
    }

    /**
     * Save dialog opened in the work area with the model's name preset; it returns null on cancel,
     * which callers treat as an abort.
     */
    private String getExportpath(HyCloudFileModel selectFileModel) {
        String workCatalog = getWorkCatalog();
        Shell shell = viewer.getControl().getShell();
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setText("保存路径");
        fileDialog.setFilterExtensions(new String[] { FileExtension.getFileFilter() });
        fileDialog.setFilterNames(new String[] { FileExtension.getFileFilterName() });
        fileDialog.setFilterPath(workCatalog);
        fileDialog.setOverwrite(true);
        fileDialog.setFileName(selectFileModel.getName());
        return fileDialog.open();
    }

    private void exportLocalFile(File local, String saveFile) {
        FileUtil.fileCopy(local.getPath(), saveFile);
    }

    @Override
    public void genLocalSynFile(HyCloudFileModel hyCldModel) {
        if (needGenSyn) {
            super.genSynFile(hyCldModel);
            File local = getLocalHyCldFile(hyCldModel);
            exportLocalFile(local, saveFile);
        }

    }

    @Override
    public void afterDownLoad(String fileName) {
        // asyncExec puts the notification on the UI thread, whichever thread calls this method.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "下载工程", "成功下载工程到:\n" + fileName);
            }
        });
    }

    public String getWorkCatalog() {
        return WorkTZManager.getManager().getWorkAreaPath() + File.separator;
    }

    @Override
    public String getText() {
        return "下载";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("下载.png");
        if (dirImage != null)
            return ImageDescriptor.createFromImage(dirImage);
        return super.getImageDescriptor();
    }

}
