/*
 * Creates a sub-folder under the selected folder or project, either on local disk or on the
 * server. run checks the selection and edit permission and makes sure the local directory exists.
 * It then asks for a name in a dialog that rejects blank names, illegal characters and names
 * already present. createFolder decides between the local and server paths, and each path ends by
 * calling the inherited run.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.graphics.Image;

public class NewFolderAction extends EnterpriseSpaceFileBaseAction {


    public NewFolderAction(Viewer viewer,
            IEnterpriseSpaceExplor refresh) {
        super(viewer, refresh);
    }
    @Override
    public void run() {
        final BaseSpaceModel selectFileModel = getSelectFileModel();
        if (selectFileModel == null) {
            openInfomation("新建文件夹", "请选择需要创建文件夹的目录。");
            return;
        }
        //选择的是根目录，或不是文件夹和项目，则返回。
        if ((selectFileModel instanceof EnterpriseSpaceFileRootModel)
                || (!selectFileModel.isFolder() && !selectFileModel
                        .isProject())) {
             openInfomation("新建文件夹", "请选择需要创建文件夹的目录。");
             return;
        }
        // Permission is checked against the project id and the id from getLastParentFolderId. A
        // refusal ends the action here without a message from this class.
        if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel),AuthorityType.EDIT_FOLDER))return;
        String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
        String dirPath = EnterpriseSpaceFileUtil.getPath(selectFileModel);
        final File file = new File(spaceTmpPath + File.separator + dirPath);
        // Only local selections are checked on disk. A missing directory is created only for a
        // project; for a folder the action ends with a message. mkdir creates a single level.
        if(selectFileModel.isLocal() && (!file.exists() || !file.isDirectory())){
            if(!selectFileModel.isProject()){
                DialogAssistant.openInfomation("父级文件夹不存在！");
                return;
            }
            file.mkdir();
        }
        // Names are read once from local disk, before the dialog opens. A missing directory yields
        // an empty list, so duplicates are caught only against local directories.
        final List<String> childNames = getChildFileNames(file);
        InputDialog newNameDialog = new InputDialog(null, "新建文件夹", "请输入文件夹名称", "", new IInputValidator() {
            @Override
            public String isValid(String newText) {

                if (StringUtil.isEmpty(newText.trim())) {
                    return "文件夹名称不能为空。";
                }
                // The validator checks in this order: blank, illegal character, duplicate. The
                // character check sees the raw text, while the blank and duplicate checks trim it
                // first.
                if (!checkFileNameLegality(newText)) {// 文件夹名称包含非法字符
                    return "文件夹名称包含非法字符(\\/:*?\"<>|)。";
                }
                if(childNames.contains(newText.trim())){
                    return "存在同名的文件夹，请重新命名";
                }
                return null;
            }
        }) {};
        if (newNameDialog.open() != Window.OK) {
            return;
        }
        // The value is trimmed again, so surrounding spaces never reach the folder name.
        String folderName = newNameDialog.getValue().trim();
        if(StringUtil.isEmpty(folderName)) return ;
        createFolder(selectFileModel,folderName);
    }

    /**
     * Returns false at the first character found in the set \ / : * ? " < > |, and true otherwise,
     * including for an empty name. Example: "a:b" stops at index 1 with false.
     */
    public static boolean checkFileNameLegality(String fileName){
        boolean result = true;
        for (int i = 0; i <= fileName.length() - 1; i++) {
            char c = fileName.charAt(i);
            if(String.valueOf(c).matches("[\\\\/:*?\"<>|]")){
                result = false;
                break ;
            }
        }
        return result;
    }

    /**
     * Collects the names of subdirectories only; files are ignored. A missing or empty directory
     * gives an empty list.
     */
    private List<String> getChildFileNames(File parentFile) {
        List<String> names = new ArrayList<String>();
        File[] Files = parentFile.listFiles();
        if(CollectionUtil.isEmpty(Files))return names;
        for (File file : Files) {
            if(file.isDirectory()){
                names.add(file.getName());
            }
        }
        return names;
    }

    /**
     * Only an EnterpriseSpaceFileModel marked local is created on disk. Every other model goes to
     * the server through newFolder. The inherited run follows only when the server reports
     * success. An HttpRuntimeException shows its description in an info notification.
     */
    public void createFolder(BaseSpaceModel selectFileModel, String folderName) {
        if(selectFileModel instanceof EnterpriseSpaceFileModel){
            EnterpriseSpaceFileModel enterpriseSpaceFileModel = (EnterpriseSpaceFileModel) selectFileModel;
            if(enterpriseSpaceFileModel.isLocal()){
                createLocalFolder(selectFileModel,folderName);
                return;
            }
        }
        try {
			if(OrbServiceManager.newFolder(selectFileModel.getProjectId(),selectFileModel.getId(),folderName)){
			    super.run();
			}
		} catch (HttpRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO,
    				"错误消息", e.getDescription());
		}
    }

    /**
     * The path is tmp + separator + parent path + separator + name. mkdir creates only the last
     * level, so it relies on run having made sure the parent exists. The inherited run follows
     * whatever mkdir returned.
     */
    private void createLocalFolder(BaseSpaceModel selectFileModel,String folderName) {
        String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
        String dirPath = EnterpriseSpaceFileUtil.getPath(selectFileModel);
        final File file = new File(spaceTmpPath + File.separator + dirPath + File.separator + folderName);
        if(!file.isDirectory() || !file.exists()){
           file.mkdir();
        }
        super.run();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        Image dirImage = ImageUtil.getDirectoryImage();
        if (dirImage != null) {
            return ImageDescriptor.createFromImage(dirImage);
        } else {
            return super.getImageDescriptor();
        }
    }
    @Override
    public String getText() {
        return "新建文件夹";
    }
}
