/*
 * Renames a file or folder through RenameDialog. run stores the item's extension in fileExtension,
 * which the validator and getNewFileName read later, so run must come first. The dialog receives
 * the name without its extension, the validator and this action. run returns the dialog's
 * resulting wrapper, or null on cancel.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.dialog.RenameDialog;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.template.ProjectTemplateFileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * 主页工程重命名
 */
public class RenameAction {

	/**
	 * Set on every run; project templates always get .mqt, whatever their actual name.
	 */
	private String fileExtension; // 原文件的后缀名/文件名称

	/**
	 * 重命名。
	 * 
	 * @param fileWrapper
	 *            重命名的文件。
	 */
	public FileWrapper run(FileWrapper fileWrapper) {

		// 获取文后缀名（模板文件后缀名为“.mqt”）
		if (fileWrapper instanceof ProjectTemplateFileWrapper) {// 是否为工程模板
			// Templates are matched by wrapper type, not by name.
			this.fileExtension = ".mqt";
		} else {
			this.fileExtension = FileUtil.getFileExtension(fileWrapper
					.getName());
		}

		// 打开输入对话框
		Shell shell = ShellUtils.getActiveShell();
		RenameDialog dialog = new RenameDialog(shell, "重命名", "",
				getOldFileNameNoExtension(fileWrapper),
				buildValidator(fileWrapper), "icons/重命名.png", fileWrapper,
				this);

		if (dialog.open() == Window.OK) {
			return dialog.getFileWrapper();
		} else {
			return null;
		}

	}

	/**
	 * 校验器。
	 * 
	 */
	private IInputValidator buildValidator(final FileWrapper fileWrapper) {
		return new IInputValidator() {

			@Override
			public String isValid(String inputText) {
				String newName = inputText;
				String fileTypeName = fileWrapper.isDirectory() ? "文件夹"
						: "文件";
				// The checks run in order: empty, unchanged name, the extension alone (e.g. .mqt
				// with no base name), illegal characters, then an existing entry with the
				// completed name in the same parent folder.
				if (StringUtil.isEmpty(newName)) {
					// 空白的名称
					return "新" + fileTypeName + "名为空，请重新输入新" + fileTypeName
							+ "名。";
				} else if (newName
						.equals(getOldFileNameNoExtension(fileWrapper))) {
					// 重复命名
					return "输入的新文件名与旧文件名相同，请重新输入新的" + fileTypeName + "名。";
				} else if (newName.equals(fileExtension)) {
					// 未输入文件夹名字
					return "必须键入文件名。";
				} else if (!FileUtil.checkFileNameLegality(newName)) {
					// 名称包含非法字符
					return "您输入的名称包含非法字符\\ / : * ? \" < > |，请修改名称。";
				} else if (new File(fileWrapper.getParent(), getNewFileName(
						newName, fileWrapper)).exists()) {
					// 重名
					return "已存在该" + fileTypeName + "名，请重新输入新" + fileTypeName
							+ "名。";
				} else {
					// Null tells the dialog the name is acceptable.
					return null;
				}
			}

		};
	}

	/**
	 * 获取不包含扩展名的旧文件名
	 * 
	 * @return
	 */
	public String getOldFileNameNoExtension(FileWrapper fileWrapper) {
		// Same stripping as in CheckPasswordAction: the text after the last dot is removed for
		// files, e.g. a.b.mqt becomes a.b.
		String oldFileName = fileWrapper.getName();// 文件/文件夹名
		if (fileWrapper.isDirectory()) {
			return oldFileName;
		} else {
			int index = oldFileName.lastIndexOf(".");
			if (index != -1) {
				oldFileName = oldFileName.substring(0, index);// 文件夹名（去除文件的扩展名）
			}
			return oldFileName;
		}
	}

	/**
	 * 组装新的文件名称 需要拼接后缀名
	 * 
	 * @param newName
	 * @param fileWrapper
	 * @return
	 */
	public String getNewFileName(String newName, FileWrapper fileWrapper) {

		// 文件夹不用拼接后缀名
		if (fileWrapper.isDirectory()) {
			// Folder names are used as typed.
			return newName;
		}

		// 模板文件加上后缀
		if (fileExtension.equals(".mqt")) {
			// .mqt is appended unless the name already ends with it in any letter case, e.g. plan
			// becomes plan.mqt and Plan.MQT stays as it is.
			if (!newName.matches(".+\\.[mM][qQ][tT]")) {
				newName = newName + fileExtension;
			}
		}
		// For extensions in WindowsExplorerUtil.extensions, the original extension is appended
		// unless the name already ends with a dot and three characters this pattern accepts. A
		// name with no dot always gets the extension.
		if (WindowsExplorerUtil.extensions.contains(fileExtension)) {
			if (!newName.matches(".+\\.[mM][qQ|pP][dD|sS]")) {
				newName = newName + fileExtension;
			}
		}
		return newName;
	}
}
