/*
 * Lets the user pick one or more files in an open dialog and copies them into a given folder
 * through WindowsExplorerUtil.copyFiles. The optional extension and name each become a one-element
 * filter array. When blank they become an empty array, and the dialog then applies no filter.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ImportAction {

	/**
	 * 执行导入。
	 * 
	 * @param supFolder
	 *            选中的要在其下导入文件的行（即要在其下导入文件的文件夹）
	 * @param filter_extension
	 *            文件扩展名
	 * @param filter_name
	 *            文件类型名
	 */
	public void run(FileWrapper supFolder, String filter_extension,
			String filter_name) {
		// Blank input gives an empty array instead of an array holding an empty string.
		String[] filter_extensions;
		if (StringUtil.isStringEmptyOrNull(filter_extension)) {
			filter_extensions = new String[] {};
		} else {
			filter_extensions = new String[] { filter_extension };
		}

		String[] filter_names;
		if (StringUtil.isStringEmptyOrNull(filter_name)) {
			filter_names = new String[] {};
		} else {
			filter_names = new String[] { filter_name };
		}

		Shell shell = ShellUtils.getActiveShell();
		FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
		dialog.setText("选择模板文件");
		dialog.setFilterExtensions(filter_extensions); // 文件名过滤规则
		dialog.setFilterNames(filter_names); // 过滤条件名称

		String filePathName = dialog.open();
		// open returns null on cancel; otherwise it returns only the first selected path, so the
		// full selection is rebuilt below from getFilterPath and getFileNames.
		if (filePathName == null) {
			// 未选择
			return;
		}

		String sourceFolder = dialog.getFilterPath();
		String[] fileNames = dialog.getFileNames();
		if (sourceFolder == null || fileNames == null) {
			return;
		}

		// 执行拷贝
		List<File> sourceFiles = new ArrayList<File>();
		for (String fileName : fileNames) {
			// Each chosen name is joined to the dialog's folder, e.g. folder in with names a.txt
			// and b.txt gives in/a.txt and in/b.txt.
			sourceFiles.add(new File(sourceFolder, fileName));
		}
		// supFolder is not checked here and must be non-null.
		WindowsExplorerUtil.copyFiles(supFolder.getFile(), sourceFiles);
	}
}
