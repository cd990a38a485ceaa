/*
 * Tracks download tasks for the whole workbench through two synchronized maps, one for active
 * tasks keyed by the full local file path and one for finished or failed tasks keyed by the simple
 * file name. Adding a batch runs on a new thread: it resumes or skips tasks that are already
 * active, asks on the SWT UI thread whether to download finished ones again, then hands the rest
 * to the IDownload implementation and records a download count. When the downloader reports back
 * through refreshDownloadTask, the task moves from the active map to the completed map. A finished
 * archive is decompressed, and the notification object is told of success or failure.
 */
package com.drametia.workbench.download.download;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.intf.IDownLoadListener;
import com.drametia.workbench.download.intf.IDownLoadNotification;
import com.drametia.workbench.download.intf.IDownload;
import com.drametia.workbench.download.intf.IDownloadManager;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.MonFileDownloadTask;
import com.drametia.workbench.download.util.DownLoadTaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * @Title:DownloadManager.java
 * @Description:下载任务管理器
 */
public class DownloadManager implements IDownloadManager {

	/**
	 * Registered observers; fireListener calls them in the order they were added.
	 */
	private List<IDownLoadListener> downLoadListeners = new ArrayList<IDownLoadListener>();
	
	/**
	 * contains uses equals, so an observer equal to one already registered is not added a second
	 * time.
	 */
	public void addListener(IDownLoadListener downLoadListener){
		if(!downLoadListeners.contains(downLoadListener)){
			downLoadListeners.add(downLoadListener);
		}
	}
	
	public void removeListener(IDownLoadListener downLoadListener){
		if(downLoadListeners.contains(downLoadListener)){
			downLoadListeners.remove(downLoadListener);
		}
	}
	
	/**
	 * Each listener's downLoadRefresh runs on the caller's thread, in registration order.
	 */
	public void fireListener(DownloadTask downloadTask){
		for(IDownLoadListener downLoadListener:downLoadListeners){
			downLoadListener.downLoadRefresh(downloadTask);
		}
	}
	/** 已发送命令的任务列表（如果一个任务为运行状态，如果再次执行命令必须先检查是否处于该列表） */
	private Map<String, DownloadTask> activityTaskMap;
	
	/** 下载完成后的任务列表(存放下载完成或者下载出错的任务) key==simpleFileName*/
	private Map<String, DownloadTask> completedTaskMap;
	
	/** 下载操作管理类（具体实现类） */
	private IDownload downloader;
	
	private static DownloadManager instance;
	
	/**
	 * Lazily builds the single manager with an HttpDownloadInvoker as its downloader;
	 * setDownloader can replace that later.
	 */
	public static IDownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager(new HttpDownloadInvoker());
		}
		return instance;
	};
	
	/** 任务通知**/
	private IDownLoadNotification downLoadNotification;
	
	private DownloadManager(IDownload downloader) {
		super();
		this.downloader = downloader;
		// Both maps are wrapped with Collections.synchronizedMap because the add thread and the
		// downloader callbacks reach them from different threads.
		activityTaskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
		completedTaskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
	}
	
	/**
	 * 设置下载操作实现类
	 * 
	 * @param downloader
	 */
	@Override
	public void setDownloader(IDownload downloader) {
		this.downloader = downloader;
	}
	
	/**
	 * 批量任务添加
	 * 
	 * @param tasks
	 */
	private void mutiThreadRunAddTask(final List<DownloadTask> tasks, final boolean startTask, final boolean tip) {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		
		// Runs on the caller's thread before any worker starts, so a false answer from the
		// notification cancels the whole batch.
		if(!getDownLoadNotification().beforeAddTaskNotification(tasks)){
			return;
		}
		
		// The worker thread mutates the caller's list: it drops tasks that are already active,
		// tasks the user declines to download again, and tasks whose hand-off failed. What remains
		// is what gets counted.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 先判断哪些任务在活动map中，并进行操作
				startExistTasks(tasks);

				// 没有需要处理的任务
				if (tasks.isEmpty()) {
					// An empty list here means every task was already active, or the user declined
					// them all in the dialog.
					return;
				}

				for (Iterator<DownloadTask> it = tasks.iterator(); it.hasNext();) {
					DownloadTask downloadTask = it.next();
					try {
						downloadTask.setState(TaskState.ORIGINAL.name());// 清除可能出现的异常标记
					} catch (Exception e) {
						HyLogUtil.logError(DownloadManager.class, e.getMessage());
					}
				}
				
				if (tip) {
					popupTip(tasks);
				}
				startDownload(tasks);
				
				updateDownloadCount(tasks);

			}
			
			// Matches each task against the active map by its full path, and against the completed
			// map by its simple name.
			private void startExistTasks(List<DownloadTask> tasks) {
				List<DownloadTask> completedTasks = new ArrayList<DownloadTask>();
				for (Iterator<DownloadTask> it = tasks.iterator(); it.hasNext();) {
					DownloadTask task = it.next();
					String downLoadFileName = task.getDownLoadFileName();
					File f = new File(task.getLocalPath(), downLoadFileName);
					String finFilePath = f.getPath();
					// 查询当前任务是否已经存在
					if (activityTaskMap.containsKey(finFilePath)) {
						DownloadTask downloadTask = activityTaskMap.get(finFilePath);
						if (TaskState.SUSPENDED.name().equals(downloadTask.getState())) {
							// A suspended active task is resumed. A task in any other active state
							// is left alone, and both kinds are removed from the batch.
							downloader.start(finFilePath);
						}
						// 删除存在的任务，这下面就是对新任务指令处理
						it.remove();
					}
					// 判断任务是否已经下载完成
					if (completedTaskMap.containsKey(task.getSimpleFileName())) {
						if(task instanceof MonFileDownloadTask){
							MonFileDownloadTask dt = (MonFileDownloadTask)task;
							// Drops the 3-character ".7z" suffix to get the name of the extracted
							// file, e.g. "map.dat.7z" (length 10) becomes "map.dat".
							if(downLoadFileName.endsWith(".7z")){
								downLoadFileName = downLoadFileName.substring(0, downLoadFileName.length() - 3);
							}
							File file = new File(dt.getCutPath(), downLoadFileName);
							// If the extracted file is missing from the cut path, the task is not
							// treated as already downloaded, so it downloads again without a
							// prompt.
							if(!file.exists()){
								continue;
							}
						}
						completedTasks.add(task);
					}
				}

				if (!completedTasks.isEmpty()) {
					// There are three prompts. A single task alone in its batch gets a generic
					// question, and declining clears the list. A single finished task in a larger
					// batch is named in the prompt. Several finished tasks are shown only as a
					// count. In the last two cases, declining removes just the finished tasks.
					if (completedTasks.size() == 1) {
						if (tasks.size() == 1) {
							// syncExec blocks the worker until the user answers, so the list is
							// settled before run() checks whether it is empty.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									if (!DialogAssistant.openConfirm("这个文件已经下载过,需要重新下载吗?")) {
										tasks.clear();
									}
								}

							});
						} else {
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									if (!DialogAssistant.openConfirm(String.format("文件: %s 已经下载过,需要重新下载吗?", completedTasks.get(0).getSimpleFileName()))) {
										tasks.removeAll(completedTasks);
									}
								}

							});
						}
					} else {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								if (!DialogAssistant.openConfirm(String.format("有%s个文件已经下载过,需要重新下载吗?", completedTasks.size()))) {
									tasks.removeAll(completedTasks);
								}
							}

						});
					}
				}
			}
			
			// The success notification is shown on the UI thread, and only when the list is not
			// empty.
			private void popupTip(final List<DownloadTask> tasks) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (!CollectionUtil.isEmpty(tasks)) {
							getDownLoadNotification().successAddTaskNotification(tasks);
						}
					}

				});
			}
			
			// Joins resource ids with commas and trims the trailing one, e.g. ids 12 and 15 give
			// "12,15". The resource type is taken from the first task only.
			private void updateDownloadCount(final List<DownloadTask> tasks) {
				StringBuffer ids = new StringBuffer();
				for(DownloadTask task:tasks){
					ids.append(task.getResourceId()+",");
				}
				
				// Guards tasks.get(0) below: the call is made only when at least one task remains.
				if(ids.length()>0){
					DownLoadTaskUtil.addDownloadCount(tasks.get(0).getResourceType(), ids.toString().substring(0, ids.length()-1));
				}
			}
			
			// Each task goes into the active map before downloader.add, so a completion callback
			// can always find it by path. Its old completed entry is removed by simple name.
			private void startDownload(List<DownloadTask> tasks) {
				for (Iterator<DownloadTask> it = tasks.iterator(); it.hasNext();) {
					DownloadTask task = it.next();
					File f = new File(task.getLocalPath(), task.getDownLoadFileName());
					HyLogUtil.logInfo("本地路径:" + f.getPath());
					String simpleFileName = task.getSimpleFileName();
					try {
						task.setState(TaskState.ORIGINAL.name());// 清除可能出现的异常标记

						// 送入活动队列
						activityTaskMap.put(f.getPath(), task);
						// 删除完成列表中的文件
						completedTaskMap.remove(simpleFileName);
						HyLogUtil.logInfo("1.任务开始启动下载:" + task.getUrl());
						downloader.add(task);
					} catch (Exception e) {
						HyLogUtil.logError(DownloadManager.class, e.getMessage());
						// 出现异常的文件要从列表删除
						it.remove();
					}
				}
			}
		});
		
		thread.start();
		
	}
	
	/**
	 * 批量任务添加
	 * 
	 * @param tasks
	 */
	@Override
	public void add(List<DownloadTask> tasks, boolean started, boolean tip) {
		mutiThreadRunAddTask(tasks, started, tip);
	}
	
	/**
	 * 单个任务添加
	 * 
	 * @param task
	 */
	@Override
	public void add(DownloadTask task, boolean started) {
		// Wraps the task in a one-element list and always shows the success tip.
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		tasks.add(task);
		add(tasks, started, true);
	}

	@Override
	public void refreshDownloadTask(DownloadTask task) {
		// The file path built here must match the key used in startDownload, or the active task
		// cannot be found.
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		String finFilePath = f.getPath();
		// A task whose simple name is already in the completed map is ignored, so a repeated
		// report does nothing.
		if (completedTaskMap.containsKey(task.getSimpleFileName())) {
			return;
		}
		/* remove from activity list */
		DownloadTask srcTask = activityTaskMap.get(finFilePath);
		if (srcTask == null) {
			HyLogUtil.logInfo("无法获取任务:【" + finFilePath + "】无法进行重命名及解压");
			return;
		}

		// The stored srcTask is the one updated and kept, while the state is read from the
		// reported task.
		activityTaskMap.remove(finFilePath);
		if (TaskState.COMPLETED.name().equals(task.getState())) {
			// 文件下载完成,解压缩
			if (decompress(task) == 0) {
				/* 删除下载完成的7z文件（解压成功） */
				deleteCompressFile(srcTask);
			}
			HyLogUtil.logInfo("下载成功:" + finFilePath);
			notifyTaskFinished(srcTask);
		} else {
			/* 下载失败的任务 */
			srcTask.setState(TaskState.COMPLETED_FAIL.name());
			/* 删除下载失败的文件 */
			deleteErrorFile(task);
			notifyTaskFinishedError(srcTask);
		}
		//加入下载列表的时间需要重新设置
		srcTask.setFinishTime(System.currentTimeMillis());
		// Both outcomes end up in the completed map, so a failed task also triggers the "already
		// downloaded" prompt on its next add.
		completedTaskMap.put(srcTask.getSimpleFileName(), srcTask);
	}
	
	/**
	 * 删除下载失败的文件
	 * @param task
	 */
	private void deleteErrorFile(DownloadTask task){
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		String finalFilePath =  f.getPath();
		File file = new File(finalFilePath);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * 
	 * @param srcTask
	 *            下载的压缩包文件
	 */
	private void deleteCompressFile(DownloadTask srcTask) {
		String fileName = srcTask.getDownLoadFileName();
		// Only ".7z" files are considered. The archive is deleted only when its extracted
		// counterpart exists beside it, so a failed extraction keeps the archive.
		if (fileName.endsWith(".7z")) {
			String path = srcTask.getLocalPath();
			File file = new File(path, DownLoadTaskUtil.removeCompressSuffix(fileName));
			if (file.exists()) {
				File delFile = new File(srcTask.getLocalPath(), srcTask.getDownLoadFileName());
				HyLogUtil.logInfo(DownloadManager.class, "删除下载完的压缩包：" + delFile.getPath());
				FileUtil.deleteFile(delFile);
			}
		}
	}

	private void notifyTaskFinished(DownloadTask srcTask) {
		// Notifies only when the simple name is not already among the completed tasks.
		if((!completedTaskMap.containsKey(srcTask.getSimpleFileName()))){
			getDownLoadNotification().downLoadFinishNotification(srcTask);
		}
	}
	
	private void notifyTaskFinishedError(DownloadTask srcTask) {
		getDownLoadNotification().downLoadErrorNotification(srcTask);
	}
	
	@Override
	public boolean isInActiveMap(File file) {
		// Uses File.getPath, so the argument must be built the same way as the active-map keys.
		return isInActiveMapByFilePath(file.getPath());
	}

	/**
	 * 根据文件的路径判断这个文件是否在列表中
	 */
	@Override
	public boolean isInActiveMapByFilePath(String filePath) {
		return activityTaskMap.containsKey(filePath);
	}

	/**
	 * 根据文件的路径判断这个文件是否在列表中
	 */
	@Override
	public boolean isInCompletedMap(String filePath) {
		// Converts the path to the completed-map key using the FileUtil name helper, then looks it
		// up.
		File file = new File(filePath);
		String fileName = FileUtil.getFileName(file, FileUtil.getFileExtension(file));
		return completedTaskMap.containsKey(fileName);
	}

	@Override
	public boolean isDownloaded(String filePath) {
		// An empty or null path is logged and treated as not downloaded.
		if(StringUtil.isStringEmptyOrNull(filePath)){
			HyLogUtil.logError(DownloadManager.class,"文件路径有误："+filePath);
			return false;
		}
		// Checks for the file named by the path with its compression suffix removed, i.e. the
		// extracted result.
		File file = new File(DownLoadTaskUtil.removeCompressSuffix(filePath));
		return file.exists();
	}
	
	@Override
	public void deleteCompletedTask(DownloadTask task) {
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		// Lets the downloader delete by full path, then forgets the task by its simple name.
		downloader.delete(f.getPath());
		completedTaskMap.remove(task.getSimpleFileName());
	}

	@Override
	public void deleteCompletedTask(List<DownloadTask> tasks) {
		for(DownloadTask dt:tasks){
			deleteCompletedTask(dt);
		}
	}

	public boolean hasDownLoadNotification() {
		if(downLoadNotification==null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Created lazily on first use, bound to whichever shell is active at that moment.
	 */
	public IDownLoadNotification getDownLoadNotification() {
		if (downLoadNotification == null) {
			downLoadNotification = new DownLoadNotification(ShellUtils.getActiveShell());
		}
		return downLoadNotification;
	}
	
	@Override
	public void setDownLoadNotification(IDownLoadNotification downLoadNotification) {
		this.downLoadNotification = downLoadNotification;
	}
	
	@Override
	public int decompress(DownloadTask task) {
		// Joins the path with File.separator, which gives the same result as the File(parent,
		// child) form used elsewhere only when the local path does not already end with a
		// separator.
		String file = task.getLocalPath() + File.separator + task.getDownLoadFileName();

		HyLogUtil.logInfo("decompress 解压文件:" + file);
		return downloader.decompressFile(file);
	}

	public DownloadTask getActiveTask(String filepath) {
		return activityTaskMap.get(filepath);
	}

	@Override
	public void start(DownloadTask task) {
		File f = new File(task.getLocalPath(), task.getDownLoadFileName());
		downloader.start(f.getPath());		
	}

	@Override
	public List<DownloadTask> getActivityTasks() {
	 return getTasks(activityTaskMap);
	}
	
	private List<DownloadTask> getTasks(Map<String, DownloadTask>  taskMap){
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// Iterating a Collections.synchronizedMap view requires holding the map's lock. Copying
		// into a new list lets callers iterate without that lock.
		synchronized (taskMap) {
			for(DownloadTask task:taskMap.values()){
				tasks.add(task);
			}
		}		
		return tasks;
	}
}
