/*
 * Mutable bean with no logic. Every field is null until set, and getters return exactly what was
 * last set, so backupDate keeps whatever format its caller stored.
 */
package com.drametia.workbench.project.composite.manager;

/**
 * One backup of a project file: its full path, the project file name it belongs to and its date
 * (RevertProjectDialog shows "yyyy-MM-dd HH:mm:ss", ProjectBackupFile keeps the raw yyyyMMddHHmmss).
 */
public class BackupProjectFile {

	private String filePath;

	private String fileName;

	private String backupDate;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBackupDate() {
		return backupDate;
	}

	public void setBackupDate(String backupDate) {
		this.backupDate = backupDate;
	}
}
