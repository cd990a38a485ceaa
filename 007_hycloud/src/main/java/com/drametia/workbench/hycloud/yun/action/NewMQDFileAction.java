/*
 * Starts a new project in the local directory that corresponds to the selected folder. It creates
 * that directory first when it is absent, then hands the path to the project action with a fixed
 * application type.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;
import com.drametia.workbench.project.action.NewProjectAction;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class NewMQDFileAction extends HyFileBaseAction {
    /**
     * Application type passed to the project action; OpenAction keeps the same value.
     */
    private static int APP_TYPE = 1;

    public NewMQDFileAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        HyCloudFileModel selectFileModel = getSelectFileModel();
        if (selectFileModel == null) {
            WorkbenchDialogAssistant.openInfomation("请选择要新建的文件夹");
            return;
        }
        // Files are rejected with the same message as an empty selection.
        if (!selectFileModel.getIsFolder()) {
            WorkbenchDialogAssistant.openInfomation("请选择要新建的文件夹");
            return;
        }

        // The base action maps the model to a local path; missing directories are created so the
        // project action gets a path that exists.
        File file = getLocalHyCldFile(selectFileModel);
        if (!file.exists()) {
            file.mkdirs();
        }
        HyLogUtil.logInfo("新建的路径:" + file.getPath());
        new NewProjectAction(APP_TYPE, file.getPath()).run();
    }

    @Override
    public String getText() {
        return "新建工程文件";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getProgramImage(FileExtension.FILE_EXTENSION);
        if (dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        }
        return super.getImageDescriptor();
    }
}
