/*
 * Workbench download notification that only decides where downloaded files go. Tasks whose
 * resource type is BrandFile go to the brand file folder; any other task, or a null task, goes to
 * the current month's folder.
 */
package com.drametia.workbench.extend.util;

import com.drametia.workbench.download.download.DownLoadNotification;
import com.drametia.workbench.download.intf.IDownLoadNotification;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import org.eclipse.swt.widgets.Shell;

public class WorkbenchDownLoadNotification extends DownLoadNotification implements IDownLoadNotification{

	public WorkbenchDownLoadNotification(Shell shell) {
		super(shell);
	}

	@Override
	protected String getDownLoadPath(DownloadTask task) {
		String defaultDownLoadPath = WorkbenchSystemPathInfo.getMonthFilePath();
		if (task == null) {
			return defaultDownLoadPath;
		}
		
		// The comparison ignores case, so "brandfile" also selects the brand folder.
		if ("BrandFile".equalsIgnoreCase(task.getResourceType())) {
			defaultDownLoadPath = WorkbenchSystemPathInfo.getBrandFilePath();
		}

		return defaultDownLoadPath;
	}
}
