/*
 * Copies a selected file to a location chosen in a save dialog. Checks run first: an empty
 * selection, a directory, or only missing sources each end the run, and some missing sources ask
 * for confirmation. The save dialog is then filtered by the given extension and name, and the
 * first existing source is copied to the chosen path.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * 导出。
 */
public class ExportAction {

	/**
	 * 执行导出。
	 */
	public void run(List<FileWrapper> fileWrappers, String fileFilter, String fileFilterName) {

		Shell shell = ShellUtils.getActiveShell();

		if (fileWrappers == null || fileWrappers.isEmpty()) {
			WorkbenchDialogAssistant.openInfomation("请选择一个文件。");
			return;
		}

		List<File> sourceFiles = new ArrayList<File>();
		StringBuffer sb = new StringBuffer();
		// The loop returns as soon as it meets a directory, even after missing paths were
		// collected, so no missing-file message appears in that case.
		for (FileWrapper fileWrapper : fileWrappers) {
			File file = fileWrapper.getFile();
			if (!file.exists()) {
				// 源文件不存在
				sb.append(file.getPath()).append("不存在").append("\n");
			} else {
				sourceFiles.add(file);
			}
			if (fileWrapper.isDirectory()) {
				// 源文件为文件夹
				WorkbenchDialogAssistant.openInfomation("不能导出目录,请选择一个文件。");
				return;
			}
		}

		// sb is non-empty only when at least one selected file does not exist.
		if (sb.length() > 0) {
			// 提示不存在的源文件
			if (CollectionUtil.isEmpty(sourceFiles)) {
				// 没有可处理的文件
				sb.append("导出失败。");
				WorkbenchDialogAssistant.openInfomation(sb.toString());
				return;
			} else {
				// 有可处理的文件
				sb.append("确定要继续?");
				boolean isContinue = WorkbenchDialogAssistant.openConfirm(sb.toString());
				if (!isContinue) {
					return;
				}
			}
		}

		// 选择导出路径
		FileDialog saveDialog = new FileDialog(shell, SWT.SAVE);
		saveDialog.setText("选择导出路径");
		// The suggested file name is taken from the first selected item.
		saveDialog.setFileName(fileWrappers.get(0).getName());
		if (StringUtil.isStringEmptyOrNull(fileFilterName)) {
			saveDialog.setFilterNames(new String[0]);
		} else {
			saveDialog.setFilterNames(new String[] { fileFilterName });
		}

		if (StringUtil.isStringEmptyOrNull(fileFilter)) {
			saveDialog.setFilterExtensions(new String[0]);
		} else {
			saveDialog.setFilterExtensions(new String[] { fileFilter });
		}

		// With overwrite on, the dialog itself asks before an existing target is replaced, so no
		// separate check follows.
		saveDialog.setOverwrite(true);
		String targetPath = saveDialog.open();
		if (StringUtil.isStringEmptyOrNull(targetPath)) {
			return;
		}

		// Only the parent folder of the chosen path must exist; the target file is created or
		// replaced by the copy.
		File targetFolder = new File(targetPath).getParentFile();
		if (!targetFolder.exists()) {
			WorkbenchDialogAssistant.openInfomation("导出路径错误，请重新选择导出路径。");
			return;
		}

		// 执行导出
		File src = sourceFiles.get(0);
		// The copy is skipped when the chosen path string equals the source path, that is, when
		// exporting onto the file itself.
		if (!src.getPath().equals(targetPath)) {
			FileUtil.copyFile(src, new File(targetPath));
		}
	}

}
