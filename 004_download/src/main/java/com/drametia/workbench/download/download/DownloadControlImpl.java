/*
 * Turns download resources into download tasks and queues them with DownloadManager. Each task
 * first saves into a temp folder under the monthly file path. For monthly price tasks, the parent
 * of that temp folder is recorded as the cut path. The list and single-resource methods follow the
 * same steps.
 */
package com.drametia.workbench.download.download;

import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.intf.IDownloadControl;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.MonFileDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Title:下载控制类
 *
 * Description:
 *
 */
public class DownloadControlImpl implements IDownloadControl {

	/***信息价类型 */
	public static String MON_TYPE_CODE = "ZH";
	/***机械台班类型  */
	public static String JXTB_TYPE_CODE = "TB";
	/***品牌价类型 */
	public static String PP_TYPE_CODE = "PP";
	/***信息价类型 */
	public static String MON_STR = "报告期";
	/***机械台班类型  */
	public static String JXTB_STR = "机械台班";
	/***品牌价类型 */
	public static String PP_STR = "品牌价";

	public DownloadControlImpl() {
		super();
	}

	@Override
	public void startDownload(List<? extends DownloadResource> files) {
		if(CollectionUtil.isEmpty(files))
			return;
		// The first resource decides the base folder for the whole list.
		String systemDownloadPath = getDownLoadPath(files.get(0));
		// An empty base stops the download before any task is made. Otherwise "temp" is appended
		// directly, so the base must already end with a separator; for example, a base of
		// D:\price\ gives D:\price\temp\.
		if(StringUtil.isStringEmptyOrNull(systemDownloadPath))
			return;
		//首先下载的路径
		systemDownloadPath = systemDownloadPath + "temp" + File.separator;
		HyLogUtil.logInfo(DownloadControlImpl.class,"先下载到.temp路径:" + systemDownloadPath);
		List<DownloadTask> tasks = new ArrayList<>();
		for(DownloadResource file : files){
			DownloadTask task = DownloadTaskFactory.createDownloadTask(file);
			// Resources that the factory cannot turn into a task come back null and are skipped.
			// If none remain, nothing is queued.
			if(task!=null){
				task.setLocalPath(systemDownloadPath);
				//设置信息价下载的拆分后的目标路径
				if(task instanceof MonFileDownloadTask){
					// The cut path is the parent of the temp folder, as computed by
					// FileUtil.getParentPath.
					String cutPath = FileUtil.getParentPath(task.getLocalPath());
					((MonFileDownloadTask) task).setCutPath(cutPath);
				}

				tasks.add(task);
			}
		}
		if(CollectionUtil.isEmpty(tasks))
			return;
		DownloadManager.getInstance().add(tasks,true,true);
	}

	protected String getDownLoadPath(DownloadResource file) {
		// A null resource yields an empty path, which makes both startDownload methods return
		// without queuing anything. Any other resource gets the monthly file path.
		if(file == null)
			return "";
		String type = SystemPathInfo.getMonthFilePath();
		return type;
	}

	@Override
	public void startDownload(DownloadResource resource) {
		// Follows the same steps as the list version for a single resource, and still passes it to
		// DownloadManager as a one-item list.
		String systemDownloadPath = getDownLoadPath(resource);
		if(StringUtil.isStringEmptyOrNull(systemDownloadPath))
			return;
		//首先下载的路径
		systemDownloadPath = systemDownloadPath + "temp" + File.separator;
		HyLogUtil.logInfo(DownloadControlImpl.class,"先下载到temp路径:" + systemDownloadPath);
		List<DownloadTask> tasks = new ArrayList<>();
		DownloadTask task = DownloadTaskFactory.createDownloadTask(resource);
		if(task!=null){
			task.setLocalPath(systemDownloadPath);
			//设置信息价下载的拆分后的目标路径
			if(task instanceof MonFileDownloadTask){
				String cutPath = FileUtil.getParentPath(task.getLocalPath());
				((MonFileDownloadTask) task).setCutPath(cutPath);
			}
			tasks.add(task);
		}
		if(CollectionUtil.isEmpty(tasks))
			return;
		DownloadManager.getInstance().add(tasks,true,true);
	}



}
