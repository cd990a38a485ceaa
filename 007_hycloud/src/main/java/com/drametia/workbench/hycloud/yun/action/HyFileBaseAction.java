/*
 * Base JFace action for the cloud explorer. It reads the first selected cloud file model from the
 * viewer, refreshes the explorer through IHmYunExplor, shows dialogs on the viewer's shell, and
 * manages the local cache copy and its .syn record. Subclasses call run to refresh after their
 * work and use projectIsOpen before touching cache files.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.hycloud.breadcrumb.HmSynData;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;

public class HyFileBaseAction extends Action {
    /**
     * Null when built with the text-only constructors; then getSelectFileModel returns null, and
     * the dialog helpers need it set.
     */
    protected Viewer viewer;
    protected IHmYunExplor refresh;
    /**
     * Application type passed to WindowsExplorerUtil.hasFileOpen when checking whether a file is
     * open.
     */
    protected int APP_TYPE = 1;

    public HyFileBaseAction(Viewer viewer, IHmYunExplor refresh) {
        this.viewer = viewer;
        this.refresh = refresh;
    }

    public HyFileBaseAction(String text) {
        super(text);
    }

    public HyFileBaseAction(String text, ImageDescriptor image) {
        super(text, image);
    }

    public HyFileBaseAction(String text, int style) {
        super(text, style);
    }

    /**
     * Returns null when there is no viewer, when the selection is not structured or is empty, or
     * when the first element is not a cloud file model. In a multi-selection only the first
     * element counts.
     */
    public HyCloudFileModel getSelectFileModel() {
        if (viewer == null) {
            return null;
        }
        ISelection selection = viewer.getSelection();
        if (!(selection instanceof StructuredSelection)) {
            return null;
        }
        StructuredSelection curSel = (StructuredSelection) selection;
        if (curSel.isEmpty()) {
            return null;
        }
        Object firstElement = curSel.getFirstElement();
        if (!(firstElement instanceof HyCloudFileModel)) {
            return null;
        }
        return (HyCloudFileModel) firstElement;
    }

    @Override
    public void run() {
        // Passing null refreshes without selecting an item; refreshAndLocate passes the item to
        // locate instead.
        if (refresh != null) {
            refresh.refresh(null);
        }
    }

    public void refreshAndLocate(HyCloudFileModel selFile) {
        if (refresh != null) {
            refresh.refresh(selFile);
        }
    }

    public void openInfomation(String title, String msg) {
        Dialog.inform(viewer.getControl().getShell(), title, msg);
    }

    public boolean openConfirm(String msg) {
        return Dialog.isConfirmed(viewer.getControl().getShell(), "", msg);
    }

    private IMoleSupportService getSupportService() {
        return ServiceFactory.createService(IMoleSupportService.class);
    }

    public void deleteLocalFile(HyCloudFileModel selectFileModel) {
        // A folder's whole cache directory is deleted. A single file is sent to the recycle bin
        // through the support service, and its .syn record is removed.
        if (selectFileModel.getIsFolder()) {
            File localHyCldFile = getLocalHyCldFile(selectFileModel);
            FileUtil.deleteFolder(localHyCldFile);
        } else {
            String yunTZTmpPath = WorkTZManager.getManager().getYunTZTmpPath();
            String parentPath = getPath(selectFileModel);
            // Same location as getLocalHyCldFile, but built without creating the directory.
            File parentDir = new File(yunTZTmpPath, parentPath);
            File file = new File(parentDir, selectFileModel.getName());
            HyLogUtil.logInfo("删除的路径:" + file.getPath());
            getSupportService().fileDelete2Recycle(file.getPath());
            file = new File(parentDir, selectFileModel.getName() + ".syn");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    // 生成同步文件
    public void genSynFile(HyCloudFileModel hyCldModel) {
        File file = getLocalHyCldFile(hyCldModel);
        // Written only when the cache file exists. It stores the server id, the server
        // modification time and the cache file's last-modified time.
        if (file.exists()) {
            HmSynData hmSynData = new HmSynData();
            hmSynData.setId(hyCldModel.getId());
            hmSynData.setsTime(hyCldModel.getModifyDate().getTime());
            hmSynData.setcTime(file.lastModified());
            HmSynData.save(HmSynData.buildSynFilePath(hyCldModel.getPath(), hyCldModel.getName()), hmSynData);
        }
    }

    protected String getPath(HyCloudFileModel model) {
        return HmYunFileUtil.getPath(model);
    }

    public File getLocalHyCldFile(HyCloudFileModel hyCldModel) {
        return HmYunFileUtil.getLocalHyCldFile(hyCldModel);
    }

    protected boolean projectIsOpen(HyCloudFileModel selectFileModel, String note) {
        File file = getLocalHyCldFile(selectFileModel);
        return projectIsOpenByFile(file, note);
    }

    protected boolean projectIsOpenByFile(File file, String note) {
        // A file counts as open if it is locked or reported open by the application; the user is
        // told, and true is returned so that callers abort.
        boolean hasFileOpen = FileUtil.isFileLock(file) || WindowsExplorerUtil.hasFileOpen(file, APP_TYPE);
        if (hasFileOpen) {
            openInfomation(StringUtil.isEmpty(note) ? "提示" : note, "文件已打开，请先关闭工程。");
            return true;
        }
        return false;
    }
}
