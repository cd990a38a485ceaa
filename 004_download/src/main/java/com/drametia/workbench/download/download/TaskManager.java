/*
 * Keeps a single process-wide registry of download tasks and runs their worker runnables on a
 * fixed-size thread pool that is created on first use. Each start call submits a TaskThread or
 * ReStartTaskThread and stores its Future under the target file (folder plus the file name taken
 * from the URL), so the same file path is later used to cancel it. Pause, resume and cancel
 * operations locate Task objects by building a probe Task for a file and matching it through
 * Task.equals. stop, cancelAllTasks and waitForTerminate tear down the pool and the tasks.
 */
package com.drametia.workbench.download.download;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.Task;
import com.drametia.workbench.download.util.HttpStorageUtil;
import com.drametia.workbench.download.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Task管理器
 */
public class TaskManager {

	/**
	 * Created lazily by getInstance with double-checked locking; the field is not volatile.
	 */
	private static TaskManager instance;

	/**
	 * The pool size. It can be overridden only by the DOWNLOAD_THREADS_COUNT parameter, which is
	 * read once when the singleton is created, and the override must happen before the first start
	 * call creates the pool.
	 */
	private static int THREADS_COUNT = 5;

	private transient PausableThreadPoolExecutor pool;

	/**
	 * Maps each target file to the Future of its worker. Keys compare by File path, so a lookup
	 * must use the same path string that was stored.
	 */
	private transient Map<File, Future<?>> futures = new HashMap<File, Future<?>>();

	// 任务列表
	private List<Task> tasks = new ArrayList<Task>();

	public static TaskManager getInstance() {
		if (instance == null) {
			synchronized (TaskManager.class) {
				if (instance == null) {
					instance = new TaskManager();
					// A missing or non-integer value leaves the default of 5 threads.
					String svr = GlobalParams.getParams().getProperty("DOWNLOAD_THREADS_COUNT");
					if (StringUtil.isStringEmptyOrNull(svr) || !NumberUtil.isInt(svr)) {
						// 未配置或配置不是整数，则默认为5
					} else {
						THREADS_COUNT = Integer.valueOf(svr);
					}
				}
			}
		}

		return instance;
	}

	/**
	 * @return the tasks
	 */
	public List<Task> getTasks() {
		// Returns the live internal list, not a copy, so callers that iterate it can see changes
		// made by addTask.
		return tasks;
	}

	public void addTask(Task task) {
		synchronized (this) {
			tasks.add(task);
		}

	}

	public boolean isEmpty() {
		return CollectionUtil.isEmpty(tasks);
	}

	/**
	 * 运行一个新的Task
	 * 
	 * @param url
	 * @param localFolderPath
	 */
	public void startTask(String url, String localFolderPath, String md5Value) {
		if (pool == null) {
			// Core size and maximum size are equal, and the queue is unbounded, so at most
			// THREADS_COUNT downloads run at once and the rest wait in order.
			pool = new PausableThreadPoolExecutor(THREADS_COUNT, THREADS_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		Future<?> future = pool.submit(new TaskThread(url, localFolderPath, md5Value));
		// An empty map is replaced with a fresh one. This also recreates the map if it ever
		// becomes null.
		if (CollectionUtil.isMapEmpty(futures)) {
			futures = new HashMap<File, Future<?>>();
		}
		String name = HttpStorageUtil.getFileName(url);
		// If the same file is started twice, the newer Future replaces the older one, and the
		// older one can no longer be cancelled through this map.
		futures.put(new File(localFolderPath, name), future);

	}

	/**
	 * 运行一个新的Task
	 * 
	 * @param task
	 */
	public void startTask(DownloadTask task) {
		String url = task.getUrl();
		String localFolderPath = task.getLocalPath();
		if (pool == null) {
			pool = new PausableThreadPoolExecutor(THREADS_COUNT, THREADS_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		Future<?> future = pool.submit(new TaskThread(task));
		if (CollectionUtil.isMapEmpty(futures)) {
			futures = new HashMap<File, Future<?>>();
		}
		String name = HttpStorageUtil.getFileName(url);
		futures.put(new File(localFolderPath, name), future);

	}

	/**
	 * 重启task(一般用于恢复任务重启线程)
	 * 
	 * @param bmanager
	 */
	public void reStartTask(BlockManager bmanager) {
		if (pool == null) {
			pool = new PausableThreadPoolExecutor(THREADS_COUNT, THREADS_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		Future<?> future = pool.submit(new ReStartTaskThread(bmanager));
		if (CollectionUtil.isMapEmpty(futures)) {
			futures = new HashMap<File, Future<?>>();
		}
		String name = HttpStorageUtil.getFileName(bmanager.getUrl());
		futures.put(new File(bmanager.getLocalPath(), name), future);

	}

	/**
	 * 暂停一个task
	 * 
	 * @param localFilePath
	 */
	public void pauseTask(String localFilePath) {
		Task task = getTask(localFilePath);
		if (task != null) {
			task.pause();
		}
	}

	/**
	 * 暂停所有task
	 */
	public void pauseAllTasks() {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		for (Task task : tasks) {
			task.pause();
		}
	}

	/**
	 * 恢复一个task
	 * 
	 * @param localFilePath
	 */
	public void resumeTask(String localFilePath) {
		Task task = getTask(localFilePath);
		if (task != null) {
			task.resume();
		}
	}

	/**
	 * 恢复所有task
	 */
	public void resumeAllTasks() {
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		for (Task task : tasks) {
			// Tasks in any other state, such as paused or completed, are left untouched.
			if (task.isOrigin() || task.isActive() || task.isFail()) {
				task.resume();
			}
		}
	}

	/**
	 * 取消一个下载
	 * 
	 * @param localFilePath
	 */

	public void cancelTask(String localFilePath) {
		Task task = getTask(localFilePath);
		if (task != null) {
			task.cancel();
			// The task is cancelled first and then removed from TaskUtil. The Future is then
			// cancelled without interrupting it, so a worker that is already running is not
			// interrupted by this call.
			TaskUtil.remove(task);
		}
		if (CollectionUtil.isMapEmpty(futures)) {
			return;
		}
		File file = new File(localFilePath);
		Future<?> future = futures.get(file);
		if (future != null) {
			future.cancel(false);
		}
	}

	/**
	 * 取消所有下载
	 */
	public void cancelAllTasks() {
		if (!CollectionUtil.isMapEmpty(futures)) {
			for (Map.Entry<File, Future<?>> entry : futures.entrySet()) {
				// Futures are cancelled without interruption, and the map is cleared before the
				// tasks are cancelled and the stored tasks are removed.
				entry.getValue().cancel(false);
			}
			futures.clear();
		}
		if (CollectionUtil.isEmpty(tasks)) {
			return;
		}
		for (Task task : tasks) {
			task.cancel();
		}
		TaskUtil.removeAllTasks();
	}

	/**
	 * 查找列表中与给定task相等的task
	 * 
	 * @param task
	 * @return
	 */
	public Task getSameTask(Task task) {
		if (CollectionUtil.isEmpty(tasks)) {
			return null;
		}
		for (Task item : tasks) {
			if (item.equals(task)) {
				return item;
			}
		}
		return null;
	}

	public Task getTask(String url, String localFolderPath) {
		String fileName = HttpStorageUtil.getFileName(url);
		// Builds a probe Task for the target file so that getSameTask can find the registered task
		// through Task.equals.
		Task task = new Task(new File(localFolderPath + File.separator + fileName));
		return getSameTask(task);
	}

	public Task getTask(String finalFilePath) {
		Task task = new Task(new File(finalFilePath));
		return getSameTask(task);
	}

	public void stop() {
		if (pool != null) {
			// Unlike cancelAllTasks, this interrupts running workers, both through shutdownNow and
			// through cancel(true). It leaves the task list and the futures map in place.
			pool.shutdownNow();
		}
		// 取消所有future
		if (!CollectionUtil.isMapEmpty(futures)) {
			for (Map.Entry<File, Future<?>> entry : futures.entrySet()) {
				entry.getValue().cancel(true);
			}
		}
	}

	public boolean isPoolTerminated() {
		if (pool == null) {
			return true;
		}
		return pool.isTerminated();
	}

	/**
	 * 获取可执行的任务
	 * 
	 * @return
	 */
	public List<Task> getActiveTasks(String... state) {
		// Returns null, not an empty list, when no tasks exist or no states are given.
		if (isEmpty() || StringUtil.hasEmpty(state)) {
			return null;
		}
		List<Task> activeAndSelectedTasks = new ArrayList<Task>();
		for (Task task : this.tasks) {
			for (String s : state) {
				// A task is included once if its state matches any given state and it has a block
				// manager.
				if (s.equals(task.getState()) && task.getBlockManager() != null) {
					activeAndSelectedTasks.add(task);
					break;
				}
			}

		}
		return activeAndSelectedTasks;
	}

	/**
	 * 等待所有task结束
	 * 
	 */
	public void waitForTerminate() {
		if (pool == null) {
			return;
		}
		// Waits up to four one-second periods for the pool to finish and then forces shutdownNow.
		// An interruption simply retries while the pool is still running.
		int retry = 0;
		do {
			try {
				boolean success = pool.awaitTermination(1, TimeUnit.SECONDS);
				if (!success) {
					if (++retry <= 3) {
						continue;
					}
					pool.shutdownNow();
				}
				break;
			} catch (InterruptedException e) {
				continue;
			}
		} while (!pool.isTerminated());

		if (isEmpty()) {
			return;
		}
		for (Task task : tasks) {
			// After the pool has ended, each task's own wait is called in list order.
			task.waitForTerminate();
		}
	}

}
