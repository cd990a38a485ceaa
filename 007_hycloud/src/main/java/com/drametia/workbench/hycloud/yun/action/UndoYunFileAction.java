/*
 * Discards local edits to a selected cloud file. It refuses an empty or folder selection with an
 * information dialog, asks for confirmation, deletes the local copy through the inherited
 * deleteLocalFile and then hands over to the inherited run.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class UndoYunFileAction extends HyFileBaseAction {

	public UndoYunFileAction(Viewer viewer, IHmYunExplor refresh) {
		super(viewer, refresh);
	}

	public void run() {
		HyCloudFileModel selectFileModel = getSelectFileModel();
		if (selectFileModel == null) {
			WorkbenchDialogAssistant.openInfomation("请选择需要取消修改的文件");
			return;
		}
		
		// Folders get the same message as an empty selection, so only a single file can have its
		// changes undone.
		if (selectFileModel.getIsFolder()) {
			WorkbenchDialogAssistant.openInfomation("请选择需要取消修改的文件");
			return;
		}
		boolean openConfirm = openConfirm("取消修改将删除本地修改的文件，是否继续？");
		if (openConfirm) {
			// The local copy is removed before the inherited run, so that run already sees it
			// gone; declining the confirmation leaves everything as it was.
			deleteLocalFile(selectFileModel);
			super.run();
		}
	}

	public String getText() {
		return "取消修改";
	}

	public ImageDescriptor getImageDescriptor() {
		Image dirImage = ImageUtil.getImage("undo16.png");
		// When the icon cannot be loaded, the inherited descriptor is used instead.
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}
}
