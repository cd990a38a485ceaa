/*
 * Maps each category of code (listing numbers, quota items, materials, install materials) to the
 * code length that follows a given current length, so callers can step to the next level. The
 * singleton holds two maps filled by loadProperties: config key to file name, and file name to
 * that file's loaded Properties. Each getNextLengthOf* method picks a config key, resolves it to a
 * file, and asks getNextLength for the "CurrentLength<n>" entry there, falling back to
 * currentLength + 2. loadProperties must run before the lookups; until then both maps are empty
 * and every call returns currentLength + 2.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.ChapterConstants;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 公共方法，主要管理测试支撑文件对应的信息
 */
@SuppressWarnings("all")
public class ChapterManager {
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object and all
	 * callers share the two maps below.
	 */
	private static ChapterManager chapterManager = new ChapterManager();
	/**
	 * 配置信息
	 */
	private Map<String, String> cfgProps = new HashMap<>();
	/**
	 * 存储的测试支撑文件的配置信息
	 */
	private Map<String, Properties> chapterProps = new HashMap<>();

	private ChapterManager() {
	}

	public static ChapterManager getInstance() {
		return chapterManager;
	}

	/**
	 * 装载测试支撑配置信息
	 */
	public void loadProperties() {
		try {
			Properties configProps = new Properties();
			// The main config file's values are file names under FOLDER_PATH, keyed by category
			// such as LISTING, USER or USERMATERIA.
			configProps.load(new FileInputStream(ChapterConstants.CONFIG_PATH));
			// 加载测试支撑文件
			Set<Object> keys = configProps.keySet();
			if (keys == null) {
				return;
			}
			for (Object key : keys) {
				String fileName = (String) configProps.get((String) key);
				// 判断文件是否存在，如果不存在，则跳过后续处理
				String filePath = new StringBuilder(String.valueOf(ChapterConstants.FOLDER_PATH)).append(fileName).toString();
				File file = new File(filePath);
				// Missing files are skipped and their key is never put in cfgProps, so lookups for
				// that category fall back to currentLength + 2.
				if (!file.exists()) {
					continue;
				}
				Properties properties = new Properties();
				properties.load(new FileInputStream(filePath));
				cfgProps.put((String) key, fileName);
				chapterProps.put(fileName, properties);
			}
		} catch (Exception e) {
			// Any read failure is only printed; maps keep whatever entries were loaded before the
			// failure.
			e.printStackTrace();
		}
	}

	/**
	 * 取下一个属性值
	 * 
	 * @param fileName
	 *            文件名
	 * @param currentLength
	 *            当前长度
	 * @return 配置的下一个长度，未配置时返回-1
	 */
	private int getNextLength(String fileName, int currentLength) {
		// A null or unknown fileName gives no Properties (HashMap allows a null key), so the
		// result is -1.
		Properties properties = chapterProps.get(fileName);
		if (properties != null) {
			// Builds the key from the current length, e.g. 9 gives "CurrentLength9"; if that entry
			// holds "12", 12 is returned.
			String key = new StringBuilder("CurrentLength").append(currentLength).toString();
			String value = properties.getProperty(key);
			if (value != null) {
				// A non-numeric value throws NumberFormatException here; the public callers catch
				// it and keep their currentLength + 2 default.
				return Integer.valueOf(value);
			}
		}
		return -1;
	}

	/**
	 * 取项目量清单编号的下一个长度 （当前项目量清单编号长度+2）
	 * 
	 * @param currentLength
	 * @return
	 */
	public int getNextLengthOfListing(int currentLength) {
		// Default set before the lookup so that an exception still returns current + 2, e.g. 9
		// gives 11.
		int nextLength = currentLength + 2;
		try {
			String fileName = cfgProps.get("LISTING");
			int temp = getNextLength(fileName, currentLength);
			nextLength = (temp == -1) ? nextLength : temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextLength;
	}

	/**
	 * 取定额子目的下一个长度 （当前定额子目长度+2）
	 * 
	 * @param specCode
	 * @param currentLength
	 * @return
	 */
	public int getNextLengthOfQuota(String specCode, int currentLength) {

		int nextLength = currentLength + 2;
		try {
			String fileName = null;
			// The spec code "User" is mapped to the upper-case config key USER; any other spec
			// code is used as the config key itself.
			if ("User".equals(specCode)) {
				fileName = cfgProps.get("USER");
			} else {
				fileName = cfgProps.get(specCode);
			}
			int temp = getNextLength(fileName, currentLength);
			nextLength = (temp == -1) ? nextLength : temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextLength;
	}

	/**
	 * 取材料的下一个长度
	 * 
	 * @param currentLength
	 * @param mateSource
	 *            材料来源 S： 清单中，C： 用户定义
	 * @return
	 */
	public int getNextLengthOfMate(int currentLength, char mateSource) {
		int nextLength = currentLength + 2;
		try {
			String propKey = null;
			// 'S' takes the config key from the MateDest drawn for the current source, 'C' uses
			// USERMATERIA, and any other char leaves the key null, which yields the default.
			if (mateSource == 'S') {
				MateDest mateDest = MateDest.drawDest(MateDestUtil.current(mateSource));
				propKey = mateDest.getSourceKey();
			} else if (mateSource == 'C') {
				propKey = "USERMATERIA";
			}
			String fileName = cfgProps.get(propKey);
			int temp = getNextLength(fileName, currentLength);
			nextLength = (temp == -1) ? nextLength : temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextLength;
	}

	/**
	 * 取安装材料的下一个长度 （默认为当前长度+2）
	 * 
	 * @param dbCode
	 * @param currentLength
	 * @return
	 */
	public int getNextLengthOfInstallMate(String dbCode, int currentLength) {
		int nextLength = currentLength + 2;
		try {
			// The dbCode is the config key; the variable holds the resolved file name despite its
			// name.
			String propKey = cfgProps.get(dbCode);
			int temp = getNextLength(propKey, currentLength);
			nextLength = (temp == -1) ? nextLength : temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextLength;
	}

}
