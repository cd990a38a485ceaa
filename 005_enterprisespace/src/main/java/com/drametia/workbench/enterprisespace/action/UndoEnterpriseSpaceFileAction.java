/*
 * Discards local changes to a selected file. Empty and folder selections are rejected, EDIT_FOLDER
 * authority is checked, and the action stops if the file is open. After the user confirms, the
 * local copy is removed with deleteLocalFile and the base action's run follows.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class UndoEnterpriseSpaceFileAction extends EnterpriseSpaceFileBaseAction {

	public UndoEnterpriseSpaceFileAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
	}

	@Override
	public void run() {
		EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel) getSelectFileModel();
		if (selectFileModel == null) {
			openInfomation("取消修改", "请选择需要取消修改的文件。");
			return;
		}
		// A folder gets the same message as an empty selection, because only single files can be
		// reverted.
		if (selectFileModel.isFolder()) {
			openInfomation("取消修改", "请选择需要取消修改的文件。");
			return;
		}
		if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel), AuthorityType.EDIT_FOLDER)) {
			return;
		}
		// A true result means the file is open, and nothing is deleted.
		if(projectIsOpen(selectFileModel, "取消修改")) {
			return;
		}
		boolean openConfirm = openConfirm("取消修改将删除本地修改的文件，是否继续？");
		// If the user declines, both the local file and the view stay untouched.
		if (openConfirm) {
			deleteLocalFile(selectFileModel);
			super.run();
		}
	}

	@Override
	public String getText() {
		return "取消修改";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		Image dirImage = ImageUtil.getImage("undo16.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}
}
