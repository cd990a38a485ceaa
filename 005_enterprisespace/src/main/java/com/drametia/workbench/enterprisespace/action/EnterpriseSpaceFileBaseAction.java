/*
 * Base JFace action for the enterprise space tree. It holds the viewer whose selection it reads
 * and the explorer it refreshes, and gives subclasses shared checks and file helpers. The shown
 * subclasses take the selection from getSelectFileModel, gate on hasAutority and projectIsOpen, do
 * their work, then call run() to refresh the tree. Local cache paths come from
 * EnterpriseSpaceFileUtil, and genSynFile writes a sync record that pairs a cached file with its
 * server id and update time.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceSynData;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;

public class EnterpriseSpaceFileBaseAction extends Action {

    protected Viewer viewer;

    /**
     * Explorer to refresh. It is null after the text-only constructors, and then run and
     * refreshAndLocate do nothing.
     */
    protected IEnterpriseSpaceExplor refresh;

    protected int APP_TYPE = 1;

    public EnterpriseSpaceFileBaseAction(Viewer viewer , IEnterpriseSpaceExplor refresh) {
        this.viewer = viewer;
        this.refresh = refresh;
    }

    public EnterpriseSpaceFileBaseAction(String text) {
        super(text);
    }

    public EnterpriseSpaceFileBaseAction(String text, ImageDescriptor image) {
        super(text, image);
    }

    public EnterpriseSpaceFileBaseAction(String text, int style) {
        super(text, style);
    }

    /**
     * 获得选中的工程模型
     * @return
     */
    public BaseSpaceModel getSelectFileModel(){
        // Returns null when there is no viewer, when the selection is not structured or is empty,
        // or when the first element is not a BaseSpaceModel. Only the first selected element is
        // used.
        if (viewer == null)
            return null;

        ISelection selection = viewer.getSelection();
        if (!(selection instanceof  StructuredSelection))
            return null;

        StructuredSelection curSel = (StructuredSelection)selection;
        if (curSel.isEmpty())
            return null;

        Object firstElement = curSel.getFirstElement();
        if (!(firstElement instanceof BaseSpaceModel))
            return null;

        return (BaseSpaceModel)firstElement;
    }

    @Override
    public void run() {
        if (refresh != null){
            // A null target refreshes without reselecting anything; refreshAndLocate passes a
            // model to reselect.
            refresh.refresh(null);
        }
    }

    /**
     * 刷新 并 定位到 选中的文件上
     * @param selFile
     */
    public void refreshAndLocate(BaseSpaceModel selFile) {
        if (refresh != null){
            refresh.refresh(selFile);
        }
    }

    public void openInfomation(String title , String msg){
         Dialog.inform(viewer.getControl().getShell(), title, msg);
    }

    public boolean openConfirm(String msg) {
        return Dialog.isConfirmed(viewer.getControl().getShell(),"",msg);
    }

    private IMoleSupportService getSupportService(){
       return (IMoleSupportService) ServiceFactory.createService(IMoleSupportService.class);
    }

    public  void deleteLocalFile(EnterpriseSpaceFileModel selectFileModel) {

        // A folder is removed whole from its local path, with no recycle step and no .syn cleanup.
        if (selectFileModel.isFolder()){
            File localFile = getLocalSpaceFile(selectFileModel);
            FileUtil.deleteFolder(localFile);
            return;
        }

        // A file is located under the space temp root plus its parent path. With root T, parent
        // path p/q and name a.x, T/p/q/a.x goes to fileDelete2Recycle and T/p/q/a.x.syn is deleted
        // outright if it exists.
        String spaceTZTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();

        String parentPath = getPath(selectFileModel.getParent());

        File parentDir = new File(spaceTZTmpPath,parentPath);
        File file = new File(parentDir,selectFileModel.getName());
        getSupportService().fileDelete2Recycle(file.getPath());

        file = new File(parentDir,selectFileModel.getName()+".syn");

        if (file.exists() && file.isFile())
            file.delete();
    }

    /**
     * 此方法仅仅是 相对于 工程对应的文件 或者 文件夹
     * @param yunModel
     */
    public void genSynFile(EnterpriseSpaceFileModel yunModel) {
        // Nothing is written for a null model or when the cached file does not exist.
        // getUpdateTime must be non-null.
        if (yunModel == null)
            return;

        File file = getLocalSpaceFile(yunModel);

        if (file.exists()) {
            EnterpriseSpaceSynData hmSynData = new EnterpriseSpaceSynData();
            hmSynData.setId(yunModel.getId());
            hmSynData.setName(yunModel.getName());
            // sTime holds the server update time and cTime the cache file's modification time,
            // both in epoch milliseconds.
            hmSynData.setsTime(yunModel.getUpdateTime().getTime());
            hmSynData.setcTime(file.lastModified());

            EnterpriseSpaceSynData.save(EnterpriseSpaceSynData.buildSynFilePath(EnterpriseSpaceFileUtil.getPath(yunModel.getParent()), yunModel.getName()), hmSynData);
        }
    }

    protected String getPath(BaseSpaceModel model) {
        return EnterpriseSpaceFileUtil.getPath(model);
    }

    public File getLocalSpaceFile(BaseSpaceModel model){
        return EnterpriseSpaceFileUtil.getLocalEnterpriseSpaceFile(model);
    }

    /**
     * 如果是企业空间的情况下，找到选定文件的最后一个 联网文件夹
     * @param selectFileModel
     * @return
     */
    public String getLastParentFolderId(BaseSpaceModel selectFileModel){
        // A networked folder or project returns its own id. Otherwise the walk skips local-only
        // ancestors: a file inside local folder L under networked folder N yields N's id.
        if ((selectFileModel.isFolder() || selectFileModel.isProject()) && !selectFileModel.isLocal()){
            return selectFileModel.getId();
        }else{
            BaseSpaceModel parent = selectFileModel.getParent();
            while ( parent != null && parent.isLocal()){
                parent = parent.getParent();
            }
            return parent.getId();
        }
    }


    /**
     * Joins the names of local-only ancestors from the top down, each followed by a slash, and
     * stops at the first networked or unnamed ancestor. A file in local b, inside local a, inside
     * networked c gives a/b/. A null model gives an empty string.
     */
    public String getNewFolderPath(EnterpriseSpaceFileModel selectFileModel) {
        String result = "";
        if (selectFileModel == null)
            return result;

        BaseSpaceModel model = new BaseSpaceModel();

        model = selectFileModel.getParent();
        while( model != null){
            if (StringUtil.isEmpty(model.getName()))
                break;

            if (!model.isLocal())
                break;

            result = model.getName()+"/"+result;
            model = model.getParent();
        }

        return result;
    }

    /**
     * 获取选中文件所属的工程模型
     * @param selectFileModel
     * @return
     */
    public BaseSpaceModel getProjectModel(BaseSpaceModel selectFileModel) {
        // Returns the first top-level root item whose id equals the selection's project id, or
        // null when there is no match or no items.
        List<BaseSpaceModel> items = OrbServiceManager.getRootModel().getItems();
        if(CollectionUtil.isEmpty(items))
            return null;
        String projectId = selectFileModel.getProjectId();

        for(BaseSpaceModel model : items){
            if (StringUtil.sameStr(projectId,model.getId())){
                return model;
            }
        }
        return null;
    }

    /**
     * Walks parentPath segment by segment by name from projectModel, skipping empty segments; a
     * segment with no match restarts from projectModel. For p/q and a.x, it returns child a.x of q
     * under p, or null.
     */
    public EnterpriseSpaceFileModel find(BaseSpaceModel projectModel, String parentPath , String fileName) {
        String[] split = parentPath.split("/");
        BaseSpaceModel parent = projectModel;
        for (int i = 0 ; i < split.length ; i++){
            if (!StringUtil.isEmpty(split[i])){
                parent = findByName(parent.getItems(),split[i]);
                if (parent == null)
                    parent = projectModel;
            }
        }

        return parent == null ? null : findByName(parent.getItems() ,fileName);
    }

    /**
     * Returns the first item whose name matches, cast to EnterpriseSpaceFileModel, so matching
     * items must be of that type. Returns null for an empty list or no match.
     */
    private  EnterpriseSpaceFileModel findByName(List<BaseSpaceModel> items, String fileName) {
        if (CollectionUtil.isEmpty(items))
            return null;

        EnterpriseSpaceFileModel result = null;
        for (BaseSpaceModel baseSpaceModel: items){
            if (StringUtil.sameStr(baseSpaceModel.getName(),fileName)){
                result = (EnterpriseSpaceFileModel)baseSpaceModel;
                break;
            }
        }

        return result;
    }

    protected boolean projectIsOpen(BaseSpaceModel selectFileModel,  String note) {
        File file = getLocalSpaceFile(selectFileModel);
        return projectIsOpenByFile(file, note);
    }

    /**
     * Returns true after telling the user, so callers just return. An empty note falls back to a
     * default title.
     */
    protected boolean projectIsOpenByFile( File file , String note) {
        boolean hasFileOpen = WindowsExplorerUtil.hasFileOpen(file , APP_TYPE);
        if (hasFileOpen) {
            openInfomation(StringUtil.isEmpty(note) ? "提示": note, "文件已打开，请先关闭工程。");
            return true;
        }
        return false;
    }

    /**
     * True only if the server's authority codes for this project and folder include the needed
     * one. A null list, a missing code or an HTTP error each show a notification and return false.
     */
    protected boolean hasAutority(String projectId ,String folderId, AuthorityType needAuthority){
        try {
            List<String> auths = OrbServiceManager.
                    getUserFolderAuthority(projectId, folderId);
            if (auths != null && auths.contains(needAuthority.getCode())) {
                return true;
            } else {
                Notifier.notify(
                        ShellUtils.getActiveShell(),
                        NotificationType.INFO,
                        "错误消息",
                        new StringBuilder("没有").append(needAuthority.getDesc()).toString());
                return false;
            }
        } catch (HttpRuntimeException e) {
            Notifier.notify(
                    ShellUtils.getActiveShell(),
                    NotificationType.INFO,
                    "错误消息",
                    e.getDescription());
            return false;
        }
    }

}
