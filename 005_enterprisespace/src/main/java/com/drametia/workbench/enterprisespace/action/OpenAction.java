/*
 * Opens the selected space item. A folder becomes the explorer's input, and a project file is
 * opened from the local copy or downloaded first. For a file, run checks edit permission,
 * refreshes and selects the node, and fetches the model again from the server. If the server has
 * no copy, it opens any local file and then runs the inherited download action. If the server has
 * a copy, it syncs that copy without a second lookup, then opens the local file, asks about local
 * edits, or downloads; afterDownLoad opens the downloaded file.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.AuthorityType;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.ChoiceItem;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class OpenAction extends DownloadEnterpriseSpaceMqdAction{
	protected int APP_TYPE = 1;

	public OpenAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
	}

	@Override
	public void run() {
		final BaseSpaceModel selectedModel = getSelectFileModel();
		// A selection that is not a file model is ignored without any message.
		if(!(selectedModel instanceof EnterpriseSpaceFileModel)) return;
		EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel) selectedModel;
		// Folders are opened without a permission check.
		if(selectFileModel.isFolder()){
			openFolder(selectFileModel);
			return ;
		}
		if(!hasAutority(selectFileModel.getProjectId(), getLastParentFolderId(selectFileModel),AuthorityType.EDIT_FOLDER))return;
		File file = getLocalSpaceFile(selectFileModel);
		//选中节点并刷新
		refreshAndLocate(selectFileModel);
		// refetchYunFileMolde also returns null for local models, so local items and items missing
		// on the server both take the next branch.
		EnterpriseSpaceFileModel yunfile = EnterpriseSpaceFileUtil.refetchYunFileMolde(selectFileModel);

		if(yunfile == null)
		{
			if(file.exists()){
				WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
			}
			super.run();
			return;
		}
		// syn is false, so the fetched model is compared with the local copy without a second
		// server lookup.
		selectFileModel = EnterpriseSpaceFileUtil.synLocal(yunfile, false);
		if(file.exists()){
			doProcessLocalFile(file,selectFileModel);
		}else{
			doDownLoadYunFile(selectFileModel, file.getPath());
		}
	}

	/**
	 * An unmodified local copy opens directly. Otherwise the user chooses: 0 opens the local copy,
	 * 1 downloads again over the local path, and 2 or any other result leaves everything
	 * untouched.
	 */
	private void doProcessLocalFile(File file,
			EnterpriseSpaceFileModel yunFileModel) {
		if(!yunFileModel.isLocalModify()){//本地文件没有修改，直接打开
			WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
			return;
		}
		int choice = Dialog.choice(viewer.getControl().getShell(), "本地已修改工程文件，您希望如何处理本地修改的工程文件?", "", 0,
				new ChoiceItem[] {
					      new ChoiceItem("打开本地工程", "直接打开本地工程文件。"),
					      new ChoiceItem("重新下载", "重新从示例云服务器下载工程文件。\n(注意：本地修改过的文件将被删除。)"),
					      new ChoiceItem("取消", "再考虑下。")
					    }
		);
		switch (choice) {
		case 0:
			WorkTZManager.getManager().openProject(viewer.getControl().getShell(), file.getPath());
			break;
		case 1:
			 doDownLoadYunFile(yunFileModel,file.getPath());
			break;
		default:
            break;
		}
	}

	/**
	 * The explorer's content and the folder tree's selection are both set to the folder, which
	 * keeps the two views in step.
	 */
	public void openFolder(EnterpriseSpaceFileModel selectFileModel) {
		refresh.getExplorerViewr().setInput(selectFileModel);
		refresh.getTrvFolder().setSelection(new StructuredSelection(selectFileModel));
	}

	@Override
	public String getText() {
		return "打开(&O)";
	}

	/**
	 * asyncExec queues the open on the display thread, so this callback may be invoked from any
	 * thread.
	 */
	@Override
	public void afterDownLoad(final String fileName) {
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
		if(dirImage != null){
			return ImageDescriptor.createFromImage(dirImage);
		}else
			return super.getImageDescriptor();
	}

}
