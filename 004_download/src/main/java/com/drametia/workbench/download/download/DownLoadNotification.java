/*
 * Reports download events to the user as popup notices on the given SWT shell, and shows or hides
 * the download progress display through the software download service. Before tasks are added, it
 * makes sure the target folder exists and drops tasks whose file is already queued or downloading.
 * After they are added, it announces them and shows progress; finishing or failing closes the
 * progress display again. Exceptions from the progress service are swallowed, so the notice still
 * appears.
 */
package com.drametia.workbench.download.download;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.ISoftwareDownloadInfoService;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.intf.IDownLoadNotification;
import com.drametia.workbench.download.model.DownloadTask;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.widgets.Shell;

public class DownLoadNotification implements IDownLoadNotification{
	private Shell shell;
	ISoftwareDownloadInfoService softwareService =
			(ISoftwareDownloadInfoService) ServiceFactory.createService( ISoftwareDownloadInfoService.class );
	public DownLoadNotification(Shell shell){
		this.shell = shell;
	}

	/**
	 * 当文件下载完成后激发此事件。参数为下载完成的任务对象
	 *
	 * @param task DownloadTask
	 */
	@Override
	public void downLoadFinishNotification(final DownloadTask task) {
		if(task ==null){
			return ;
		}
		String msg = String.format("文件 %s 下载完成", task.getSimpleFileName());
		Notifier.notify(shell,NotificationType.INFO, "下载", msg);
		// The notice is shown first, then the task's own doNotify runs, and the progress display
		// is closed last.
		task.doNotify();
		//关闭下载进度条
		try{
			softwareService.closeDownLoadProcess();
		} catch (Exception e) {
		}
	}

	@Override
	public void downLoadErrorNotification(DownloadTask task) {
		String msg = String.format("文件 %s 下载错误", task.getSimpleFileName());
		Notifier.notify(shell,NotificationType.ERROR, "下载", msg);
		//关闭下载进度条
		try{
			softwareService.closeDownLoadProcess();
		} catch (Exception e) {
		}
	}

	/**
	 * 当添加任务时激发此事件。
	 * 返回false时，取消添加任务操作
	 *
	 * @param tasks 要添加的任务列表
	 */
	@Override
	public boolean beforeAddTaskNotification(List<DownloadTask> tasks) {
		if(CollectionUtil.isEmpty(tasks))
			return false;
		// Only the first task's resource type chooses the folder that is checked for the whole
		// list.
		String defaultDownLoadPath = getDownLoadPath(tasks.get(0));
		File file = new File(defaultDownLoadPath);
		// A missing folder is created and adding continues. If the path exists but is a file,
		// adding is refused.
		if(!file.exists()){
			file.mkdirs();
		}else if(!file.isDirectory()){
			return false;
		}
		openAddTaskTipDialog(tasks);
		return true;
	}

	protected String getDownLoadPath(DownloadTask downloadTask) {
		String type = SystemPathInfo.getMonthFilePath();
		if(downloadTask ==null )
			return type;
		// "BrandFile", compared without case, uses the brand file path. Every other type, and a
		// null task, uses the monthly file path.
		if("BrandFile".equalsIgnoreCase(downloadTask.getResourceType())){
			type = SystemPathInfo.getBrandFilePath();
		}
		return type;
	}

	@Override
	public void successAddTaskNotification(List<DownloadTask> tasks) {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		String msg =null;
		// A single task is named in the message; two or more are reported by count.
		if(tasks.size()==1){
			msg= String.format("成功添加文件 %s 到下载队列", tasks.get(0).getSimpleFileName());
		}else{
			msg= String.format("成功添加%d个下载任务到下载队列", tasks.size());
		}
		Notifier.notify(shell,NotificationType.INFO, "下载",msg);
		//显示下载进度条
		try{
			softwareService.showDownLoadProcess();
		} catch (Exception e) {
		}
	}

	/**
	 * 移除已在下载中或排队中的任务
	 */
	private void openAddTaskTipDialog(List<DownloadTask> tasks) {
		DownloadManager downloadManager = (DownloadManager) DownloadManager.getInstance();
		Iterator<DownloadTask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = iterator.next();
			File localFile = new File(task.getLocalPath(),task.getDownLoadFileName());
			// The caller's list is edited in place. A task is removed only if its target file is
			// already tracked as active and that tracked task is downloading or queued, so paused
			// or failed tasks can be added again.
			if(!downloadManager.isInActiveMap(localFile)){
				continue;
			}
			DownloadTask cdTask = downloadManager.getActiveTask(localFile.getAbsolutePath());
			if(cdTask.getState().equals(TaskState.ACTIVITY.name()) ||
					cdTask.getState().equals(TaskState.ORIGINAL.name())){
				iterator.remove();
			}
		}
	}
}
