/*
 * A FileWrapper for template folders. Its children are listed and wrapped through TemplateUtil, so
 * subfolders and .mqt files become ProjectTemplateFileWrapper objects with template icons.
 */
package com.drametia.workbench.project.template;

import com.drametia.workbench.project.model.FileWrapper;

import java.io.File;
import java.util.List;

public class ProjectTemplateFileWrapper extends FileWrapper {
	public static final String FILE_EXTENSION = ".mqt";
	public static final String FILTER_EXTENSION = "*.mqt";
	public static final String FILTER_NAME = "Acme工程模板文件(*.mqt)";
	
	public ProjectTemplateFileWrapper(File file) {
		super(file);
	}

	@Override
	public List<FileWrapper> getSubFolders() {
		return TemplateUtil.wrapFiles(this, listSubFolders());
	}

	@Override
	public List<FileWrapper> getSubFiles() {
		// listSubFiles returns null for a non-directory, and wrapFiles turns null or an empty
		// array into null, so callers can get null instead of an empty list.
		return TemplateUtil.wrapFiles(this, TemplateUtil.listSubFiles(file));
	}

}
