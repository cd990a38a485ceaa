/*
 * Creates a folder under the selected directory, either through a name dialog or directly via
 * createFolder. A remote directory gets the folder from the file manager in one call. A local
 * directory is first rebuilt through the file manager as a chain of folders, from its top local
 * ancestor down to itself, and the new folder goes under the end of that chain. The base action's
 * run follows a successful remote creation and every local attempt.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;

public class NewFolderAction extends HyFileBaseAction {

    public NewFolderAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        HyCloudFileModel selectFileModel = getSelectFileModel();

        if (selectFileModel == null) {
            WorkbenchDialogAssistant.openInfomation("请选择需要创建文件夹的目录");
            return;
        }

        // The validator runs on each keystroke and a non-null message disables OK, so OK can only
        // return a non-blank name that passes the rename check.
        InputDialog newNameDialog = new InputDialog(null, "新建文件夹", "请输入文件夹名称", "",
                new IInputValidator() {
                    @Override
                    public String isValid(String newText) {
                        if (newText == null || newText.trim().isEmpty()) {
                            return "文件夹名称不能为空。";
                        }

                        if (!RenameAction.checkFileNameLegality(newText)) {
                            return "文件夹名称包含非法字符(\\/:*?\"<>|)。";
                        }
                        return null;
                    }
                });

        if (newNameDialog.open() == Window.OK) {
            // The value is trimmed here, so surrounding spaces never reach the folder name.
            String folderName = newNameDialog.getValue().trim();

            createFolder(selectFileModel, folderName);
        }

    }

    public void createFolder(HyCloudFileModel selectFileModel, String folderName) {
        // Returns quietly on missing input, since callers other than run may pass anything.
        if (selectFileModel == null || StringUtil.isStringEmptyOrNull(folderName)) {
            return;
        }

        HmYunFileManager manager = HmYunFileManager.getManager();
        if (selectFileModel.isLocal()) {
            createLoacalFolder(selectFileModel, folderName);
        } else {
            // A null result from the manager is taken as failure, and the base run is then
            // skipped.
            if (manager.createFolder(selectFileModel, folderName) != null) {
                super.run();
            }
        }

    }

    /**
     * Example: a selected local C whose local parent B sits under a non-local A gives result [B,
     * C] and model A; the loop below creates B under A, then C under that B, and the new folder
     * then goes under C.
     */
    private void createLoacalFolder(HyCloudFileModel selectFileModel, String folderName) {
        List<HyCloudFileModel> result = new ArrayList<HyCloudFileModel>();
        result.add(selectFileModel);
        HyCloudFileModel model = selectFileModel;
        // Only local ancestors are collected; the loop ends with model at the nearest ancestor
        // on the drive, where the chain starts.
        while (model.isLocal() && model.getParent() != null) {
            model = model.getParent();
            if (model.isLocal())
                result.add(0, model);
        }

        HmYunFileManager manager = HmYunFileManager.getManager();
        for (HyCloudFileModel hyCloudFileModel : result) {
            model = manager.createFolder(model, hyCloudFileModel.getName());
            // Stops at the first failed creation, leaving model null so the new folder is not
            // created.
            if (model == null)
                break;
        }

        if (model != null)
            model = manager.createFolder(model, folderName);
        // Runs whether or not the chain was created.
        super.run();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {

        Image dirImage = ImageUtil.getDirectoryImage();

        if (dirImage != null) {

            return ImageDescriptor.createFromImage(dirImage);

        }
        return super.getImageDescriptor();
    }

    @Override
    public String getText() {

        return "新建文件夹";
    }

}
