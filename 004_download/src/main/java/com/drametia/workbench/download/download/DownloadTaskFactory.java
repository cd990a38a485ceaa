/*
 * Turns a download resource into a download task of the matching subclass. Brand and MonFile
 * resources become MonFileDownloadTask with a cut path, Software becomes a plain DownloadTask, and
 * SoftwareUpdate becomes PatchDownloadTask. Each branch sets the display name, fills the file name
 * and URL from the resource's URL, and sets any local path it needs. createDownloadTask then
 * copies the id, the class name as the resource type, the MD5 and the size.
 */
package com.drametia.workbench.download.download;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.download.constant.ResourceTypeEnum;
import com.drametia.workbench.download.model.BrandFile;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.model.MonFileDownloadTask;
import com.drametia.workbench.download.model.PatchDownloadTask;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.DownLoadPathInfo;
import com.drametia.workbench.download.util.OnlineUpdateUtil;

import java.io.File;

/**
 * 
 * @Title DownloadTaskFactory.java
 * @Description 下载任务封装工厂
 */
public class DownloadTaskFactory {

	/**
	 * 下载任务封装工厂
	 * 
	 * @param resource
	 * @return
	 */
	public static DownloadTask createDownloadTask(DownloadResource resource) {
		DownloadTask task = null;
		if (resource instanceof BrandFile) {
			task = createBrandFileDownloadTask((BrandFile) resource);
		} else if (resource instanceof MonFile) {
			task = createMonFileDownloadTask((MonFile) resource);
		} else if (resource instanceof Software) {
			task = createSoftDownloadTask((Software) resource);
		} else if (resource instanceof SoftwareUpdate) {
			task = createSoftUpdateDownloadTask((SoftwareUpdate) resource);
		}
		task.setResourceId(resource.getId());
		// The resource type is the resource's simple class name, e.g. "MonFile". The manager
		// passes it along with the id list.
		task.setResourceType(resource.getClass().getSimpleName());
		task.setMd5Value(resource.getMd5());
		task.setSize(resource.getSize());
		return task;
	}

	/**
	 * 封装MonFile资源任务
	 * 
	 * @param resource
	 * @return
	 */
	private static MonFileDownloadTask createMonFileDownloadTask(MonFile resource) {
		MonFileDownloadTask task = new MonFileDownloadTask();
		String serverRootCode = ResourceTypeEnum.MONFILE_ALL.getCode();
		fillServerInfo(resource, task, serverRootCode);
		task.setSimpleFileName(resource.getName());
		// The cut path is the parent of the local path that the task already holds after
		// fillServerInfo.
		String cutPath = FileUtil.getParentPath(task.getLocalPath());
		task.setCutPath(cutPath);
		return task;
	}

	/**
	 * 封装品牌资源任务
	 * 
	 * @param resource
	 * @return
	 */
	private static MonFileDownloadTask createBrandFileDownloadTask(BrandFile resource) {
		MonFileDownloadTask task = new MonFileDownloadTask();
		String serverRootCode = ResourceTypeEnum.BRAND_ALL.getCode();
		fillServerInfo(resource, task, serverRootCode);
		task.setSimpleFileName(resource.getName());
		String cutPath = FileUtil.getParentPath(task.getLocalPath());
		task.setCutPath(cutPath);
		return task;
	}

	/**
	 * 封装软件任务
	 * 
	 * @param resource
	 * @return
	 */
	private static DownloadTask createSoftDownloadTask(Software resource) {
		// 这里localPath是文件全路径格式，不要再用new File(parent,child);
		// 但是要注意最后边的分隔符
		DownloadTask task = new DownloadTask();
		// Name and version are joined without a separator, e.g. "Tool" and "2.1" give "Tool2.1".
		// The manager uses this as the completed-map key.
		task.setSimpleFileName(resource.getName() + resource.getVersion());
		String serverRootCode = ResourceTypeEnum.SOFTWARE_ALL.getCode();
		fillServerInfo(resource, task, serverRootCode);
		String localPath = DownLoadPathInfo.getDownloadPath();
		// The path ends with a separator and is formatted as a whole. The log below prints only
		// the base download path.
		String fullLocationPath = localPath + File.separator + ResourceTypeEnum.SOFTWARE_ALL.getName() + File.separator;
		fullLocationPath = FileUtil.formatPath(fullLocationPath);
		HyLogUtil.logInfo(DownloadTaskFactory.class, "下载到:" + localPath);
		task.setLocalPath(fullLocationPath);
		return task;
	}

	/**
	 * 封装软件在线更新补丁任务
	 * 
	 * @param resource
	 * @return
	 */
	private static PatchDownloadTask createSoftUpdateDownloadTask(SoftwareUpdate resource) {
		PatchDownloadTask task = new PatchDownloadTask();
		task.setGuid(resource.getGuid());
		// Name and version are joined with a space, plus a suffix for PATCH updates, e.g. "Tool
		// 2.1 升级包".
		String simpleFileName = resource.getName() + " " + resource.getVersion();
		if (resource.getUpdateType().equals(SoftwareUpdate.UPDATE_TYPE.PATCH)) {
			simpleFileName += " 升级包";
		}
		task.setSimpleFileName(simpleFileName);

		ResourceTypeEnum resourceType = OnlineUpdateUtil.getResourceType(resource);
		String serverRootCode = resourceType.getCode();
		fillServerInfo(resource, task, serverRootCode);

		String localPath = DownLoadPathInfo.getDownloadPath();
		String fullLocationPath = localPath + File.separator;
		fullLocationPath = FileUtil.formatPath(fullLocationPath);
		// The resource-type folder is appended after formatPath, so that part is not formatted.
		fullLocationPath += resourceType.getName() + File.separator;
		HyLogUtil.logInfo(DownloadTaskFactory.class, "下载到:" + localPath);
		task.setLocalPath(fullLocationPath);
		return task;
	}

	private static void fillServerInfo(DownloadResource resource, DownloadTask task, String serverRootCode) {
		String url = resource.getUrlPath();
		url = FileUtil.formatPath(url);
		// The file name is taken after the last "/", e.g. "a/b/c.7z" gives "c.7z". A URL with no
		// "/" gives lastIndexOf -1, so the whole URL becomes the file name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		task.setDownLoadFileName(fileName);
		task.setUrl(url);
		task.setUrlEncoder("UTF-8");
	}

}
