/*
 * Uploads a local project file into the selected cloud folder. run checks that a folder is
 * selected and lets the user pick a file from the work area, then passes it to doUploadFile.
 * doUploadFile stops if a matching local copy is open, then looks for a same-named resource in
 * that folder and asks before replacing it. The upload runs inside a ProgressPannel whose task
 * uploads the file, copies it to the model's local location, writes a sync file and refreshes the
 * tree on the UI thread.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class UploadYunFileAction extends HyFileBaseAction {

	public UploadYunFileAction(Viewer viewer, IHmYunExplor refresh) {
		super(viewer, refresh);
	}

	public void run() {
		HyCloudFileModel fileModel = getSelectFileModel();
		if (fileModel == null) {
			WorkbenchDialogAssistant.openInfomation("请选择需要上传文件的文件夹");
			return;
		}
		// An upload needs a target folder, so selecting a file gets the same message as selecting
		// nothing.
		if (!fileModel.getIsFolder()) {
			WorkbenchDialogAssistant.openInfomation("请选择需要上传文件的文件夹");
			return;
		}
		String uploadPrjLocalPath = selectUploadPath();
		// Null here means the file dialog was cancelled.
		if (uploadPrjLocalPath == null || uploadPrjLocalPath.trim().isEmpty()) {
			return;
		}
		doUploadFile(fileModel, uploadPrjLocalPath);
	}

	private void doUploadFile(HyCloudFileModel selectModel, String uploadPrjLocalPath) {
		File fileLocal = new File(uploadPrjLocalPath);
		// Checks the copy that would already sit in the per-user cloud temp folder under the
		// selected folder's path; if that copy is open, nothing is uploaded.
		if (localFileIsLock(selectModel, fileLocal)) {
			return;
		}
		String fileName = fileLocal.getName();
		String path = getPath(selectModel);
		path = exchangePath(path);
		// 上传前判断本地工程是否打开（两种上传情景：1、工作目录直接有同名工程要上传；2、海迈云同目录有同名工程要上传）
		if (projectIsOpenByFile(fileLocal, "上传文件")) {
			return;
		}
		
		// The lookup is by file name inside the selected folder's ID, so a file with the same name
		// decides whether this is a new upload or a replacement.
		HyCloudFileModel prjCldModel = HmYunFileManager.getManager().findResourceByName(selectModel.getId(), fileName);
		if (prjCldModel == null) {
			// 海迈云没有同名工程，上传本地工程到海迈云
			uploadLoacalFile(uploadPrjLocalPath, path);
		} else {
			File prjCldFile = new File(prjCldModel.getPath());
			HyLogUtil.logInfo(prjCldModel.getPath());
			// The existing resource's own path is checked as a local file too, so an open copy
			// there also blocks the upload.
			if (projectIsOpenByFile(prjCldFile, "上传文件")) {
				return;
			}
			
			// 海迈云存在同名工程
			// 标记海迈云同名工程所在文件夹
			prjCldModel.setParent(selectModel);
			// 初始化海迈云同名工程本地状态
			HyCloudFileModel synLocal = HmYunFileUtil.synLocal(prjCldModel, false);
			// Both branches upload through the same progress dialog; they differ only in the
			// wording of the confirmation and in who may cancel.
			if (!synLocal.isLocalModify()) {
				// 本地同名工程未修改，用本地工程替换海迈云同名工程(覆盖工程)
				boolean coverData = openConfirm("海迈云发现同名工程文件，是否要替换掉海迈云上的工程文件？");
				if (coverData) {
					uploadLoacalFile(uploadPrjLocalPath, path);
				}
			} else {
				// 本地同名工程已修改，用本地工程替换海迈云同名工程(覆盖工程)
				boolean coverData = openConfirm("本地存在已修改的工程文件,是否删除修改过的文件并上传？");
				if (!coverData) {
					return;
				} else {
					uploadLoadWithProgressDialog(uploadPrjLocalPath, path);
				}
			}
		}
	}

	private boolean localFileIsLock(HyCloudFileModel selectModel, File fileLocal) {
		String yunTZTmpPath = WorkTZManager.getManager().getYunTZTmpPath();
		File localParentFile = FileUtil.build(yunTZTmpPath, getPath(selectModel));
		String fileName = fileLocal.getName();
		File localFile = new File(localParentFile, fileName);
		if (FileUtil.fileExist(localFile) && projectIsOpenByFile(localFile, "上传文件")) {
			return true;
		}
		return false;
	}

	private void uploadLoacalFile(String fileName, String path) {
		uploadLoadWithProgressDialog(fileName, path);
	}

	private String selectUploadPath() {
		String dirPath = getWorkCatalog();
		Shell shell = viewer.getControl().getShell();
		FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
		fileDialog.setText("选择文件");
		fileDialog.setFilterExtensions(new String[] { FileExtension.getFileFilter() });
		fileDialog.setFilterNames(new String[] { FileExtension.getFileFilterName() });
		// The dialog starts in the work area directory and open returns null when the user
		// cancels.
		fileDialog.setFilterPath(dirPath + File.separator);
		String fileName = fileDialog.open();
		return fileName;
	}

	private String exchangePath(String path) {
		if (path != null) {
			// replaceAll takes a regular expression, so the four source backslashes match one
			// backslash; for example a\b becomes a/b.
			path = path.replaceAll("\\\\", "/");
		}
		return path;
	}
	
	/**
	 * 上传工程文件
	 */
	private void uploadLoadWithProgressDialog(final String fileName, final String path) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell, "上传中……", "上传文件成功") {
			private HyCloudFileModel model;

			public void doTask() {
				try {
					model = HyCloudUtil.uploadFile(fileName, path);
					// A null result counts as a failure and skips the copy, the sync file and the
					// refresh.
					if (model == null) {
						addMsg("上传文件失败");
						return;
					}
					// Re-reads the uploaded resource from the manager by its returned ID, so the
					// copy and the sync file use the manager's model.
					HyCloudFileModel fileModel = HmYunFileManager.getManager().findResourceByID(model.getId(), model.getIsFolder());
					if (fileModel != null) {
						File fileLocal = new File(fileName);
						File fileCloud = getLocalHyCldFile(fileModel);
						// Copying is skipped when the chosen file already is the model's local
						// file, which would otherwise copy a file onto itself.
						if (!fileLocal.equals(fileCloud)) {
							FileUtil.fileCopy(fileName, fileCloud.getPath());
						}
						//上传后创建同步文件
						genSynFile(fileModel);
						// The refresh is posted with asyncExec so that it runs on the SWT UI
						// thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								UploadYunFileAction.super.refreshAndLocate(fileModel);
							}
						});
					} else {
						addMsg("上传文件失败");
					}
				} catch (HyCloudRuntimeException e) {
					HyLogUtil.logInfo(e.getDescription());
					addMsg("上传文件失败" + e.getDescription());
				}
			}

			// Posts the information notification on the UI thread once the task has finished.
			public void afterTask() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "提示信息", "上传成功!");
					}
				});
			}
		};
	}

	public String getWorkCatalog() {
		return WorkTZManager.getManager().getWorkAreaPath();
	}

	public String getText() {
		return "上传";

	}

	public ImageDescriptor getImageDescriptor() {
		Image dirImage = ImageUtil.getImage("上传.png");
		if (dirImage != null) {
			return ImageDescriptor.createFromImage(dirImage);
		}
		return super.getImageDescriptor();
	}
}
