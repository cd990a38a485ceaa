/*
 * Finds pending software updates for the running application, folds them into one summary entry
 * and drives their download. getAvailableSoftwareUpdate asks SoftwareUpdateBS for updates newer
 * than the current version and wraps them. downloadUpdatePackages later takes such a wrapper: when
 * every patch is already on disk it launches installation through OnlineUpdateManager, otherwise
 * it records per-patch states and starts or resumes downloads through DownloadManager and
 * SoftwareDownloadUtil. Local patch folders come from the configured download path plus a resource
 * type folder, and the remaining methods fetch, filter and check update lists from the REST
 * service, the cache and OnlineUpdateManager.
 */
package com.drametia.workbench.download.util;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.PatchState;
import com.drametia.workbench.download.constant.ResourceTypeEnum;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.download.SoftwareUpdateBS;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.PatchDownloadTask;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.service.RestServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.swt.widgets.DirectoryDialog;

public class OnlineUpdateUtil {
	public static final String ERROR_NO_UPDTE_INFO = "无法获取软件更新信息,更新失败";
	private static final String NO_AVAILABLE_UPDATE = "无可用更新";

	/**
	 * Returns a list of zero or one element: the wrapper from buildUpdateInfo, or an empty list
	 * when that yields null.
	 */
	public static List<SoftwareUpdate> getAvailableSoftwareUpdate() {
		List<SoftwareUpdate> updates = new ArrayList();
		SoftwareUpdate update = buildUpdateInfo();
		if (update != null) {
			HyLogUtil.logInfo(OnlineUpdateUtil.class, "获取软件升级信息完成：" + update.getVersion() + ";");
			updates.add(update);
		} else {
			HyLogUtil.logInfo(OnlineUpdateUtil.class, "获取软件升级信息完成：无升级信息");
		}
		HyLogUtil.logInfo(OnlineUpdateUtil.class, "获取软件升级数量：" + updates.size());
		return updates;
	}

	/**
	 * Yields null when the application has no guid or the service reports no updates for it; the
	 * version is passed through SoftwareUpdateBS.checkVer before the query, and that same checked
	 * value later becomes the wrapper's old version.
	 */
	private static SoftwareUpdate buildUpdateInfo() {
		String guid = ApplicationInfo.fetchAppVersoin().getGuid();
		if (StringUtil.isStringEmptyOrNull(guid)) {
			return null;
		}
		String version = ApplicationInfo.fetchAppVersoin().getVersionWithV();
		String currentVersion = SoftwareUpdateBS.checkVer(version);
		List<SoftwareUpdate> updates = SoftwareUpdateBS.findAvailableSoftwareUpdates(guid, currentVersion);
		if (CollectionUtil.isEmpty(updates)) {
			return null;
		}
		SoftwareUpdate wrapper = buildSoftwareUpdateWrapper(updates, currentVersion);

		return wrapper;
	}

	// Wraps all pending updates in one entry described by the newest update
	private static SoftwareUpdate buildSoftwareUpdateWrapper(List<SoftwareUpdate> updates, String currentVersion) {
		// The last element is treated as the newest, so id, name, guid and version come from it
		// while size is the total over all entries; for example updates v1.1 and v1.2 with current
		// v1.0 give version v1.2 and old version v1.0.
		SoftwareUpdate wrapper = new SoftwareUpdate();
		wrapper.setUpdates(updates);
		long size = SoftwareUpdateBS.calcTotalSize(updates);
		SoftwareUpdate newestUpdate = updates.get(updates.size() - 1);

		wrapper.setPublished(newestUpdate.isPublished());
		wrapper.setIconName(newestUpdate.getIconName());
		wrapper.setId(newestUpdate.getId());
		wrapper.setName(newestUpdate.getName());
		wrapper.setIssueDate(newestUpdate.getIssueDate());
		wrapper.setGuid(newestUpdate.getGuid());
		wrapper.setSize(size);
		wrapper.setOldversion(currentVersion);
		wrapper.setVersion(newestUpdate.getVersion());
		return wrapper;
	}

	/**
	 * Expects a wrapper from getAvailableSoftwareUpdate: the old version and nested update list
	 * are checked first, each failure ending in an error or info dialog, and the guid is then read
	 * from the first nested update.
	 */
	public static void downloadUpdatePackages(SoftwareUpdate update) {
		if (update == null) {
			return;
		}
		String oldversion = update.getOldversion();
		if (StringUtil.isStringEmptyOrNull(oldversion)) {
			DialogAssistant.openError("无法获取软件更新信息,更新失败");
			return;
		}
		List<SoftwareUpdate> availableUdates = update.getUpdates();
		if (CollectionUtil.isEmpty(availableUdates)) {
			DialogAssistant.openInfomation("无可用更新");
			return;
		}

		// When every patch already sits in the local folder nothing is downloaded and installation
		// is launched directly.
		if (isAllNeedPatchesFinish(availableUdates)) {
			String guid = availableUdates.get(0).getGuid();
			OnlineUpdateManager.getInstance().launchPatchByHand(availableUdates, guid);
			return;
		}

		// filterAvailableUpdate has to run before startDownload because it resets and refills the
		// patch states OnlineUpdateManager keeps for this guid.
		List<SoftwareUpdate> filterUpdates = filterAvailableUpdate(availableUdates);
		startDownload(filterUpdates);
	}

	@SuppressWarnings("unused")
	private static String openSaveDialog() {
		DirectoryDialog dialog = new DirectoryDialog(ShellUtils.getActiveShell());
		dialog.setText("设置下载目录");
		dialog.setMessage("请选择软件下载");

		String oldPath = SystemConfigDealer.getInstance().getProperty("DOWNLOADPATH");
		java.io.File old = new java.io.File(oldPath);
		if (old.exists()) {
			dialog.setFilterPath(oldPath);
		}
		return dialog.open();
	}

	// True when every patch is already present in the local download folder
	private static boolean isAllNeedPatchesFinish(List<SoftwareUpdate> availableUdates) {
		// Every patch is checked against the folder of the first update's resource type; the list
		// is never empty here because downloadUpdatePackages returns earlier on an empty list.
		String fullLocationPath = getDownloadLocalPathRoot(availableUdates.get(0));

		for (SoftwareUpdate update : availableUdates) {
			if (!SoftwareUpdateBS.isPatchExistInLocal(update, fullLocationPath)) {
				return false;
			}
		}
		return true;
	}

	private static void startDownload(List<SoftwareUpdate> updates) {
		List<DownloadResource> needAdds = new ArrayList();
		// An idle matching task is restarted in place; a missing task, or one in any other state,
		// causes the update to be queued again as a new download resource.
		for (SoftwareUpdate filterUpdate : updates) {
			DownloadTask task = getExistTask(filterUpdate);
			if ((task == null) || (!isTaskNoActivity(task))) {
				needAdds.add(filterUpdate);
			} else {
				DownloadManager.getInstance().start(task);
			}
		}

		if (CollectionUtil.isEmpty(needAdds))
			return;
		// Each collected resource goes to SoftwareDownloadUtil.download, which drops it without a
		// dialog when no download path is configured.
		if (needAdds.size() == 1)
			SoftwareDownloadUtil.download(needAdds.get(0));
		else
			needAdds.forEach(SoftwareDownloadUtil::download);
	}

	private static boolean isTaskNoActivity(DownloadTask task) {
		String stateStr = task.getState();
		// Enum.valueOf throws on a null or unknown state name; only ORIGINAL and SUSPENDED count
		// as idle.
		TaskState state = TaskState.valueOf(stateStr);
		if ((state == TaskState.ORIGINAL) || (state == TaskState.SUSPENDED)) {
			return true;
		}
		return false;
	}

	/**
	 * Only PatchDownloadTask entries among the active tasks are considered; a match needs the same
	 * guid and the same file name taken from both URLs, so URLs with equal file names in different
	 * folders match.
	 */
	private static DownloadTask getExistTask(SoftwareUpdate update) {
		List<DownloadTask> downloadTasks = DownloadManager.getInstance().getActivityTasks();
		if (CollectionUtil.isEmpty(downloadTasks)) {
			return null;
		}
		for (DownloadTask task : downloadTasks) {
			if ((task instanceof PatchDownloadTask)) {
				PatchDownloadTask patchTask = (PatchDownloadTask) task;
				if ((patchTask.getGuid().equals(update.getGuid())) && (FileUtil.getFileNameByUrl(patchTask.getUrl()).equals(FileUtil.getFileNameByUrl(update.getUrlPath())))) {
					return patchTask;
				}
			}
		}
		return null;
	}

	private static List<SoftwareUpdate> filterAvailableUpdate(List<SoftwareUpdate> availableUdates) {
		if (CollectionUtil.isEmpty(availableUdates)) {
			return null;
		}
		String fullLocationPath = getDownloadLocalPathRoot(availableUdates.get(0));
		OnlineUpdateManager manager = OnlineUpdateManager.getInstance();
		String guid = availableUdates.get(0).getGuid();
		// States for the guid are cleared first so the map reflects only this run: patches found
		// locally are marked FINISH and skipped, the rest are marked READY and returned for
		// download.
		manager.clearPatchesState(guid);

		List<SoftwareUpdate> filterUpdates = new ArrayList();
		for (SoftwareUpdate update : availableUdates) {
			if (SoftwareUpdateBS.isPatchExistInLocal(update, fullLocationPath)) {
				manager.addStateToMap(guid, update, PatchState.FINISH, update.getVersion());
			} else {
				filterUpdates.add(update);
				manager.addStateToMap(guid, update, PatchState.READY, update.getVersion());
			}
		}
		return filterUpdates;
	}

	/**
	 * Joins the download path, a slash, the resource type's name and a trailing slash, then
	 * normalises the result with FileUtil.formatPath.
	 */
	public static String getDownloadLocalPathRoot(SoftwareUpdate update) {
		String localPath = DownLoadPathInfo.getDownloadPath();
		ResourceTypeEnum resourceType = getResourceType(update);
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + resourceType.getName() + "/");
		return fullLocationPath;
	}

	public static String getDownloadLocalPathRoot() {
		String localPath = DownLoadPathInfo.getDownloadPath();
		String fullLocationPath = FileUtil.formatPath(localPath + "/" + ResourceTypeEnum.SOFTWARE_UPDATE.getName() + "/");
		return fullLocationPath;
	}

	public static ResourceTypeEnum getResourceType(SoftwareUpdate resource) {
		SoftwareUpdate.UPDATE_TYPE updateType = resource.getUpdateType();
		// Only FULL_VERSION maps to SOFTWARE_ALL; every other value, null included, maps to
		// SOFTWARE_UPDATE.
		ResourceTypeEnum type = updateType == SoftwareUpdate.UPDATE_TYPE.FULL_VERSION ? ResourceTypeEnum.SOFTWARE_ALL : ResourceTypeEnum.SOFTWARE_UPDATE;

		return type;
	}

	/**
	 * Keeps the updates held by OnlineUpdateManager whose old and new versions satisfy
	 * SoftwareUpdateBS.isNeedVersion; an empty list is returned when none are held.
	 */
	public static List<SoftwareUpdate> checkSoftwareUpdate() {
		List<SoftwareUpdate> availableUpdates = OnlineUpdateManager.getInstance().getAvailableUpdates();
		List<SoftwareUpdate> hasUpdate = new ArrayList();
		if (CollectionUtil.isEmpty(availableUpdates)) {
			return hasUpdate;
		}
		for (SoftwareUpdate softwareUpdate : availableUpdates) {
			String oldversion = softwareUpdate.getOldversion();
			String version = softwareUpdate.getVersion();
			if (SoftwareUpdateBS.isNeedVersion(oldversion, version)) {
				hasUpdate.add(softwareUpdate);
			}
		}
		return hasUpdate;
	}

	public static List<SoftwareUpdate> getAllSoftwareUpdates() {
		try {
			WebClient webClient = RestServiceFactory.createWebClient("onlineUpdateService", "getAllPublishedSoftwareUpdates");
			if (webClient == null) {
				return new ArrayList();
			}
			// Status stays 0 when there is no response, so only an explicit 404 returns early; any
			// other status goes on to read the collection, and any exception is logged and becomes
			// an empty list.
			int status = 0;
			if (webClient.getResponse() == null) {
				HyLogUtil.logInfo("webClient.getResponse() 为空");
			} else {
				status = webClient.getResponse().getStatus();
			}

			if (status == 404) {
				HyLogUtil.logError("获取软件更新异常1:SoftwareUtil.getAllPublishedSoftwares :status:" + status);
				return new ArrayList();
			}

			return (List) webClient.getCollection(SoftwareUpdate.class);
		} catch (Exception e) {
			HyLogUtil.logError("OnlineUpdateUtil.getAllSoftwareUpdates 失败:" + e.getMessage());
		}
		return new ArrayList();
	}

	public static List<SoftwareUpdate> getFilteredSoftwareUpdatesByGuid(String guid) {
		// Matches guids ignoring case against the list cached by CacheManager; an empty or null
		// guid gives an empty list.
		List<SoftwareUpdate> list = CollectionUtil.createList(new SoftwareUpdate[0]);
		if (StringUtil.isStringEmptyOrNull(guid)) {
			return list;
		}
		for (SoftwareUpdate softwareUpdate : CacheManager.getAllSoftwareUpdates()) {
			if (guid.equalsIgnoreCase(softwareUpdate.getGuid())) {
				list.add(softwareUpdate);
			}
		}
		return list;
	}
}
