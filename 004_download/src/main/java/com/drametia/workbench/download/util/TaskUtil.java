/*
 * Creates download tasks for a URL and local folder, reusing an equal task TaskManager already
 * holds, and removes tasks from TaskManager's list.
 */
package com.drametia.workbench.download.util;

import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.download.BlockManager;
import com.drametia.workbench.download.download.PausableThreadPoolExecutor;
import com.drametia.workbench.download.download.TaskManager;
import com.drametia.workbench.download.model.Task;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskUtil {
	/**
	 * Same as createTaskNoSave; the new task is still registered with TaskManager.
	 */
	public static Task createTask(String localFolderPath, String urlPath, String md5Value) {
		Task newTask = createTaskNoSave(localFolderPath, urlPath, md5Value);
		return newTask;
	}

	// Returns an equal task already registered, otherwise registers the new one
	public static Task createTaskNoSave(String localFolderPath, String urlPath, String md5Value) {
		// The local file is the folder plus the file name HttpStorageUtil extracts from the URL.
		String fileName = HttpStorageUtil.getFileName(urlPath);

		Task newTask = new Task(new File(localFolderPath + File.separator + fileName), md5Value);
		TaskManager taskManager = TaskManager.getInstance();
		// If TaskManager reports a task equal to the new one, that task is returned as is and no
		// block manager or pool is made for the new one.
		Task sameTask = taskManager.getSameTask(newTask);
		if (sameTask != null) {
			return sameTask;
		}

		// 块管理器及其线程池承担暂停、恢复、取消（Task.pause/resume/cancel），下载循环按任务状态等待或中止
		BlockManager blockManager = new BlockManager(localFolderPath, fileName, urlPath, 0, newTask, null);
		// A pool with one core and one maximum thread and an unbounded queue runs block work one
		// item at a time.
		blockManager.setPool(new PausableThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
		newTask.setBlockManager(blockManager);
		taskManager.addTask(newTask);
		newTask.setState(TaskState.ORIGINAL.name());
		return newTask;
	}

	public static void remove(Task task) {
		TaskManager manager = TaskManager.getInstance();
		if (manager.isEmpty()) {
			return;
		}
		List<Task> tasks = manager.getTasks();
		Iterator<Task> it = tasks.iterator();
		while (it.hasNext()) {
			Task next = it.next();
			// Only the first task equal to the argument is removed; nothing happens when none
			// matches.
			if (next.equals(task)) {
				it.remove();
				break;
			}
		}
	}

	public static void removeAllTasks() {
		TaskManager manager = TaskManager.getInstance();
		if (manager.isEmpty()) {
			return;
		}
		List<Task> tasks = manager.getTasks();
		// Clears whatever list TaskManager returns; an empty manager skips this step.
		tasks.clear();
	}
}
