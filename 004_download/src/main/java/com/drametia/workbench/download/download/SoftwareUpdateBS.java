/*
 * Decides whether a newer build of a piece of software is available and prepares update
 * descriptors for it. findAvailableSoftwareUpdates looks up the latest software record by GUID
 * through CacheManager and compares its version with the client's using isNeedVersion. When the
 * record is newer, it wraps that record as a single full-version SoftwareUpdate. The remaining
 * static helpers work on such lists: they sum download sizes, collapse consecutive entries with
 * equal MD5 values, check which packages already exist on disk and normalise version strings.
 */
package com.drametia.workbench.download.download;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.CacheManager;
import com.drametia.workbench.download.util.DownLoadTaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * SoftwareUpdate业务服务类<br>
 * 
 */
public class SoftwareUpdateBS {

	/**
	 * Orders updates by their version text, compared as case-insensitive strings rather than
	 * numbers, so "10" sorts before "9"; a null version on the first argument always sorts first.
	 */
	private static class SoftwareUpdateCompare implements Comparator<SoftwareUpdate> {

		@Override
		public int compare(SoftwareUpdate o1, SoftwareUpdate o2) {
			String cmp1 = o1.getVersion();
			String cmp2 = o2.getVersion();
			if (cmp1 == null) {
				return -1;
			} else {
				return cmp1.toUpperCase().compareTo(cmp2.toUpperCase());
			}
		}
	}

	/**
	 * One shared stateless comparator instance, handed out by getCompare.
	 */
	private static SoftwareUpdateCompare compare = new SoftwareUpdateCompare();

	/**
	 * 根据GUID获取可用的版本更新描述集合
	 * 
	 * @param guid
	 * @param curVer
	 *            当前客户端的版本号
	 * 
	 * @return
	 */
	public static List<SoftwareUpdate> findAvailableSoftwareUpdates(String guid, String curVer) {
		// An empty GUID or client version returns null before any lookup, which also keeps
		// isNeedVersion from reading the first character of an empty string.
		if (StringUtil.hasEmpty(guid, curVer)) {
			return null;
		}
		// 1.从数据库或缓存中获取软件model
		HyLogUtil.logInfo(SoftwareUpdateBS.class, "根据guid从库中获取:" + guid);
		Software software = null;
		try {
			// Any lookup failure is logged and turned into a null result rather than propagated.
			software = CacheManager.getSoftwareByGuid(guid);
		} catch (Exception e) {
			HyLogUtil.logError(SoftwareUpdateBS.class, "获取软件异常");
			e.printStackTrace();
			return null;
		}
		if (software == null) {
			HyLogUtil.logInfo(SoftwareUpdateBS.class, "根据guid从库中获取不到");
			return null;
		}
		String version = software.getVersion();// 获取到最新版本
		HyLogUtil.logInfo(SoftwareUpdateBS.class, "根据guid从库中获取到版本:" + version);
		// 比较当前版本和获取的版本，获取版本大的
		if (isNeedVersion(curVer, version)) {
			return buildSoftwareUpdateBySoftware(software,curVer);
		}
		HyLogUtil.logInfo(SoftwareUpdateBS.class, "从库中获取到版本号小于当前版本");
		return null;
	}

	/**
	 * 计算出所有更新包的大小
	 * 
	 * @param availableUdates
	 */
	public static long calcTotalSize(List<SoftwareUpdate> availableUdates) {
		if (CollectionUtil.isEmpty(availableUdates)) {
			return 0;
		}
		long totalSize = 0;
		for (SoftwareUpdate update : availableUdates) {
			// Sizes are summed as longs, so many large packages do not overflow an int; an empty
			// or null list gives 0.
			totalSize += update.getSize();
		}
		return totalSize;
	}

	/**
	 * Copies every descriptive field of the software record into one update entry marked
	 * FULL_VERSION and records the client's current version as the old version, so the caller
	 * always gets a one-element list.
	 */
	private static List<SoftwareUpdate> buildSoftwareUpdateBySoftware(Software software,String oldversion) {
		SoftwareUpdate softwareUpdate = new SoftwareUpdate();
		softwareUpdate.setDescription(software.getDescription());
		softwareUpdate.setGuid(software.getGuid());
		softwareUpdate.setIconName(software.getIconName());
		softwareUpdate.setId(software.getId());
		softwareUpdate.setIssueDate(software.getIssueDate());
		softwareUpdate.setMd5(software.getMd5());
		softwareUpdate.setName(software.getName());
		softwareUpdate.setOldversion(oldversion);
		softwareUpdate.setPublished(software.isPublished());
		softwareUpdate.setSize(software.getSize());
		softwareUpdate.setType(software.getType());
		softwareUpdate.setUrlPath(software.getUrlPath());
		softwareUpdate.setVersion(software.getVersion());
		softwareUpdate.setUpdateType(SoftwareUpdate.UPDATE_TYPE.FULL_VERSION);
		List<SoftwareUpdate> list = new ArrayList<SoftwareUpdate>();
		list.add(softwareUpdate);
		return list;
	}

	/**
	 * 处理版本号，使其规范化
	 * 
	 * @param version
	 * @return
	 */
	public static String checkVer(String version) {
		if (StringUtil.isStringEmptyOrNull(version)) {
			return "";
		} else {
			// For example, "v20x" becomes "V20" and "20" also becomes "V20"; empty or null input
			// gives an empty string.
			return "V" + getVersionNumber(version);
		}
	}

	/**
	 * 获取版本号数字，去掉开头或结尾的多余字，比如v20x ---> 20
	 * 
	 * @return
	 */
	private static String getVersionNumber(String verStr) {
		// Expects a non-empty string. Only one leading v or V and one trailing x or f, in either
		// case, are removed.
		char verChar = verStr.charAt(0);
		if (verChar == 'v' || verChar == 'V') {
			verStr = verStr.substring(1);// 去掉开头的v
		}
		if (verStr.toUpperCase().endsWith("X") || verStr.toUpperCase().endsWith("F")) {
			verStr = verStr.substring(0, verStr.length() - 1);// 去掉末尾的x 或 f
		}
		return verStr;
	}

	/**
	 * Returns true only when ver is newer than curV. Both are stripped of the v prefix and the x
	 * or f suffix, split on dots, and compared part by part as integers. For example, "V1.2"
	 * against "1.10" compares 2 with 10 and returns true, and "1.2" against "1.2.1" matches on the
	 * shared parts and then returns true because the second has more parts. Any non-numeric part
	 * returns false.
	 */
	public static boolean isNeedVersion(String curV, String ver) {
		String[] curVs = getVersionNumber(curV).split("\\.");
		String[] latestVs = getVersionNumber(ver).split("\\.");
		int len = curVs.length < latestVs.length ? curVs.length : latestVs.length;
		try {
			for (int i = 0; i < len; i++) {
				int cur = Integer.parseInt(curVs[i]);
				int latest = Integer.parseInt(latestVs[i]);
				if (cur < latest) {//前面小于后面，满足条件
					return true;
				} else if (cur > latest) {//前面大于后面，不满足条件
					return false;
				}
			}
			//共有的各位都相等，比较位数;多的为高
			if (curVs.length < latestVs.length) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * MD5比较，连续MD5相同的更新只保留最后一个
	 * 
	 * @param updates
	 * @return
	 */
	public static List<SoftwareUpdate> compareMd5(List<SoftwareUpdate> updates) {
		// Within each run of adjacent updates with the same MD5 value, only the last one is kept.
		// For example, the values A, A, B keep the second and third entries.
		if (CollectionUtil.isEmpty(updates)) {
			return null;
		}
		List<SoftwareUpdate> finalResult = new ArrayList<SoftwareUpdate>();
		for (int i = 0; i < updates.size(); i++) {
			SoftwareUpdate need = updates.get(i);
			// When a different value is found, i is set to j - 1 so that the outer loop's
			// increment starts the next run at j. When a run reaches the end of the list, the
			// outer loop revisits the same run, and the contains check stops its last element from
			// being added twice.
			for (int j = i + 1; j < updates.size(); j++) {
				if (!updates.get(i).getMd5Value().equals(updates.get(j).getMd5Value())) {
					i = j - 1;
					break;
				}
				need = updates.get(j);
			}
			if (!finalResult.contains(need)) {
				finalResult.add(need);
			}
		}
		return finalResult;
	}

	/**
	 * 本地是否存在更新包
	 * 
	 * @param availableUdates
	 * @param localPathRoot
	 * @return
	 */
	public static boolean isAllFilesNotExists(List<SoftwareUpdate> availableUdates, String localPathRoot) {
		// An empty list returns false, so "no files exist" is reported only for a non-empty list
		// in which no package file is found.
		if (CollectionUtil.isEmpty(availableUdates)) {
			return false;
		}
		for (SoftwareUpdate update : availableUdates) {
			if (isPatchExistInLocal(update, localPathRoot)) {// 有一个文件存在,已经下载的更新文件存在
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新包是否存在在本地：已经下载到本地的更新文件
	 * 
	 * @param update
	 * @param localPathRoot
	 * @return
	 */
	public static boolean isPatchExistInLocal(SoftwareUpdate update, String localPathRoot) {
		// The root and the file name derived from the URL are joined with no separator, so the
		// root must already end in one for the file to resolve inside that folder.
		File destPatchFile = new File(localPathRoot + DownLoadTaskUtil.getDownloadFileName(update.getUrlPath()));
		if (destPatchFile.exists()) {
			return true;
		}
		return false;
	}

	public static SoftwareUpdateCompare getCompare() {
		return compare;
	}

}
