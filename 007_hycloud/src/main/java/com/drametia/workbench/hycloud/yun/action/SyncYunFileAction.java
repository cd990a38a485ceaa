/*
 * Synchronises the selected cloud entry with its local working copy. Folders are handed to
 * NewFolderAction.createFolder, and a file with no local copy only refreshes the view. A file that
 * is local-only or modified locally is uploaded in a ProgressPannel task, which writes its sync
 * data and refreshes on the UI thread. Any other file gets an immediate success notice and a
 * refresh.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SyncYunFileAction extends HyFileBaseAction {

	public SyncYunFileAction(Viewer viewer, IHmYunExplor refresh) {
		super(viewer, refresh);
	}

	public void run() {
		HyCloudFileModel selectFileModel = getSelectFileModel();
		if (selectFileModel == null) {
			WorkbenchDialogAssistant.openInfomation("请选择要同步工程的文件夹/工程文件");
			return;
		}
		if (selectFileModel.getIsFolder()) {
			NewFolderAction newFolderAction = new NewFolderAction(viewer,
					refresh);
			newFolderAction.createFolder(selectFileModel.getParent(),
					selectFileModel.getName());
			return;
		}

		File localHyCldFile = getLocalHyCldFile(selectFileModel);
		if (!localHyCldFile.exists()) {
			super.run();
			return;
		}
		// The model is replaced by the result of synLocal, so the local-only and modified flags
		// checked next come from that call; a null result falls into the success branch.
		selectFileModel = HmYunFileUtil.synLocal(selectFileModel, true);

		if (selectFileModel != null
				&& (selectFileModel.isLocal() || selectFileModel
						.isLocalModify())) {

			String path = selectFileModel.getPath();
			// The cloud path is passed to the upload with forward slashes.
			path = exchangePath(path);
			uploadLoadWithProgressDialog(localHyCldFile.getPath(), path);
		} else {
			Notifier.notify(ShellUtils.getActiveShell(),
					NotificationType.INFO, "同步工程", "同步工程成功。");
			super.run();
		}
	}

	

	/**
	 * Replaces each backslash with a forward slash; "a\b\c" becomes "a/b/c". Null is returned
	 * unchanged.
	 */
	private String exchangePath(String path) {
		if (path != null) {
			path = path.replaceAll("\\\\", "/");
		}
		return path;
	}

	private void uploadLoadWithProgressDialog(final String fileName,
			final String path) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell,
				"同步中……", "同步文件成功") {
			private HyCloudFileModel model;

			// Uploads the file and looks up the resulting resource by id. Sync data is written
			// only when the lookup succeeds, and a null result at either step adds a failure
			// message instead.
			public void doTask() {
				try {
					model = HyCloudUtil.uploadFile(fileName, path);
					if (model == null) {
						addMsg("同步文件失败");
						return;
					}
					HyCloudFileModel fileModel =HmYunFileManager.getManager().findResourceByID(model.getId(),
							model.getIsFolder());
					if (fileModel != null) {
						genSynFile(fileModel);

						// SyncYunFileAction.super.run reaches the base action's run from inside
						// the anonymous class; asyncExec runs it on the UI thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								SyncYunFileAction.super.run();
							}
						});
					} else {
						addMsg("同步文件失败");
						return;
					}
				} catch (HyCloudRuntimeException e) {
					addMsg(e.getDescription());
				}

			}

			// The success notification is posted on the UI thread through asyncExec.
			public void afterTask() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Notifier.notify(ShellUtils.getActiveShell(),
								NotificationType.INFO, "同步工程", "同步工程成功。");
					}
				});
			}
		};

	}

	public String getWorkCatalog() {
		return WorkTZManager.getManager().getWorkAreaPath();
	}

	public String getText() {
		return "同步";
	}

	public ImageDescriptor getImageDescriptor() {
		Image dirImage = ImageUtil.getImage("sync.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}

}
