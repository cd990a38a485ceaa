/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.constants.file;

/** The project file's extension. */
public class FileExtension {

	public static final String FILE_EXTENSION = ".mqd";

	public static String getFileFilter() {
		return "*" + FILE_EXTENSION;
	}

	public static String getFileFilterName() {
		return "工程文件(" + getFileFilter() + ")";
	}
}
