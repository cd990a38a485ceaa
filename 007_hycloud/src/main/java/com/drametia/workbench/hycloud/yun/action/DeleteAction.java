/*
 * Deletes the item selected in the cloud file viewer once the user confirms. A cloud item is
 * removed on the server first; then its local cache copy and .syn record are removed, and the
 * explorer is refreshed through the base action's run.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * 删除选中的云文件夹或文件，并同步删除本地缓存
 */
public class DeleteAction extends HyFileBaseAction {

    public DeleteAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        HyCloudFileModel selectFileModel = getSelectFileModel();
        if (selectFileModel == null) {
            WorkbenchDialogAssistant.openInfomation("请选择要删除的文件夹或者文件");
            return;
        }

        boolean res = openConfirm("是否删除选中的文件夹/文件?\n<color=255,0,0>(注意：删除文件夹或者文件会同步删除本地缓存。)</color>");
        if (!res) {
            return;
        }

        // Items flagged local exist only in the cache, so they skip the server call and go
        // straight to local deletion.
        if (!selectFileModel.isLocal()) {// 云文件
            HmYunFileManager manager = HmYunFileManager.getManager();
            boolean status = manager.deleteFile(selectFileModel);
            // If the server delete fails, only the view is refreshed, so the cache is never
            // removed for a cloud item that still exists.
            if (!status) {
                super.run();
                return;
            }
        }
        deleteLocalFile(selectFileModel);
        super.run();
    }

    @Override
    public String getText() {
        return "删除(&D)";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("删除.png");
        if (dirImage != null)
            return ImageDescriptor.createFromImage(dirImage);
        return super.getImageDescriptor();
    }

}
