/*
 * Keeps recycle bin records in recycle.xml under the workbench Backup/DB folder and moves project
 * files in and out of Backup/DB/Recycle. Callers read the records with readProjectList and pass
 * that list as oldList to the remove or revert methods, which change it in place model by model.
 * Those methods write it back in a finally block, so records already changed are saved even when a
 * later model fails. Reading creates an empty record file when none exists.
 */
package com.drametia.workbench.extend.util;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.RecycleDataModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecycleBinManager {
	// 文件名称
	private static final String recycleFile = "recycle.xml";
	// 数据库路径
	private static final String RECYCLE_PATH = "Backup/DB/";
	private static final String RECYCLE_FILE_PATH = RECYCLE_PATH + "Recycle/";

	/**
	 * On the first call, hasRecycleFile writes an empty file and reports false, so the result is
	 * an empty list; a read result that is not a List also gives an empty list.
	 */
	public List<RecycleDataModel> readProjectList() {

		if (!hasRecycleFile()) {
			return new ArrayList<RecycleDataModel>();
		}

		ConfigAssistant assistant = new ConfigAssistant();
		assistant.autoMark(RecycleDataModel.class);
		assistant.alias(RecycleDataModel.class, "project");
		Object object = assistant.readConfig(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile);
		if (object instanceof List) {
			return (List<RecycleDataModel>) object;
		} else {
			return new ArrayList<RecycleDataModel>();
		}
	}

	/**
	 * Creates Backup/DB if needed and uses the same alias and marking as readProjectList. A save
	 * IOException is only printed, so callers cannot tell that a write failed.
	 */
	public void writeRecycleFileList(List<RecycleDataModel> groupModels) {

		String recyclePath = WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile;
		if (!FileUtil.directoryExist(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH)) {
			FileUtil.createDir(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH);
		}

		ConfigAssistant assistant = new ConfigAssistant();
		assistant.autoMark(RecycleDataModel.class);
		assistant.alias(RecycleDataModel.class, "project");
		try {
			assistant.saveToXML(groupModels, recyclePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断 数据库文件夹 是否有 recycle.xml；
	 */
	public boolean hasRecycleFile() {
		// Reports whether the file existed before the call: a missing file is created, yet false
		// is still returned.
		boolean result = FileUtil
				.fileExist(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile);
		if (!result) {
			writeRecycleFileList(new ArrayList<RecycleDataModel>());
		}
		return result;
	}

	/**
	 * Stops at the first model that throws and wraps the error in a RemoteBusinessException naming
	 * that file; when it returns normally, the result is null.
	 */
	public List<String> removeProjectList(List<RecycleDataModel> oldList, List<RecycleDataModel> projectList,
			boolean isOnlyMark) {
		if (CollectionUtil.isEmpty(projectList))
			return null;

		try {
			for (int i = 0; i < projectList.size(); i++) {
				RecycleDataModel model = projectList.get(i);

				try {
					removeProjectBrief(isOnlyMark, oldList, model);

				} catch (Exception e) {
					String msg = String.format("删除工程 (工程名称:%s)失败，原因：%s", model.getFileName(), e.getMessage());
					throw new RemoteBusinessException(msg);
				}
			}
			return null;
		} finally {
			writeRecycleFileList(oldList);
		}
	}

	/**
	 * With isOnlyMark, the project is moved into the recycle folder and a record is added.
	 * Otherwise the backup is sent to the system recycle bin through the support service, its
	 * folder is deleted and its record removed. A record whose backup file no longer exists is
	 * simply removed.
	 */
	public void removeProjectBrief(boolean isOnlyMark, List<RecycleDataModel> oldList, RecycleDataModel model)
			throws IOException {
		if (isOnlyMark) {
			// 只标记
			long stamp = System.currentTimeMillis();
			String tmpPath = String.valueOf(stamp);
			// The folder name comes from the current millis, stepping up until it is free: if 1000
			// exists and 1001 does not, 1001 is used.
			while (new File(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_FILE_PATH + tmpPath).exists()) {
				tmpPath = String.valueOf(++stamp);
			}
			String desPath = WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_FILE_PATH + tmpPath;

			// Creating and deleting a temp file in the source folder checks that the folder is
			// writable. If either step fails, the method returns without moving anything or
			// changing oldList.
			File file = File.createTempFile("text", ".txt", new File(model.getSrcFilePath()));
			boolean createNewFile = file.exists();
			boolean delete = file.delete();

			if (!createNewFile || !delete) {
				return;
			}

			FileUtil.cutFile(model.getSrcFileFullPath(), desPath);

			model.setFilePath(desPath);
			model.setDeleteTime(DateUtil.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss"));
			model.setDeleted(true);
			// Inserted at index 0, so the newest record comes first.
			oldList.add(0, model);
			
		} else {
			if (!FileUtil.fileExist(model.getFileFullPath())) {
				oldList.remove(model);
				return;
			}
			
			getSupportService().fileDelete2Recycle(model.getFileFullPath());
			
			FileUtil.deleteFolder(model.getFilePath());
			oldList.remove(model);
			
		}
	}

	private IMoleSupportService getSupportService() {
		return ServiceFactory.createService(IMoleSupportService.class);
	}

	/**
	 * 还原删除的标记 或 从回收站中移出
	 */
	public List<String> revertProjectBrief(List<RecycleDataModel> oldList, List<RecycleDataModel> models)
			throws RemoteBusinessException {
		// Moves each model's files from its recycle folder back to its source folder and removes
		// its record. A model whose backup is gone loses its record and gets a message instead. A
		// failing write probe ends the whole call with null.
		if (CollectionUtil.isEmpty(models)) {
			return null;
		}
		List<String> result = new ArrayList<>();
		int sucessCount = 0;
		try {

			for (RecycleDataModel model : models) {
				if (!FileUtil.fileExist(model.getFileFullPath())) {
					oldList.remove(model);
					String msg = String.format("【%s】备份文件被删除，无法还原工程，回收站已清除该记录;\n", model.getFileName());
					result.add(msg);
					continue;
				}
				File file = File.createTempFile("text", ".txt", new File(model.getSrcFilePath()));
				boolean createNewFile = file.exists();
				boolean delete = file.delete();

				if (!createNewFile || !delete) {
					return null;
				}
				FileUtil.cutFile(model.getFilePath(), model.getSrcFilePath());
				FileUtil.deleteFolder(model.getFilePath());

				oldList.remove(model);
				sucessCount++;
			}

			return result;

		} catch (IOException e) {
			throw new RemoteBusinessException(e.getMessage());
		} finally {
			// This runs after the return value is taken, but result is the same list, so the count
			// message becomes its last entry. For example, three models with one missing backup
			// give that message, then a count of 2.
			result.add(String.format("已成功还原【%s】个工程到工作区\n", sucessCount));
			writeRecycleFileList(oldList);
		}
	}

	/**
	 * 还原删除的标记 或 从回收站中移出
	 */
	public List<String> removeDelProjMark(List<RecycleDataModel> oldList, List<RecycleDataModel> models)
			throws RemoteBusinessException {
		// An empty oldList gives null without touching any files; otherwise this does exactly what
		// revertProjectBrief does.
		if (CollectionUtil.isEmpty(oldList)) {
			return null;
		}

		return revertProjectBrief(oldList, models);
	}
}
