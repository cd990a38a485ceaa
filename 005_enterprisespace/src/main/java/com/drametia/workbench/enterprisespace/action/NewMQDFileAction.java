/*
 * Starts the new-project wizard with a target directory inside the local copy of the selected
 * folder or project. It first applies the same selection and edit-permission checks as folder
 * creation. It then creates the local directory if missing and hands its path and APP_TYPE to
 * NewProjectAction.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;
import com.drametia.workbench.project.action.NewProjectAction;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class NewMQDFileAction extends EnterpriseSpaceFileBaseAction{

    /**
     * Passed unchanged to NewProjectAction. Because the field is static and not final, all
     * instances share it.
     */
    private static int APP_TYPE = 1;
    public NewMQDFileAction(Viewer viewerParam,
			IEnterpriseSpaceExplor refreshParam) {
		super(viewerParam, refreshParam);
	}

	@Override
	public void run() {
		BaseSpaceModel selectFileModel = getSelectFileModel();
		if (selectFileModel == null) {
			openInfomation("新建工程", "请选择需要创建工程的文件夹或项目。");
			return;
		}
		//选择的是根目录，或不是文件夹和项目，则返回。
		if ((selectFileModel instanceof EnterpriseSpaceFileRootModel) || (!selectFileModel.isFolder() && !selectFileModel.isProject())) {
			 openInfomation("新建工程", "请选择需要创建工程的文件夹或项目。");
			 return;
		}
		if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel),AuthorityType.EDIT_FOLDER)) return;
		// mkdirs creates every missing level of the path, unlike the single-level mkdir used when
		// creating folders.
		File file = getLocalSpaceFile(selectFileModel);
		if(!file.exists()){
			file.mkdirs();
		}
		new NewProjectAction(APP_TYPE,file.getPath()).run();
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
	    } else {
	        return super.getImageDescriptor();
	    }
	}
}
