/*
 * Deletes files and folders from disk, recursively, and lists every path that could not be removed
 * in one message. The single-item run wraps its argument in a list and delegates to the list run.
 * That drives deleteFiles and then a depth-first deleteFile, which all append failures to one
 * shared list.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除。
 */
public class DeleteAction {

	/**
	 * 删除。
	 * 
	 * @param fileWrapper
	 *            要删除的文件。
	 */
	public void run(FileWrapper fileWrapper) {
		// A null item is dropped here rather than passed on as a list that contains null.
		if (fileWrapper == null) {
			return;
		}

		List<FileWrapper> fileWrappers = new ArrayList<FileWrapper>();
		fileWrappers.add(fileWrapper);
		this.run(fileWrappers);
	}

	public void run(List<FileWrapper> fileWrappers) {

		if (CollectionUtil.isEmpty(fileWrappers))
			return;

		ShellUtils.getActiveShell();

		// 删除
		List<String> failedFilePaths = deleteFiles(fileWrappers);
		if (failedFilePaths != null && !failedFilePaths.isEmpty()) {
			StringBuffer message = new StringBuffer("以下文件删除失败：\n");
			for (String filePath : failedFilePaths) {
				message.append(filePath).append("\n");
			}
			DialogAssistant.openInfomation(message.toString());
		}
	}

	/**
	 * Returns null for empty input, which run already guards against. Otherwise it returns a list,
	 * which is empty when everything was deleted.
	 */
	private List<String> deleteFiles(List<FileWrapper> fileWrappers) {

		if (fileWrappers == null || fileWrappers.isEmpty()) {
			return null;
		}

		List<String> failedFilePaths = new ArrayList<String>();

		for (FileWrapper fileWrapper : fileWrappers) {
			File file = fileWrapper.getFile();

			deleteFile(file, failedFilePaths);
		}

		return failedFilePaths;
	}

	/**
	 * 删除文件或文件夹。
	 * 
	 * @param file
	 *            要删除的文件或文件夹。
	 * @param failedFilePaths
	 *            收集删除失败的子文件的路径。
	 */
	private void deleteFile(File file, List<String> failedFilePaths) {
		// Children go first because File.delete fails on a non-empty directory. If listFiles
		// returns null, the folder's own delete below fails and is recorded.
		if (file.isDirectory()) {
			// 文件夹，先删子文件
			File[] files = file.listFiles();
			if (files != null) {
				for (File childFile : files) {
					deleteFile(childFile, failedFilePaths);
				}
			}
		}

		// 删除本身
		try {
			// A failed child also makes each enclosing folder's delete fail. For example, a stuck
			// a/b/c.txt records c.txt, then b, then a.
			if (!file.delete()) {
				failedFilePaths.add(file.getPath());
			}
		} catch (Exception e) {
			failedFilePaths.add(file.getPath());
		}
	}

}
