/*
 * Action that deletes the selected cloud file or folder. Before asking the server, it checks four
 * things in order: the selection is a file model, the user holds folder edit rights, the cached
 * copy is not open, and the user confirms. Each later step then runs only if the one before it
 * succeeds, and the action ends by refreshing the tree through the base run().
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.graphics.Image;

public class DeleteAction extends EnterpriseSpaceFileBaseAction {

    public DeleteAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
        super(viewer, refresh);
    }

    public void run() {
        BaseSpaceModel selectModel = getSelectFileModel();
        if (!(selectModel instanceof EnterpriseSpaceFileModel)) {
            WorkbenchDialogAssistant.openInfomation("请选择要删除的文件夹或者文件");
            return;
        }
        // Rights are checked against the id from getLastParentFolderId. That is the selection
        // itself if it is a networked folder or project, and otherwise its nearest networked
        // ancestor. hasAutority has already notified the user when it returns false.
        if (!hasAutority(selectModel.getProjectId(), getLastParentFolderId(selectModel),AuthorityType.EDIT_FOLDER)) {
            return;
        }
        EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel) selectModel;
        // An open cached copy stops the action before any server call. projectIsOpen has already
        // informed the user.
        if (projectIsOpen(selectFileModel, "删除文件夹/文件")) {
            return;
        }
        StringBuilder tipsb = new StringBuilder("是否删除")
                .append((selectFileModel.isFolder() ? "文件夹：" : "文件："))
                .append(selectFileModel.getName())
                .append("\n<color=255,0,0>(注意：删除文件夹或者文件会同步删除本地缓存。)</color>");
        // Declining leaves the server, the cache and the tree untouched, with no refresh.
        if (!openConfirm(tipsb.toString())) {
            return;
        }
        // Local-only entries never call the server. A false result from the server only
        // refreshes, leaving the local cache in place. An HTTP error only notifies and refreshes, leaving the
        // local cache in place.
        if (!selectFileModel.isLocal()) {
            try {
                if (!OrbServiceManager
                        .deleteFileOrFolder(selectFileModel)) {
                    super.run();
                    return;
                }
            } catch (HttpRuntimeException e) {
                Notifier.notify(
                        ShellUtils.getActiveShell(),
                        NotificationType.INFO,
                        "错误消息",
                        e.getDescription());
                super.run();
                return;
            }
        }

        // Reached only for local entries or after the server call returns true. The cached
        // copy is removed, as the confirmation text warns.
        deleteLocalFile(selectFileModel);

        // Passes null to the explorer, so the tree refreshes without reselecting anything.
        super.run();
    }

    /**
     * The &D makes D the menu mnemonic.
     */
    public String getText() {
        return "删除(&D)";
    }

    /**
     * Uses the bundled icon when ImageUtil finds it, else the Action default.
     */
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getImage("删除.png");

        if(dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        } else {
            return super.getImageDescriptor();
        }
    }

}
