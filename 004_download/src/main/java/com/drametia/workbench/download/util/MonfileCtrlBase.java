/*
 * Tracks which downloaded report-period files (monitoring and quarterly files under one folder,
 * brand files under another) have newer versions on the server, and triggers their download.
 * initCollection must run first: it loads the properties file that caches each local file's issue
 * date and fills the city-name-to-code map and year list that file-name parsing relies on. Update
 * checks compare a remote entry's "time:" description or issue date with the local date from
 * getLocalDate. getLocalDate tries that cache, then the file's remark, then its creation or
 * modification time, and writes whatever it finds back to the cache. All state is static, so every
 * instance and the static helpers share one set of paths, maps and properties.
 */
package com.drametia.workbench.download.util;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.impl.PeriodInfoServiceImpl;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.basic.config.property.PropertyUtil;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.DateUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.download.model.Area;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.model.MonSearchParam;
import com.drametia.workbench.download.search.MonFileSearchHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;

/**
 * Instance setters write the static fields, so a path set through any instance is seen by all
 * static methods.
 */
public class MonfileCtrlBase {

	// 报告期文件存放路径
	private static String monFilePath = "";
	private static String brandFilePath = "";
	// 配置文件路径
	private static String propertyPath = "";
	private static DownloadControlImpl downloadControlImpl = new DownloadControlImpl();
	private static MonFileSearchHelper searchHelper = new MonFileSearchHelper(null);
	// 记录所有市 对应 该市对应的编码
	private static Map<String, String> cityName2CodeMap = null;
	// 最小年份到2010年
	private static List<String> years = null;
	private static Properties properties;

	// 配置表第一个判断标志 iss [指发布时间]
	public static final String ISSUE_DATE_KEY = "[ISS]";
	// 配置表第一个判断标志 cre [指创建时间]
	public static final String CREATE_DATE_KEY = "[CRE]";
	// 配置表第一个判断标志 mod [指修改时间]
	public static final String MODIFY_DATE_KEY = "[MOD]";

	public String getMonFilePath() {
		return monFilePath;
	}

	public void setMonFilePath(String monFilePath) {
		MonfileCtrlBase.monFilePath = monFilePath;
	}

	public String getBrandFilePath() {
		return brandFilePath;
	}

	public void setBrandFilePath(String brandFilePath) {
		MonfileCtrlBase.brandFilePath = brandFilePath;
	}

	public String getPropertyPath() {
		return propertyPath;
	}

	public void setPropertyPath(String propertyPath) {
		MonfileCtrlBase.propertyPath = propertyPath;
	}

	/**
	 * Loads the issue-date cache, maps each city's name to its code from the city list, and fills
	 * years from the current year down to 2010, newest first.
	 */
	protected void initCollection() {
		// 初始化fileIssueDate对应关系配置文件
		initFileIssueDateMapping();
		// 初始化城市列表
		cityName2CodeMap = new HashMap<>();
		List<Area> cityList = searchHelper.getCityList();
		if (!CollectionUtil.isEmpty(cityList)) {
			for (Area area : cityList) {
				String areaName = area.getAreaName();
				String areaCode = area.getAreaCode();
				cityName2CodeMap.put(areaName, areaCode);
			}
		}
		// 获取年份列表
		years = new ArrayList<>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Clamping keeps at least the entry "2010" even when the clock reads earlier, so getYear
		// always has a list to scan.
		year = Math.max(2010, year);
		for (int i = year; i >= 2010; i--) {
			years.add(String.valueOf(i));
		}
	}

	/**
	 * 检查是否有同名的最新报告期更新
	 * 
	 * @param monFileNames 本地文件的文件名
	 * @param isMon true：监测文件 false：季报文件
	 * @return 远程更新的名字
	 */
	public String checkMonFileUpdate(List<String> monFileNames, boolean isMon) {
		// 首先获取对应的monFile的列表
		List<MonFile> monFiles = searchHelper.getMonFileByNames(monFileNames);
		if (CollectionUtil.isEmpty(monFiles)) {
			return null;
		}
		// 首先检查同名文件是否有更新
		String fileType = isMon ? DownloadControlImpl.MON_TYPE_CODE : DownloadControlImpl.JXTB_TYPE_CODE;
		// First pass: any requested local name whose same-named remote file is newer, or whose
		// local file is missing, wins immediately.
		for (String monName : monFileNames) {
			if (checkIssueTime(monName, fileType, monFiles)) {
				return monName;
			}
		}
		// 再检查远程是否有下一报告期的文件
		for (MonFile monFile : monFiles) {
			String type = fileType;
			String areaCode = monFile.getAreaCode();
			Integer start = Integer.valueOf(monFile.getStartMonthCode());
			Integer end = Integer.valueOf(monFile.getEndMonthCode());
			// The next period is built from the start code's year and both month parts, shifted by
			// 1 for monitoring or 3 for quarterly. Quarterly example: 202401 to 202403 gives
			// months 4 and 6, so the search gets "202406" then "202404".
			int year = start / 100;
			int startMon = start % 100;
			int endMon = end % 100;
			startMon = startMon + (isMon ? 1 : 3);
			endMon = endMon + (isMon ? 1 : 3);
			// On year rollover the range restarts in January of the next year. Quarterly 202410 to
			// 202412 gives 13 and 15, so startMon becomes 1, endMon becomes 3 and the year becomes
			// 2025, giving "202503" and "202501".
			if (endMon > 12) {
				startMon = 1;
				endMon = endMon % 12;
				year += 1;
			}
			// The later month is passed as the search's start and the earlier as its end, the same
			// order generateSearchParam uses ("12" then "01").
			String startMonth = year + (endMon < 10 ? "0" + endMon : "" + endMon);
			String endMonth = year + (startMon < 10 ? "0" + startMon : "" + startMon);
			MonSearchParam searchParam = new MonSearchParam(areaCode, startMonth, endMonth, "V3", type);
			List<? extends DownloadResource> fileList = searchHelper.getFileList(searchParam, 100, 1);
			if (CollectionUtil.isEmpty(fileList)) {
				continue;
			}
			// Only the first hit on the first page of up to 100 results is reported, and the
			// remaining monFiles are not checked.
			HyLogUtil.logInfo("没找到同名新发布的，其他被认为是更新的：" + fileList.get(0).getName());
			return fileList.get(0).getName();
		}
		return null;
	}

	/**
	 * 初始化 fileIssueDateConfig 对应关系
	 */
	private void initFileIssueDateMapping() {
		HyLogUtil.logInfo("读取报告期配置文件，路径为：" + propertyPath);
		properties = PropertyUtil.getLocalProperty(propertyPath);
		if (properties == null) {
			properties = new Properties();
		}
	}

	/**
	 * 保存到配置文件中去
	 * 
	 * @param fileName 配置对应的文件名
	 * @param date 配置对应的时间
	 * @param preKey [CRE]创建时间，[ISS]发布时间，[MOD]修改时间
	 */
	public static void saveFileIssueDate(String fileName, Date date, String preKey) {
		if (properties == null) {
			HyLogUtil.logError("保存配置文件，未找到报告期配置错误");
			return;
		}
		String key = "";
		if (preKey != null && ("[ISS]".equals(preKey) || "[CRE]".equals(preKey) || "[MOD]".equals(preKey))) {
			key = preKey;
		}
		properties.setProperty(fileName, key + DateUtil.formatDate(date));
		PropertyUtil.saveProperties(propertyPath, properties);
	}

	/**
	 * 移除配置文件中对应文件名的配置
	 * 
	 * @param fileName
	 */
	public void removeFileIssueDate(String fileName) {
		if (properties == null) {
			return;
		}
		properties.remove(fileName);
		PropertyUtil.saveProperties(propertyPath, properties);
	}

	/**
	 * 检查远程的同名文件是否比本地文件新
	 */
	public static boolean checkSameNameMonFile(final String fileName, boolean isMonfile) {
		// 根据文件名获取地区和年份
		String area = getAreaByFileName(fileName);
		String year = getYear(fileName);
		MonSearchParam searchParam = generateSearchParam(fileName, isMonfile, area, year);
		List<MonFile> searchResultMonFileList = (ArrayList)searchHelper.getFileList(searchParam, 1000, 1);
		return checkIssueTime(fileName,
				isMonfile ? DownloadControlImpl.MON_TYPE_CODE : DownloadControlImpl.JXTB_TYPE_CODE,
				searchResultMonFileList);
	}

	/**
	 * 比较远程文件与本地文件的发布时间 "time:"
	 * <p>
	 * 如果返回true则说明要更新
	 * 
	 * @param fileName
	 * @param fileType
	 * @param allMonFileList
	 * @return
	 */
	public static boolean checkIssueTime(String fileName, String fileType, List<? extends MonFile> allMonFileList) {
		if (CollectionUtil.isEmpty(allMonFileList)) {
			return false;
		}
		// 根据文件类型确定扩展名
		String fileExtension = "";
		switch (fileType) {
		case "ZH":
			fileExtension = ".zhj";
			break;
		case "TB":
			fileExtension = ".tbj";
			break;
		case "PP":
			fileExtension = ".ppj";
			break;
		default:
			fileExtension = ".zhj";
			break;
		}
		// The monitoring type code is forced to ".zhj" whatever the switch chose.
		if (StringUtil.sameStr(fileType, DownloadControlImpl.MON_TYPE_CODE)) {
			fileExtension = ".zhj";
		}
		// 检查本地文件是否存在
		String fullName = getPatentFilePath(fileType) + fileName + fileExtension;
		File file = new File(fullName);
		if (!file.exists()) {
			HyLogUtil.logInfo("本地文件未找到，提示有更新到前台去:" + fullName);
			return true;
		}
		// 循环遍历远程获取的监测列表
		for (MonFile monFile : allMonFileList) {
			String remoteName = monFile.getName();
			if (!StringUtil.sameStr(fileName, remoteName)) {
				continue;
			}
			String description = monFile.getDescription();
			// 获取本地文件的发布时间
			Date localDate = getLocalDate(fileName, fileType);
			// "time:"
			if (!StringUtil.isStringEmptyOrNull(description) && description.startsWith("time:")) {
				// The description holds epoch milliseconds, cut to whole seconds to match the
				// precision of the local date. For example, 1700000000123 becomes 1700000000000.
				description = description.substring(5, description.length());
				// 转化成Date类型
				Date desDate = DateUtil.formateDate(Long.valueOf(description) / 1000 * 1000);
				HyLogUtil.logInfo("判断description更新：本地发布时间 checkIssueTime：" + localDate + "/description 时间" + desDate);
				return desDate.after(localDate);
			} else {
				Date remoteDate = monFile.getIssueDate();
				HyLogUtil.logInfo("本地发布时间 checkIssueTime：" + localDate + "/服务器发布时间" + remoteDate);
				return remoteDate.after(localDate);
			}
		}
		return false;
	}

	/**
	 * Only the brand type code uses brandFilePath. The result is joined directly to a file name,
	 * so the configured folder needs a trailing separator.
	 */
	public static String getPatentFilePath(String fileType) {
		String fullName;
		if (fileType.equals(DownloadControlImpl.PP_TYPE_CODE)) {
			fullName = brandFilePath;
		} else {
			fullName = monFilePath;
		}
		return fullName;
	}

	/**
	 * 根据本地的文件名 获取本地的文件 发布时间
	 * 
	 * @param fileName
	 * @param fileType
	 * @return
	 */
	private static Date getLocalDate(String fileName, String fileType) {
		String fileExtension = "";
		switch (fileType) {
		case "ZH":
			fileExtension = ".zhj";
			break;
		case "TB":
			fileExtension = ".tbj";
			break;
		case "PP":
			fileExtension = ".ppj";
			break;
		default:
			fileExtension = ".zhj";
			break;
		}
		// 检查本地文件是否存在
		String fullName = getPatentFilePath(fileType) + fileName + fileExtension;
		File file = new File(fullName);
		if (!file.exists()) {
			return null;
		}
		// 首先看propertyfile文件中是否有对应的键值对，如果有就返回，否则从文件中读取
		String date = getPropertyDate(fileName);
		if (date != null) {
			// Cached values may be raw epoch milliseconds or a formatted date string, and both
			// forms are accepted.
			if (NumberUtil.isInt(date)) {
				return DateUtil.formateDate(Long.valueOf(date));
			}
			return DateUtil.formatDate(date);
		}
		// 直接读文件的备注
		ReportPeriodDataModel monFileReportPeriod = PeriodInfoServiceImpl.getMonFileReportPeriod(fullName);
		String preKey = ISSUE_DATE_KEY;
		if (monFileReportPeriod != null && monFileReportPeriod.getRemark() != null) {
			String remark = monFileReportPeriod.getRemark();
			HyLogUtil.logInfo("REMARK:" + remark);
			// 去掉 time:
			if (remark.startsWith("time:")) {
				remark = remark.substring(5, remark.length());
			}
			Date issueDate = null;
			// A remark that is not numeric after removing "time:" leaves issueDate null, and the
			// creation time is used instead.
			try {
				issueDate = DateUtil.formateDate(Long.valueOf(remark) / 1000 * 1000);
			} catch (NumberFormatException e) {
				HyLogUtil.logInfo("REMARK 不是时间，改用文件时间:" + remark);
			}
			if (issueDate != null) {
				saveFileIssueDate(fileName, issueDate, preKey);
				return issueDate;
			}
		}
		// 读取文件的创建时间
		IMoleSupportService moleSupport =
				(IMoleSupportService)ServiceFactory.createService(IMoleSupportService.class);
		date = moleSupport.fileGetCreateTime(fullName);
		preKey = CREATE_DATE_KEY;
		Date fileDate;
		// 没找到对应的创建时间则取文件的修改时间
		if (!StringUtil.isStringEmptyOrNull(date)) {
			fileDate = DateUtil.formatDate(date);
		} else {
			// Without a creation time, the modification time is used and tagged "[MOD]".
			fileDate = new Date(file.lastModified());
			preKey = MODIFY_DATE_KEY;
		}

		HyLogUtil.logInfo("保存报告期文件创建时间或更新的时间到配置文件 fileIssueDateConfig：" + fileDate);
		saveFileIssueDate(fileName, fileDate, preKey);
		return fileDate;
	}

	/**
	 * Relies on initCollection having loaded properties. Removes a leading "[ISS]", "[CRE]" or
	 * "[MOD]" tag up to the first "]" and returns other values unchanged, including null when the
	 * file name has no entry.
	 */
	private static String getPropertyDate(String fileName) {
		String dateStr = properties.getProperty(fileName);
		if (!StringUtil.isStringEmptyOrNull(dateStr) && dateStr.startsWith("[")) {
			int start = dateStr.indexOf("]");
			return dateStr.substring(start + 1, dateStr.length());
		}
		return dateStr;
	}

	public static List<MonFile> getDownLoadMonfile(List<String> monNames) {
		// 首先获取对应的monFile的列表
		List<MonFile> result = searchHelper.getMonFileByNames(monNames);

		StringBuilder sb = new StringBuilder();
		// Blank names are skipped. Any requested name not among the search results is added to a
		// newline-separated list.
		for (String monName : monNames) {
			if (StringUtil.isStringEmptyOrNull(monName)) {
				continue;
			}
			boolean find = false;
			for (MonFile monFile : result) {
				if (monName.equals(monFile.getName())) {
					find = true;
					break;
				}
			}
			if (!find) {
				sb.append("\n").append(monName);
			}
		}
		if (sb.length() > 0) {
			final String notFind = sb.toString();
			// The dialog is queued on the SWT UI thread, so this method can be called from a
			// background thread and returns without waiting.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					DialogAssistant.openInfomation("找不到以下文件：" + notFind);
				}
			});
		}

		return result;
	}

	/**
	 * 根据文件的列表中的地市来定义
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getAreaByFileName(String fileName) {
		// Returns the first city name contained in the file name, in HashMap iteration order, so
		// when several names match, the winner is not fixed. Requires initCollection to have
		// filled the map.
		for (Map.Entry<String, String> entry : cityName2CodeMap.entrySet()) {
			String name = entry.getKey();
			if (fileName.contains(name)) {
				return name;
			}
		}
		// 未找到用全部替换
		return "全部";
	}

	public static void downloadMonfile(MonFile monFile) {
		if (monFile == null) {
			return;
		}
		downloadControlImpl.startDownload(monFile);
	}

	/**
	 * 查找远程服务器上的同名文件
	 * 
	 * @param fileName
	 * @param isMonfile
	 * @param area
	 * @param year
	 * @return
	 */
	private static MonSearchParam generateSearchParam(String fileName, boolean isMonfile, String area, String year) {
		String type = isMonfile ? DownloadControlImpl.MON_STR : DownloadControlImpl.JXTB_STR;
		// 未找到对应地区时默认使用编码35
		String areaCode = cityName2CodeMap.get(area) == null ? "35" : cityName2CodeMap.get(area);
		String monType = "";
		if (DownloadControlImpl.MON_STR.equals(type)) {
			monType = DownloadControlImpl.MON_TYPE_CODE;
		} else {
			monType = DownloadControlImpl.JXTB_TYPE_CODE;
		}
		String startMonth = year + "12";
		String endMonth = year + "01";
		MonSearchParam searchParam = new MonSearchParam(areaCode, startMonth, endMonth, "V3", monType);
		return searchParam;
	}

	/**
	 * 报告期格式转换
	 * 
	 * @param month
	 * @return
	 */
	public static String transformMonth(String month) {
		if (StringUtil.sameStr(month, "一季度")) {
			return "01";
		}
		if (StringUtil.sameStr(month, "二季度")) {
			return "04";
		}
		if (StringUtil.sameStr(month, "三季度")) {
			return "07";
		}
		if (StringUtil.sameStr(month, "四季度")) {
			return "10";
		}
		return "全部";
	}

	/**
	 * 获取文件名中最先出现的年份，未找到则返回全部
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getYear(String fileName) {
		String existYear = "全部";
		int index = Integer.MAX_VALUE;
		// Keeps the year found at the smallest index. For "2023年-2024", "2023" at index 0 beats
		// "2024" at index 6.
		for (String year : years) {
			int indexOf = fileName.indexOf(year);
			if (indexOf != -1 && indexOf < index) {
				index = indexOf;
				existYear = year;
			}
		}
		return existYear;
	}

	/**
	 * 获取已下载的报告期文件名，品牌：ppj 其他：mon、zhj、tbj
	 * 
	 * @param fileType
	 * @return
	 */
	public static List<String> getDownLoadedMonFileNames(String fileType) {
		boolean isBrand = DownloadControlImpl.PP_TYPE_CODE.equals(fileType);
		// 获取已经下载文件的文件夹
		String downloadedfilePath = getPatentFilePath(fileType);
		List<String> names = new ArrayList<>();
		File file = new File(downloadedfilePath);
		if (!file.exists()) {
			return names;
		}
		if (isBrand) {
			for (String filename : file.list()) {
				if (filename.endsWith(".ppj")) {
					names.add(filename);
				}
			}
			return names;
		}
		// Non-brand types accept ".mon", ".zhj" and ".tbj", while the update checks only build
		// ".zhj" or ".tbj" paths.
		for (String filename : file.list()) {
			if (filename.endsWith(".mon") || filename.endsWith(".zhj") || filename.endsWith(".tbj")) {
				names.add(filename);
			}
		}
		return names;
	}

}
