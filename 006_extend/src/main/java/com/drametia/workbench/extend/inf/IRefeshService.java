/*
 * Declares refreshing a file with progress and message, recording a recent file, and a deletion
 * returning success.
 */
package com.drametia.workbench.extend.inf;

public interface IRefeshService {
	public void refreshFile(int type, String filePath, double progress, String msg);
	public void saveRecentFile(int gcLibraryVersion, String filePath);
	public boolean deleteFile(String str);
}
