/*
 * Opens the selected item: a folder is shown in the explorer, and a project file is opened, synced
 * or downloaded depending on its cloud copy and local file. The selection is first looked up again
 * on the cloud. With no cloud copy, only an existing local file is opened. With one, the local
 * model is synced from it. An existing local file is then opened, or, if modified locally, the
 * user picks the local copy or a fresh download. A missing file is downloaded, and afterDownLoad
 * opens the result.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.ChoiceItem;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class OpenAction extends DownloadYunMqdAction {

    protected int APP_TYPE = 1;

    public OpenAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        HyCloudFileModel selectFileModel = getSelectFileModel();

        // An empty selection also goes to openFolder, which returns at once.
        if (selectFileModel == null || selectFileModel.getIsFolder()) {
            openFolder(selectFileModel);
            return;
        }

        File file = getLocalHyCldFile(selectFileModel);

        file = getLocalHyCldFile(selectFileModel);

        HyLogUtil.logInfo("打开的位置:" + file.getPath());

        HyCloudFileModel yunfile = HmYunFileUtil.refetchYunFileMolde(selectFileModel);
        // Without a cloud copy the local file is opened if present, and the base download action's
        // run still follows.
        if (yunfile == null) {
            if (file.exists()) {
                WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
            }
            super.run();
            return;
        }
        selectFileModel = HmYunFileUtil.synLocal(yunfile, false);
        if (file.exists()) {
            doProcessLocalFile(file, selectFileModel);
        } else {
            doDownLoadYunFile(selectFileModel, file.getPath());
        }
    }

    private void doProcessLocalFile(File file, HyCloudFileModel yunFileModel) {
        // An unmodified local copy is opened without asking.
        if (!yunFileModel.isLocalModify()) {
            WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
            return;
        }

        int choice = Dialog.choice(
                viewer.getControl().getShell(),
                "本地已修改工程文件，您希望如何处理本地修改的工程文件?",
                "",
                0,
                new ChoiceItem("打开本地工程", "直接打开本地工程文件。"), new ChoiceItem("重新下载",
                        "重新从海迈云服务器下载工程文件。\n(注意：本地修改过的文件将被删除。)"), new ChoiceItem("取消", "再考虑下。"));

        // Index 0 opens the local file and 1 downloads again over it; cancel or any other value
        // does nothing.
        switch (choice) {
        case 0:
            WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
            break;
        case 1:
            doDownLoadYunFile(yunFileModel, file.getPath());
            break;
        default:
            break;
        }

    }

    public void openFolder(HyCloudFileModel selectFileModel) {
        if (selectFileModel == null)
            return;
        // Shows the folder's contents in the explorer and selects it in the folder tree, so both
        // views agree.
        refresh.getExplorerViewr().setInput(selectFileModel);
        refresh.getTrvFolder().setSelection(new StructuredSelection(selectFileModel));
    }

    @Override
    public String getText() {

        // The ampersand makes O the menu mnemonic.
        return "打开(&O)";
    }

    @Override
    public void afterDownLoad(final String fileName) {
        // asyncExec queues the open on the display's UI thread, so it works whichever thread
        // finishes the download.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                WorkTZManager.getManager().openProject(Display.getDefault().getActiveShell(), fileName);
            }
        });
    }

    @Override
    public ImageDescriptor getImageDescriptor() {

        Image dirImage = ImageUtil.getImage("打开.png");

        if (dirImage != null) {

            return ImageDescriptor.createFromImage(dirImage);

        }
        return super.getImageDescriptor();
    }

}
