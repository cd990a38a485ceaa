/*
 * Lists and wraps files for the template explorer. listSubFiles filters a folder's children.
 * wrapFiles and wrapFile turn each File into a ProjectTemplateFileWrapper that holds its display
 * name, icons and parent link. Plain files also receive one shared ProjectType that carries the
 * template icon. That ProjectType is created lazily in a static field and reused on every later
 * call.
 */
package com.drametia.workbench.project.template;

import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public class TemplateUtil extends WindowsExplorerUtil {

	private static ProjectType projectType;

	public static File[] listSubFiles(File file) {
		if (file.isDirectory()) {
			return file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File subFile) {
					// An entry for which isNotBackUpFolder is false is kept only if its name ends
					// in .mqt, compared case-insensitively. Every other entry skips this test.
					if (!isNotBackUpFolder(subFile)) {
						if (!subFile.getName().toLowerCase().endsWith(ProjectTemplateFileWrapper.FILE_EXTENSION)) {
							return false;
						}
					}

					// Hidden entries are dropped even when they passed the extension test.
					if (subFile.isHidden()) {
						return false;
					} else {
						return true;
					}
				}

			});
		} else {
			// A non-directory yields null rather than an empty array.
			return null;
		}
	}

	public static List<FileWrapper> wrapFiles(FileWrapper supFolder, File[] files) {
		// Null or an empty array gives null, not an empty list.
		if (files == null || files.length <= 0)
			return null;
		List<FileWrapper> fileWrappers = new ArrayList<>();
		for (File file : files) {
			fileWrappers.add(wrapFile(supFolder, file));
		}
		return fileWrappers;
	}

	public static FileWrapper wrapFile(FileWrapper supFolder, File file) {
		if (file == null)
			return null;
		FileWrapper fileWrapper = new ProjectTemplateFileWrapper(file);
		fileWrapper.setName(FileSystemView.getFileSystemView().getSystemDisplayName(file));

		if (file.isDirectory()) {
			// A null supFolder marks a top-level workspace entry, which gets the workspace icons.
			// Nested folders get the folder icons.
			if (supFolder == null) {
				fileWrapper.setSmallImage("工作空间24.png");
				fileWrapper.setLargeImage("工作空间32.png");
			} else {
				fileWrapper.setSmallImage("folder24.png");
				fileWrapper.setLargeImage("文件夹32.png");
			}
		} else {
			fileWrapper.setSmallImage("模板文件16.png");
			fileWrapper.setLargeImage("模板文件32.png");
			parseFile(file, fileWrapper);
		}

		fileWrapper.setSupFolder(supFolder);

		return fileWrapper;
	}

	private static void parseFile(File file, FileWrapper fileWrapper) {
		// Files that FileUtil reports as locked are left without a project type.
		if (file.isDirectory() || FileUtil.isFileLock(file)) {
			return;
		}

		fileWrapper.setProjectType(TemplateUtil.getProjectType());
	}

	private static ProjectType getProjectType() {
		// The ProjectType is built on first use. Every template file then shares this one
		// instance, so any change to it shows on all of them.
		if (projectType == null) {
			projectType = new ProjectType();
			projectType.setIconName("模板.png");
		}

		return projectType;
	}

}
