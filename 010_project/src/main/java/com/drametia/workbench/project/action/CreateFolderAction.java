/*
 * Creates a new subfolder under a given folder. A name dialog with a validator rejects empty
 * names, illegal characters and names that already exist; then the trimmed name is created with
 * mkdirs, and a message is shown if that fails. The validator and run share only the parent folder
 * passed in.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.dialog.InputCommonDialog;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CreateFolderAction {

	/**
	 * Used only to list the forbidden characters in the error message; the actual check is
	 * StringUtil.isWin32Valid.
	 */
	private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

	/**
	 * 执行新建文件夹。
	 * 
	 * @param supFolder
	 *            新文件夹的上级目录。
	 * @return 如果成功新建文件夹则返回true, 点击取消按钮导致没有新建则返回false。
	 */
	public boolean run(FileWrapper supFolder) {
		Shell shell = ShellUtils.getActiveShell();

		InputCommonDialog dialog = new InputCommonDialog(shell, "新建文件夹",
				"请输入文件夹名称", "新建文件夹", buildValidator(supFolder)) {

			@Override
			protected Point getInitialSize() {
				return DPIScaleUtils.scaleShellSize(400, 180);
			}

		};
		if (dialog.open() == Window.OK) {
			// The name is trimmed here, so leading or trailing spaces are not part of the created
			// folder name.
			String newFolderName = dialog.getValue().trim();

			// 创建新文件夹
			File file = new File(supFolder.getPath(), newFolderName);
			// mkdirs returns false on any failure, including a folder created in the meantime, and
			// every failure gets the same permission message.
			boolean success = file.mkdirs();
			if (!success) {
				WorkbenchDialogAssistant.openInfomation("操作失败，无权限执行此操作！");
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 校验器。
	 */
	private IInputValidator buildValidator(final FileWrapper supFolder) {
		return new IInputValidator() {

			@Override
			public String isValid(String newText) {
				// The checks run in order: empty, illegal characters, existing entry. Returning
				// null enables OK; any string is shown as the error.
				if (newText == null || newText.equals("")) {
					// 空白的名称
					return "文件夹名称为空，请重新输入文件夹名称";
				} else if (!StringUtil.isWin32Valid(newText)) {
					// 非法字符
					return "文件夹名称不能包含以下非法字符：" + ILLEGAL_CHARS;
				} else if (new File(supFolder.getPath(), newText).exists()) {
					// 重名
					return "文件夹 " + newText + " 已经存在，请重新输入文件夹名称";
				} else {
					return null;
				}
			}

		};
	}

}
