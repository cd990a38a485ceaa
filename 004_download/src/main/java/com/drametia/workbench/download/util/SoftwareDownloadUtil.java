/*
 * Turns a download resource into a task via DownloadTaskFactory and adds it to DownloadManager
 * with true as the second argument.
 */
package com.drametia.workbench.download.util;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.download.DownloadTaskFactory;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;

public class SoftwareDownloadUtil {
	public static void download(DownloadResource downloadResource) {
		String localPath = DownLoadPathInfo.getDownloadPath();
		// With no configured download path the call returns without logging or any dialog; a null
		// task from the factory is only logged.
		if (StringUtil.isStringEmptyOrNull(localPath)) {
			return;
		}
		DownloadTask task = DownloadTaskFactory.createDownloadTask(downloadResource);
		if (task == null) {
			HyLogUtil.logInfo(SoftwareDownloadUtil.class, "下载task失败,返回");
			return;
		}
		DownloadManager.getInstance().add(task, true);
	}
}
