/*
 * Renames the selected cloud-explorer file or folder to a name typed into an input dialog. run
 * checks the selection and, for files, looks for name clashes. It then sends purely local entries
 * to reNameLocalFile and cloud entries to renameYunFile. renameYunFile first calls
 * beforeRenameYunFile, which deals with files deleted on the cloud or modified locally. Local
 * copies are renamed by copying to the new path and removing the old one, never by an in-place
 * move. Successful paths end in the base action's run, which refresh() also wraps for the
 * background upload task.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;

import java.io.File;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.dialog.ChoiceItem;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 重命名
 * 
 */
public class RenameAction extends HyFileBaseAction {
	/**
	 * Suffix added to every non-folder name: names are edited without it, and it is appended again
	 * before any path is built or any lookup is made.
	 */
	private static final String MQD_SUFFIX = FileExtension.FILE_EXTENSION;

	/**
	 * 创建新的实例。
	 * 
	 * @param viewer
	 */
	public RenameAction(Viewer viewer, IHmYunExplor refresh) {
		super(viewer, refresh);
	}

	/**
	 * Prompts for the new name and picks the rename path. A null selection or an open project
	 * stops here with no dialog; cancelling the dialog changes nothing.
	 */
	public void run() {
		HyCloudFileModel selectFileModel = getSelectFileModel();
		if (selectFileModel == null) {
			WorkbenchDialogAssistant.openInfomation("请选择要重命名的文件或者文件夹");
			return;
		}
		if (projectIsOpen(selectFileModel, "重命名文件")) {
			return;
		}
		InputDialog newNameDialog = getRenameInputDialog(selectFileModel);
		if (newNameDialog.open() == InputDialog.OK) {
			// The validator already rejects blank or unchanged text, so a trimmed non-empty name
			// reaches this point.
			String newName = newNameDialog.getValue().trim();
			File localHyCldFile = getLocalHyCldFile(selectFileModel);

			// Folders skip the suffix handling and the duplicate check below; clashes for local
			// folders are caught later by reNameLocalFile.
			if (!selectFileModel.getIsFolder()) {
				if (newName.toLowerCase().endsWith(MQD_SUFFIX)) {
					// Strips four trailing characters when the user typed the suffix, so it is not
					// doubled when appended on the next line.
					newName = newName.substring(0, newName.length() - 4);
				}
				File newFile = new File(localHyCldFile.getParent(), newName
						+ MQD_SUFFIX);
				// The rename is refused if the manager already knows a same-named entry under the
				// same parent, or if the target file already exists on disk.
				if (!checkFileName(selectFileModel, newName)
						|| FileUtil.fileExist(newFile)) {
					WorkbenchDialogAssistant.openInfomation("存在相同名称的文件夹/文件");
					return;
				}

			}

			if (selectFileModel.isLocal()) {
				reNameLocalFile(selectFileModel, localHyCldFile, newName);
			} else {
				renameYunFile(selectFileModel, localHyCldFile, newName);
			}
		}
	}

	/**
	 * Returns true only when HmYunFileManager finds no resource with the suffixed name under the
	 * selection's parent. For example, renaming a file to "plan" looks up "plan" plus the suffix
	 * in the same folder.
	 */
	private boolean checkFileName(HyCloudFileModel selectFileModel,
			String newName) {
		String mName = newName.trim();
		if (!selectFileModel.getIsFolder()
				&& !mName.toLowerCase().endsWith(MQD_SUFFIX)) {
			mName += MQD_SUFFIX;
		}
		// A missing parent, or one whose id is not positive, is looked up with a null parent id.
		Long parentID = null;
		HyCloudFileModel parent = selectFileModel.getParent();
		if (parent != null && parent.getId() > 0) {
			parentID = parent.getId();
		}
		HyCloudFileModel findFile = HmYunFileManager.getManager()
				.findResourceByName(parentID, mName);
		if (findFile != null) {
			return false;
		}
		return true;

	}

	/**
	 * Renames on the cloud through the manager and then fixes up the local copy. When the
	 * pre-check or the server rename fails, the method returns before any local change or refresh.
	 */
	private void renameYunFile(HyCloudFileModel selectFileModel,
			File localHyCldFile, String newName) {
		if (!beforeRenameYunFile(selectFileModel, newName)) {
			return;
		}
		HmYunFileManager manager = HmYunFileManager.getManager();
		if (!manager.rename(selectFileModel, newName)) {
			return;
		}
		// A renamed folder's local directory is moved to the new name. A file's old local copy is
		// only deleted, not copied under the new name.
		if (selectFileModel.getIsFolder()) {
			File newDes = new File(localHyCldFile.getParent(), newName);
			renameDir(localHyCldFile, newDes);
		} else {
			deleteLocalFile(selectFileModel);
		}
		super.run();

	}

	/**
	 * Renames only the local copy. The target path gets the suffix unless the model is a folder,
	 * and an existing target aborts with a notification and no refresh.
	 */
	private void reNameLocalFile(HyCloudFileModel selectFileModel,
			File localHyCldFile, String newName) {
		File newDes = null;
		if (selectFileModel.getIsFolder()) {
			newDes = new File(localHyCldFile.getParent(), newName);
		} else {
			newDes = new File(localHyCldFile.getParent(), newName + MQD_SUFFIX);
		}
		if (newDes.exists()) {
			Notifier.notify(ShellUtils.getActiveShell(),
					NotificationType.INFO, "错误消息", "文件夹/文件已存在，重命名失败。");
			return;
		}

		// Branches on the real disk entry rather than the model flag: a regular file is copied and
		// then deleted through deleteLocalFile, and anything else goes through renameDir.
		if (localHyCldFile.isFile()) {
			if (!FileUtil.copyFile(localHyCldFile, newDes)) {
				Notifier.notify(ShellUtils.getActiveShell(),
						NotificationType.INFO, "错误消息", "重命名本地文件失败");
				return;
			}
			deleteLocalFile(selectFileModel);
		} else {
			renameDir(localHyCldFile, newDes);
		}
		super.run();
	}

	/**
	 * Returns true only when the cloud rename may go ahead; every false return means the case was
	 * handled here. Folders always pass.
	 */
	private boolean beforeRenameYunFile(HyCloudFileModel selectFileModel,
			String newName) {
		if (selectFileModel.getIsFolder()) {
			return true;
		}
		File localHyCldFile = getLocalHyCldFile(selectFileModel);
		HyCloudFileModel yunFileModel = HmYunFileUtil
				.refetchYunFileMolde(selectFileModel);
		// The file no longer exists on the cloud, so its local copy, if any, is renamed instead,
		// and the view is refreshed either way.
		if (yunFileModel == null) {

			if (localHyCldFile.exists()) {
				reNameLocalFile(selectFileModel, localHyCldFile, newName);
			} else {
				WorkbenchDialogAssistant.openInfomation("文件被删除，无法重命名");
			}
			super.run();
			return false;
		}
		selectFileModel = HmYunFileUtil.synLocal(yunFileModel, false);
		// With local changes, the cloud rename is never done directly. Choice 0 uploads and then
		// renames in a background task; cancelling or closing the dialog leaves everything
		// unchanged.
		if (yunFileModel.isLocalModify()) {
			int choice = Dialog.choice(viewer.getControl().getShell(),
					"工程文件已在本地修改，您希望如何处理本地修改的文件?", "",
					0,

					new ChoiceItem[] {
							new ChoiceItem("上传本地文件后重命名", "上传本地修改的文件到海迈云后重命名文件。"),
							new ChoiceItem("取消", "再考虑下。") });
			switch (choice) {
			case 0:
				upLoadAndRename(yunFileModel, localHyCldFile.getPath(), newName);
				return false;
			}
			return false;
		}
		return true;
	}

	/**
	 * Runs in a ProgressPannel task. It uploads the locally modified file to the cloud path,
	 * renames the uploaded resource, copies the local file to the renamed entry's local path and
	 * writes its sync data. Finally it deletes the old local copy and refreshes.
	 */
	private void upLoadAndRename(HyCloudFileModel yunFileModel,
			final String fileName, final String newName) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell,
				"重命名文件……", "重命名文件成功") {
			private HyCloudFileModel model;

			public void doTask() {
				try {
					// A null upload result or a failed lookup adds a failure message and stops
					// before any rename. A failed rename returns without a message.
					model = HyCloudUtil.uploadFile(fileName, yunFileModel
							.getPath());
					if (model == null) {
						addMsg("重命名文件失败");
						return;
					}

					HyCloudFileModel fileModel = HmYunFileManager.getManager()
							.findResourceByID(model.getId(),
									model.getIsFolder());
					if (fileModel == null) {
						addMsg("重命名文件失败");
						return;
					}
					HmYunFileManager manager = HmYunFileManager.getManager();
					if (!manager.rename(model, newName)) {
						return;
					}
					// Looked up again after the rename so that getLocalHyCldFile builds the path
					// from the new name.
					fileModel = HmYunFileManager.getManager().findResourceByID(
							model.getId(), model.getIsFolder());
					File localHyCldFile = getLocalHyCldFile(fileModel);
					FileUtil.copyFile(new File(fileName), localHyCldFile);
					genSynFile(fileModel);

					deleteLocalFile(yunFileModel);

					// Display.asyncExec moves the view refresh onto the SWT UI thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							refresh();
						}
					});
				} catch (HyCloudRuntimeException e) {
					addMsg(e.getDescription());
				}

			}

		};

	}

	private void refresh() {
		super.run();
	}

	/**
	 * Builds the rename dialog, prefilled with the current name; for files, the last four
	 * characters are cut off first.
	 */
	private InputDialog getRenameInputDialog(HyCloudFileModel selectFileModel) {
		InputDialog newNameDialog = null;

		String newName = selectFileModel.getName();
		if (!selectFileModel.getIsFolder()) {
			newName = newName.substring(0, newName.length() - 4);
		}
		// Keeps the original prefilled name for the unchanged-name check in the validator.
		StringBuffer sb = new StringBuffer();
		sb.append(newName);

		newNameDialog = new InputDialog(null, "重命名", "请输入新名称", newName,
				new IInputValidator() {

					public String isValid(String newText) {
						if (newText == null || newText.trim().isEmpty()) {
							return "名称不能为空";
						}

						if (!checkFileNameLegality(newText)) {
							return "名称包含非法字符(\\/:*?\"<>|)";
						}

						// The comparison ignores case and surrounding spaces, so a prefilled
						// "Plan" against a typed " plan " reports the name as unchanged.
						if (sb.toString().toLowerCase().trim()
								.equals(newText.toLowerCase().trim())) {
							return "名称未修改";
						}
						return null;
					}
				});
		return newNameDialog;
	}

	/**
	 * The directory is copied to the new path, and the source is deleted only when the copy
	 * reports success; otherwise the source stays and a notification is shown.
	 */
	private void renameDir(File localHyCldFile, File newDes) {
		if (FileUtil.fileCopy(localHyCldFile.getPath(), newDes.getPath())) {
			FileUtil.deleteFolder(localHyCldFile);
		} else {
			Notifier.notify(ShellUtils.getActiveShell(),
					NotificationType.INFO, "错误消息", "重命名本地文件失败");
		}
	}

	/**
	 * Returns false at the first character from the set \ / : * ? " < > |, and true otherwise,
	 * including for an empty string.
	 */
	public static boolean checkFileNameLegality(String fileName) {
		boolean result = true;

		for (int i = 0; i <= fileName.length() - 1; i++) {
			char c = fileName.charAt(i);
			if (String.valueOf(c).matches("[\\\\/:*?\"<>|]")) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * In JFace, "&M" makes M the mnemonic key of the menu entry.
	 */
	public String getText() {
		return "重命名(&M)";
	}

}
