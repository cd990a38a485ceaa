/*
 * Builds workbench file-system paths from PlatFormUtil.getWorkBenchPath(), and most getters create
 * any missing folders as a side effect. Most directory getters return a string ending in
 * File.separator. The exceptions are getDefaultWorkCatalog and getOrbConfigFilePath, which return
 * paths without one, and the file getters, which return null when their file does not exist. On
 * Linux the temp and default backup folders move under a fixed folder in the user's home, which is
 * created when the class loads. The import path is shared static state that callers set and clear.
 */
package com.drametia.workbench.extend.constants;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.FileUtil;

import java.io.File;

/**
 * <p>
 * 供用户使用的系统路径工具类
 *  
 */
public class WorkbenchSystemPathInfo {

	//包含了'.'点
	public static final String ATTACHMENT_FOLDER = ".attachments";
	public static final String ATOMSHELL_PLUGINID="com.drametia.atom.shell";

	static final String FILE_PROTOCAL = "file:/";

    /**工作台当前所在的根路径*/
	public static String active_workCatalog = "";

    /**外部工程导入路径*/
	private static String importPath = "";

	/**
	 * Decided once at class load. On Linux, the temp folder and the default backup folder go under
	 * the user's home in drametia/nucleus instead of the workbench path.
	 */
	private static boolean moveToUserHome = System.getProperty("os.name").contains("Linux");
	/**
	 * For example, a user.home of "/home/u" gives "/home/u/drametia/nucleus/", always with a
	 * trailing separator.
	 */
	private static final String USER_HOME_DIR = new File(System.getProperty("user.home"),
			"drametia" + File.separator + "nucleus").getPath() + File.separator;

	static {
		// The folder is created only on Linux, and a failed mkdirs is not reported.
		if (moveToUserHome) {
			File f = new File(USER_HOME_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	/**
	 * 得到工程导入路径
	 */
	public static String getImportPath() {
		return importPath;
	}

	public static void setImportPath(String importPath) {
		WorkbenchSystemPathInfo.importPath = importPath;
	}
	public static void clearImportPath() {
		// Resets to the same empty string the field starts with, not to null.
		importPath = "";
	}

	public static String getWorkBenchPath() {
		return PlatFormUtil.getWorkBenchPath();
	}

    /** 返回工作区路径，最后一位为"\" */
	public static String getWorkBenchAreaPath() {
		File file = new File(getWorkBenchPath());
		// File drops a trailing separator, so exactly one is appended; e.g. "D:\wb\" gives
		// "D:\wb\".
		return file.getPath() + File.separator;
	}
    
    /** 返回系统参数路径，最后一位为"\" */
    public static String getServerConfigPath(){
        String dir = getWorkBenchPath();
        File f = new File(dir, "系统参数");
        return f.getPath() + File.separator;
    }
    
    public static String getDefaultWorkCatalog(String typeName){
    	File f = new File(getWorkBenchPath(), typeName);
        // Creates the folder on every call and returns its path without a trailing separator; a
        // failed mkdirs is ignored.
        f.mkdirs();
        return f.getPath();
    }
	
	//----用户数据区------------

	/**
	 * 报告期数据存放路径
	 */
	public static String getMonthFilePath(){
		String dir=getWorkBenchAreaPath();
		// The folder is created on first use, and the returned string ends in a separator so
		// callers can append file names directly.
		String str = dir + File.separator + "报告期" + File.separator;
		File folder = new File(str);
		if(!folder.exists()){
			folder.mkdirs();
		}
		return str;		
	}
	/**
	 * 品牌价数据存放路径
	 */
	public static String getBrandFilePath(){
			String dir=getWorkBenchAreaPath();
			String str = dir + File.separator + "品牌价" + File.separator;
			File folder = new File(str);
			if(!folder.exists()){
				folder.mkdirs();
			}
			return str;		
		}
	
	/**
	 * SystemData区路径
	 */
	public static String getSystemDataFilePath(){
		String dir=getWorkBenchAreaPath();
		String str = dir + File.separator + "SystemData" + File.separator;
		File folder = new File(str);
		if(!folder.exists()){
			folder.mkdirs();
		}
		return str;	
	}
	
	/**
	 * 得到系统临时文件夹路径
	 */
	public static String getSystemTmpFilePath(){
        // The choice is made on each call from the flag fixed at class load; on Linux the static
        // block has already created USER_HOME_DIR, and Temp is added under it if missing.
        String dir = moveToUserHome ? USER_HOME_DIR : getWorkBenchAreaPath();
		String str = dir + File.separator + "Temp" + File.separator;
		File folder = new File(str);
		if(!folder.exists()){
			folder.mkdirs();
		}
		return str;	
	}
	/**
	 * 得到归档目录ZIP文件路径
	 */
	public static String getPigonholePath(){
		// Only builds the zip path under the month folder: getMonthFilePath creates 报告期, but the
		// 归档目录 folder is not created here.
		String dir = getMonthFilePath() + "归档目录" + File.separator + "报告期归档" + ".zip";
		return dir;	
	}
	/**
	 * 用户数据路径
	 */
	public static String getUserDataFilePath(){
		return getFullAreaPath("UserData");
	}
	
	/**
	 * 得到企业数据文件夹路径
	 */
	public static String getEnterpriseDataFilePath(){
		return getFullAreaPath("企业数据/定额库");
	}
	
	/**
	 * 最近工程文件存放路径
	 */
	public static String getRecentProjectsDir() {
	    // Names a file rather than a folder and does not create it; getServerConfigPath does not
	    // create 系统参数 either.
	    return getServerConfigPath() + File.separator + "recentProjects.xml"; 
	}
	
	/**
	 * 系统参数配置路径
	 */
	public static String getSystemConfigDir() {
		return getFullPath("系统参数");
	}
	
	/**
	 * 项目类型配置文件
	 */
	public static File getProjectTypeConfigDir() {
		// Returns null rather than a File when projectType.xml is missing, so callers must check
		// for null.
		File file = new File(getWorkBenchPath() + File.separator
				+ "projectType.xml");
		if (!file.exists()) {
			return null;
		} else {
			return file;
		}
	}
	
	/**
	 * 消息xml文件
	 */
	public static File getMessageConfigDir() {
		File messageDir = FileUtil.build(getWorkBenchPath(), "News");
		File file = new File(messageDir, "message.xml");
		if (!file.exists()) {
			return null;
		} else {
			return file;
		}
	}
	
	/**
	 * 消息图片目录
	 */
	public static File getMessagePictureConfigDir() {
		return FileUtil.build(getWorkBenchPath(), "News", "pictures");
	}
	
	
	/**
	 * 门户静态资源
	 */
	public static File getStaticHtmlFile(){
		File dir=FileUtil.build(getWorkBenchPath(), "News","static_html");
		File file = new File(dir, "sidebar.html");
		if (!file.exists()) {
			return null;
		} else {
			return file;
		}
	}
	
	/**
	 * 返回工作台下指定目录路径，最后一位为"\"
	 */
	private static String getFullPath(String path) {
		String dir = getWorkBenchPath();
		String str = dir + File.separator + path + File.separator;
		File folder = new File(str);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return str;
	}
	
	/**
	 * 返回区域下指定目录路径，最后一位为"\"
	 */
	private static String getFullAreaPath(String path){
		String dir=getWorkBenchAreaPath();
		String str = dir + File.separator + path + File.separator;
		File folder = new File(str);
		if(!folder.exists()){
			folder.mkdirs();	
		}
		return str;		
	}
	
	public static String getOrbConfigFilePath() {
		File folder = new File(getUserDataFilePath(), "orb");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}
	
	/**
	 * 得到对应的excel文件配置文件目录
	 */
	public static String getImportXlsFilePath(){
		String path = getSystemDataFilePath() + "excel导入配置" + File.separator;
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// getPath drops the trailing separator, so one is appended again.
		return folder.getPath() + File.separator;
	}
	
	/**
     * 得到系统默认备份路径
     *  
     */
    public static String getDefaultWorkBackupPath() {
        File f = null;
        // On Linux backups go under the user-home folder; other systems use the workbench path.
        if (moveToUserHome) {
            f = new File(USER_HOME_DIR, "工程备份");
        } else {
            f = new File(getWorkBenchPath(), "工程备份");
        }

        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath() + File.separator;
    }
    
    /**
     * 得到版本说明文件路径
     */
    public static String getVersionPath() {
    	File file = new File(getWorkBenchPath(), "版本说明");
		if (!file.exists()) {
			file.mkdirs();
		}
        return file.getPath() + File.separator;
    }
	
}
