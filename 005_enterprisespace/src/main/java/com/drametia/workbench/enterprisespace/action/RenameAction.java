/*
 * Implements the rename command for a selected enterprise-space file or folder. run asks for a new
 * name in a validating input dialog and rejects a file name whose target already exists on disk.
 * It then hands off to reNameLocalFile for local entries or renameYunFile for cloud entries. Local
 * renames copy the file or folder to the new path and delete the original only after the copy
 * succeeds. Cloud renames first re-check the remote file in beforeRenameYunFile, then call the
 * remote rename service, then move the local folder or delete the local file copy.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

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

public class RenameAction extends EnterpriseSpaceFileBaseAction {

	public RenameAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
		super(viewer, refresh);
	}

	@Override
	public void run() {
		// 获得选中的目录
		EnterpriseSpaceFileModel selectFileModel = (EnterpriseSpaceFileModel) getSelectFileModel();
		// With no selection, only an info dialog is shown and no rename dialog opens.
		if (selectFileModel == null) {
			openInfomation("重命名", "请选择要重命名的文件或者文件夹。");
			return;
		}

		InputDialog newNameDialog = getRenameInputDialog(selectFileModel);

		// Only OK continues; on cancel nothing changes. The value is trimmed, so surrounding
		// spaces never reach a file path.
		if (newNameDialog.open() == InputDialog.OK) {
			String newName = newNameDialog.getValue().trim();
			// 获得本地文件夹路径
			File localSpaceFile = getLocalSpaceFile(selectFileModel);
			// Folder names skip this collision check; for local folders, reNameLocalFile checks
			// whether the target exists before renaming.
			if (!selectFileModel.isFolder()) {
				// The dialog shows the name without its extension, but the user may type it back
				// in. The suffix is matched case-insensitively and cut here, so appending
				// FILE_EXTENSION below gives one extension rather than two.
				if (newName.toLowerCase().endsWith(FileExtension.FILE_EXTENSION)) {
					newName = newName.substring(0, newName.length() - 4);
				}
				// The target is built next to the current local file, so a rename never moves an
				// entry to another folder.
				File newFile = new File(localSpaceFile.getParent(), newName
						+ FileExtension.FILE_EXTENSION);
				if (!checkFileName(selectFileModel, newName)
						|| FileUtil.fileExist(newFile)) {
					openInfomation("重命名文件失败", "存在相同名称的文件夹/文件。");
					return;
				}
			}

			// For files, newName carries no extension here; each callee appends FILE_EXTENSION
			// where it builds a local path.
			if (selectFileModel.isLocal()) {// 重命名本地文件
				reNameLocalFile(selectFileModel, localSpaceFile, newName);
			} else {// 重命名云文件
				renameYunFile(selectFileModel, localSpaceFile, newName);
			}
		}
	}

	private boolean checkFileName(EnterpriseSpaceFileModel selectFileModel,
			String newName) {
		String mName = newName.trim();
		if (!selectFileModel.isFolder() && !mName.toLowerCase().endsWith(FileExtension.FILE_EXTENSION)) {
			mName = mName + FileExtension.FILE_EXTENSION;
		}
		BaseSpaceModel parent = selectFileModel.getParent();
		// 要修改名称的文件或者文件夹为项目或者跟文件夹，不需要检测
		if (parent == null || StringUtil.sameStr(parent.getId(), "-1")) {
			return true;
		} else {
			parent.getId();
			return true;
		}
	}

	private void renameYunFile(EnterpriseSpaceFileModel selectFileModel,
			File localHyCldFile, String newName) {
		// Folders pass straight through. For files it returns false when the remote file no longer
		// exists (handled inside) or when the local copy has been modified.
		if (!beforeRenameYunFile(selectFileModel, newName)) {
			return;
		}
		// 重命名文件或者文件夹
		if(!OrbServiceManager.renameFolder(selectFileModel.getProjectId(),selectFileModel.getParentId(),
				selectFileModel.getId(),newName)){
			return;
		}
		// A folder's local directory is moved to the new name under the same parent, while a
		// file's local copy is deleted rather than renamed.
		if (selectFileModel.isFolder()) {
			File newDes = new File(localHyCldFile.getParent(), newName);
			// 重命名本地文件夹
			renameDir(localHyCldFile, newDes);
		} else {
			// 删除原来的
			deleteLocalFile(selectFileModel);
		}
		super.run();

	}

	/**
	 * Builds the target path, refuses to overwrite an existing entry, then copies the entry and
	 * removes the source. Because the copy comes first, a failed copy leaves the original in
	 * place.
	 */
	private void reNameLocalFile(EnterpriseSpaceFileModel selectFileModel,
		File localHyCldFile, String newName) {
		File newDes = null;
		if (selectFileModel.isFolder()) {
			newDes = new File(localHyCldFile.getParent(), newName);
		} else {
			newDes = new File(localHyCldFile.getParent(), newName
					+ FileExtension.FILE_EXTENSION);
		}
		if (newDes.exists()) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO,"错误消息","文件夹/文件已存在，重命名失败。");
			return;
		}
		if (localHyCldFile.isFile()) {
			// 重命名本地文件
			if (!FileUtil.copyFile(localHyCldFile, newDes)) {
				Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO,"错误消息","重命名本地文件失败");
				return;
			}
			// The old local file is deleted only after copyFile has reported success.
			deleteLocalFile(selectFileModel);
		} else {
			// 重命名本地文件夹
			renameDir(localHyCldFile, newDes);
		}
		super.run();
	}

	/**
	 * Runs before the remote rename. Folders need no check. For a file, the remote model is
	 * re-fetched, so a file deleted remotely or changed locally stops the rename.
	 */
	private boolean beforeRenameYunFile(EnterpriseSpaceFileModel selectFileModel,
			String newName) {
		if (selectFileModel.isFolder()) {
			return true;
		}
		File localHyCldFile = getLocalSpaceFile(selectFileModel);
		// refetch
		EnterpriseSpaceFileModel yunFileModel = EnterpriseSpaceFileUtil.refetchYunFileMolde(selectFileModel);
		// A null result means the remote file is gone. If a local copy exists it is still renamed
		// locally; otherwise a message is shown. Either way the base run() is called and false
		// stops renameYunFile.
		if (yunFileModel == null) {// 文件被删掉
			if (localHyCldFile.exists()) {
				reNameLocalFile(selectFileModel,localHyCldFile, newName);
			} else {
				openInfomation("重命名文件", "文件被删除，无法重命名。");
			}
			super.run();
			return false;
		}
		// 对比本地文件的时间戳和云文件的时间戳
		selectFileModel = EnterpriseSpaceFileUtil.synLocal(yunFileModel, false);
		// When the local copy has unsaved changes, the user sees a choice dialog, and both
		// outcomes return false, so the remote rename is not performed.
		if (yunFileModel.isLocalModify()) {
			int choice = Dialog.choice(viewer.getControl().getShell(),
					"工程文件已在本地修改，您希望如何处理本地修改的文件?", "",
					0, new ChoiceItem[] {
						new ChoiceItem("上传本地文件后重命名", "上传本地修改的文件到海迈云后重命名文件。"),
						new ChoiceItem("取消", "再考虑下。") });
			switch (choice) {
			case 0:
				return false;
			default:
				return false;
			}
		}
		return true;
	}

	private void upLoadAndRename(final EnterpriseSpaceFileModel yunFileModel,
			final String fileName, final String newName) {
		Shell activeShell = viewer.getControl().getShell();
		new ProgressPannel(activeShell, "重命名文件……", "重命名文件成功") {
			private EnterpriseSpaceFileModel model;

			@Override
			public void doTask() {
				try {
					model = null;
					if (model == null) {
						addMsg("重命名文件失败");
						return;
					}
					EnterpriseSpaceFileModel fileModel = null;
					if (fileModel == null) {
						addMsg("重命名文件失败");
						return;
					}
					fileModel = null;
					File localHyCldFile = getLocalSpaceFile(fileModel);
					FileUtil.copyFile(new File(fileName), localHyCldFile);
					genSynFile(fileModel);
					deleteLocalFile(yunFileModel);
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							RenameAction.this.refresh();
						}
					});
				} catch (HttpRuntimeException e) {
					addMsg(e.getDescription());
				}
			}
		};
	}
	
	private void refresh(){
		super.run();
	}

	/**
	 * Pre-fills the dialog with the current name; for a file, the last four characters are dropped
	 * so only the bare name is shown. The validator rejects blank input, illegal characters, and a
	 * name equal to the original.
	 */
	private InputDialog getRenameInputDialog(EnterpriseSpaceFileModel selectFileModel) {
		InputDialog newNameDialog = null;
		String newName = selectFileModel.getName();
		if (!selectFileModel.isFolder()) {
			newName = newName.substring(0, newName.length()-4);
		}
		// 新建文件名字符串缓冲区，存储新建文件名字符串
		StringBuffer sb = new StringBuffer();
		sb.append(newName);
		newNameDialog = new InputDialog(null, "重命名", "请输入新名称", newName, new IInputValidator() {
			public String isValid(String newText) {
				if (newText == null || newText.trim().isEmpty()) {
					return "名称不能为空";
				}
				if (!checkFileNameLegality(newText)) {
					return "名称包含非法字符(\\/:*?\"<>|)";
				}
				// The comparison trims and ignores case; for example, an original "Plan" and typed
				// " plan " count as unchanged.
				if (sb.toString().toLowerCase().trim().equals(newText.toLowerCase().trim())) {
					return "名称未修改";
				}
				return null;
			}
		});
		return newNameDialog;
	}

	/**
	 * Copies the whole folder to the new path and deletes the source only if the copy succeeds; on
	 * failure a notification is shown and the original stays.
	 */
	private void renameDir(File localHyCldFile, File newDes) {
		if (FileUtil.fileCopy(localHyCldFile.getPath(), newDes.getPath())) {
			FileUtil.deleteFolder(localHyCldFile);
		} else {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO,"错误消息","重命名本地文件失败");
		}
	}

	/**
	 * Scans the name and returns false at the first character that is one of \ / : * ? " < > |; an
	 * empty string returns true. For example, "a:b" fails at its second character.
	 */
	public static boolean checkFileNameLegality(String fileName) {
		boolean result = true;
		for (int i = 0; i <= fileName.length() - 1; i++) {
			char c = fileName.charAt(i);
			// /\：*？""<>|
			if (String.valueOf(c).matches("[\\\\/:*?\"<>|]")) {
				result = false;
				break;
			}
		}
		return result;
	}

	public String getText() {
		// The "&M" marks M as the menu mnemonic.
		return "重命名(&M)";
	}
}
