/*
 * Saves the selected cloud file to a path the user picks in a save dialog. It first re-reads the
 * server model, and if the server entry is gone, an existing cached copy is exported instead. For
 * a cache flagged as locally modified, the user chooses between the server copy and the cached
 * copy. An unmodified cache is copied straight to the target, and a missing cache is first
 * downloaded into the cache and then copied out. The chosen path is kept in saveFile so that
 * genLocalSynFile and afterDownLoad, called back from the parent's download task, can reach it.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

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
 *   导出云文件到项目工作区
 */
public class DownLoadEnterpriseSpaceFileAction extends DownloadEnterpriseSpaceMqdAction {

    /**
     * Set only when the download goes into the cache, so that genLocalSynFile writes a sync record
     * and copies the cache to saveFile.
     */
    private boolean needGenSyn = false;
    /**
     * Target path from the latest save dialog; null when that dialog was cancelled.
     */
    private String saveFile;

    public DownLoadEnterpriseSpaceFileAction(Viewer viewer , IEnterpriseSpaceExplor refresh) {

        super(viewer,refresh);
    }

    public void run() {
        needGenSyn = false;  //这个标记为 为了 避免 该action在实例化后被一直使用，如果库更新了，二次使用，也会默认生成syn，而此时本地文件已经被打开
                            //而且本次的down load也可能只是单独的导出本地等等操作，不需要生成syn。
        BaseSpaceModel selectModel = getSelectFileModel();
        if (!(selectModel instanceof  EnterpriseSpaceFileModel)){
            WorkbenchDialogAssistant.openInfomation("请选择要下载的文件");
            return;
        }
        if(!hasAutority(selectModel.getProjectId(),getLastParentFolderId(selectModel),AuthorityType.DOWNLOAD_FOLDER)){
            return;
        }

        EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel)selectModel;

        // Null means the server no longer has the entry. Otherwise the rest of run works on this
        // fresh model instead of the tree selection.
        EnterpriseSpaceFileModel spaceFileMolde = EnterpriseSpaceFileUtil.refetchYunFileMolde(selectFileModel);

        File local = getLocalSpaceFile(selectFileModel);
        if (spaceFileMolde == null){
            if(local.exists() && local.isFile()){
                exportLoaclFile(selectFileModel,local);
            }else{
                WorkbenchDialogAssistant.openInfomation("工程文件被删除，请重新选择工程");
                super.run();
            }
            return;
        }else{
            selectFileModel = spaceFileMolde;
        }


        // Only an existing cached file is checked for being open and then synced. The model
        // returned by synLocal decides below whether the file counts as local and whether it is
        // locally modified.
        if (local.exists() && local.isFile() ) {
            if (projectIsOpen(selectFileModel, "下载文件")) {
                return;
            }
            //同步一下
            selectFileModel = EnterpriseSpaceFileUtil.synLocal(selectFileModel,false);
        }


        if (!selectFileModel.isLocal()){
            exportSpaceFile(selectFileModel,local);
        }else{
            exportLoaclFile(selectFileModel,local);
        }
    }

    private void exportSpaceFile(EnterpriseSpaceFileModel selectFileModel,File local) {
        if (selectFileModel.isLocalModify()){
            handleSpaceFileLocalModifyFile(selectFileModel,local);
        }else{
            handleSynFile(selectFileModel,local);
        }
    }

    private void exportLoaclFile(EnterpriseSpaceFileModel selectFileModel, File local) {
        saveFile = getExportpath(selectFileModel);
        // A cancelled dialog returns null, which ends the action with no copy, notification or
        // refresh.
        if(saveFile == null || saveFile.trim().isEmpty()) {
            return;
        }
        exportLocalFile(local,saveFile);
        afterDownLoad(saveFile);
        super.run();
    }

    private void handleSynFile(EnterpriseSpaceFileModel selectFileModel,File local) {
        saveFile = getExportpath(selectFileModel);
        if (saveFile == null || saveFile.trim().isEmpty()) {
            return;
        }

        // With a cache present, the export is a plain file copy. Without one, the file is
        // downloaded to the cache path, and genLocalSynFile later copies it to saveFile.
        if (local.exists() && local.isFile()) {
            exportLocalFile(local,saveFile);
            afterDownLoad(saveFile);
        }else{
            needGenSyn = true;
            doDownLoadYunFile(selectFileModel,local.getPath());
        }
    }

    /**
     * 本地有缓存
     * 用户在本地已经修改该文件
     * @param selectFileModel
     * @param local
     */
    private void handleSpaceFileLocalModifyFile(EnterpriseSpaceFileModel selectFileModel,File local) {

        int choice =  Dialog.choice(viewer.getControl().getShell(),
                "本地已修改工程文件，您希望下载哪个文件?",
                "",
                0,
                 new ChoiceItem("海迈云文件","从海迈云下载文件并保存到本地文件夹(不删除本地修改文件)。"),
                 new ChoiceItem("本地文件","导出本地修改过的文件"),
                 new ChoiceItem("取消","再考虑下。")
         );

        // Only the first two items proceed. The third item, or any other result, ends the action
        // before the save dialog opens.
        if (choice != 0 && choice != 1)
            return;

        saveFile = getExportpath(selectFileModel);
        if (saveFile == null || saveFile.trim().isEmpty()) {
            return;
        }

        switch (choice) {
            case 0:
                // Downloads straight to the chosen path with needGenSyn still false, so no sync
                // record is written and the modified cache is left as it is.
                doDownLoadYunFile(selectFileModel,saveFile);
                break;
            case 1:
                exportLocalFile(local,saveFile);
                afterDownLoad(saveFile);
                break;
        }

    }

    private String getExportpath(EnterpriseSpaceFileModel selectFileModel) {

        String workCatalog = getWorkCatalog();

        Shell shell = viewer.getControl().getShell();

        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setText("保存路径");
        fileDialog.setFilterExtensions(new String[]{FileExtension.getFileFilter()});
        fileDialog.setFilterNames(new String[]{FileExtension.getFileFilterName()});
        fileDialog.setFilterPath(workCatalog);
        // The dialog asks before overwriting an existing file, suggests the cloud file's own name
        // and opens in the work area folder.
        fileDialog.setOverwrite(true);
        fileDialog.setFileName(selectFileModel.getName());

        String open = fileDialog.open();

        return open;
    }

    private void exportLocalFile(File local,  String saveFile) {
        FileUtil.fileCopy(local.getPath(),saveFile);
    }

    @Override
    public void genLocalSynFile(EnterpriseSpaceFileModel spaceFileModel) {
        // Runs only for the cache download started by handleSynFile. It writes the sync record for
        // the new cache file, then copies that file to saveFile.
        if (needGenSyn){
            super.genSynFile(spaceFileModel);

            File local = getLocalSpaceFile(spaceFileModel);
            exportLocalFile(local,saveFile);
        }
    }

    /**
     * Shows saveFile rather than fileName, because for cache downloads fileName is the cache path
     * while the user chose saveFile. asyncExec shows the notice on the UI thread.
     */
    @Override
    public void afterDownLoad(final String fileName) {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                Notifier.notify(
                        ShellUtils.getActiveShell(),
                        NotificationType.INFO,
                        "下载工程",
                        "成功下载工程到:\n"+saveFile);
            }
        });
    }

    /**
     * Work area path with a trailing separator, used as the save dialog's start folder.
     */
    public String getWorkCatalog() {
        return  new StringBuilder()
                .append(WorkTZManager.getManager().getWorkAreaPath())
                .append(File.separator)
                .toString();
    }

    public String getText() {
        return "下载";
    }

    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("下载.png");

        if(dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        } else {
            return super.getImageDescriptor();
        }
    }

}
