/*
 * Reads and writes workbench preferences as string properties on the object returned by
 * WorkbenchGlobalParams.getParams(). Each getter falls back to a fixed default when its key is
 * absent. Booleans and integers are stored either as String.valueOf text or through setBoolParam.
 * Numeric getters parse that text back with Integer.parseInt, so a stored non-numeric value makes
 * them throw NumberFormatException. A save and get pair only works together when both use the same
 * key string. Two savers also call IMainAppComm.refreshGlobalParams after writing, and quota spec
 * entries go through a private category-to-key mapping.
 */
package com.drametia.workbench.extend.constants;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.util.SystemConfigDealer;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

/**
 * <p>用户偏好设置参数提供工具类
 * 
 *  
 */
public class WorkbenchGlobalParamsUtils {


	/**
	 * 保存备份功能设置
	 * 
	 * @param isBackup
	 *            True:开启备份
	 * @param backupCount
	 *            备份次数
	 * @param isHistoryBak
	 *            同步历史备份标记
	 * @param backupType
     *            备份类型
	 * @param userBackPath
	 *            用户备份路径，为空时删除该设置
	 */
	public static void saveBackupConfig(boolean isBackup, int backupCount, boolean isHistoryBak, int backupType, String userBackPath) {
		// All four scalar settings are written unconditionally; only the path is optional.
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		globalParams.setProperty("IS_BACKUP", String.valueOf(isBackup));
		globalParams.setProperty("BACKUP_COUNT", String.valueOf(backupCount));
		globalParams.setProperty("IS_HISTORY_BACKUP", String.valueOf(isHistoryBak));
		globalParams.setProperty("BACKUP_TYPE", String.valueOf(backupType));
		// Null and "" both remove BACKUP_PATH rather than storing an empty value, so
		// getUserBackupPath later returns "" in either case.
		if(userBackPath != null && !"".equals(userBackPath)){
			globalParams.setProperty("BACKUP_PATH", userBackPath);
		}else{
			globalParams.deleteProperty("BACKUP_PATH");
		}
	}
	
	/**
	 * 保存更新下载管理设置
	 * @param updateDownloadPath 下载路径
	 * @param count 最大线程数
	 */
	public static void saveDownloadPathConfig(String updateDownloadPath, int count){
		// The thread count is stored as decimal text that getDownLoadCount parses back.
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		SystemConfigDealer.getInstance();
		globalParams.setProperty("DOWNLOADPATH", updateDownloadPath);
		SystemConfigDealer.getInstance();
		globalParams.setProperty("DOWNLOAD_THREADS_COUNT", String.valueOf(count));
	}
	
	/**
	 * 获取最大下载数
	 * @return
	 */
	public static int getDownLoadCount(){
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		SystemConfigDealer.getInstance();
		String downloadCount = globalParams.getProperty("DOWNLOAD_THREADS_COUNT");
		// An absent key yields 5, but a present non-numeric value throws NumberFormatException
		// instead of falling back.
		if(downloadCount!=null) return Integer.parseInt(downloadCount);
		return 5;
	}
	
	/**
	 * 获取最大在同一时间打开的部分个数
	 * 
	 * @return
	 */
	public static int getOpenCount() {
		// Reads the key that saveMaxOpenPrjConfig writes and uses the same default of 5 as the
		// download count.
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String openCount = globalParams
				.getProperty("MAX_OPEN_COUNT");
		if (openCount != null) {
			return Integer.parseInt(openCount);
		}
		return 5;
	}

	/**
	 * 保存最大打开工程数设置
	 * 
	 * @param count
	 */
	public static void saveMaxOpenPrjConfig(int count) {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		globalParams.setProperty("MAX_OPEN_COUNT", String.valueOf(count));
		// The service is looked up on every call, and the refresh is requested only after
		// MAX_OPEN_COUNT has been set.
		IMainAppComm mainService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		mainService.refreshGlobalParams();
	}
	
	/**
	 * 保存工料机统计默认的工程条件
	 */
	public static void saveMonfileDefaultCondition(String cond){
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		SystemConfigDealer.getInstance();
		globalParams.setProperty("MONFILE_DEFAULT_CONDITION", cond);
	}
	
	
	/**
	 * 获取工料机统计默认的工程条件
	 * 
	 * @return
	 */
	public static String getMonfileDefaultCondition(){
		WorkbenchGlobalParams globalParams=WorkbenchGlobalParams.getParams();
		SystemConfigDealer.getInstance();
		// Returns null when no condition has been saved; there is no default here.
		return globalParams.getProperty("MONFILE_DEFAULT_CONDITION");		
	}

	/**
	 * 获取更新下载管理中路径
	 * @return
	 */
	public static String getDownloadPathConfig() {
		WorkbenchGlobalParams globalParams=WorkbenchGlobalParams.getParams();
		SystemConfigDealer.getInstance();
		// Returns null when no download path has been saved.
		return globalParams.getProperty("DOWNLOADPATH");		
	}

	/**
	 * 保存撤销重做设置
	 * 
	 * @param isRedo
	 *            True:开启撤销设置
	 * @param redoSteps
	 *            撤销步骤
	 */
	public static void saveRedoStepsConfig(boolean isRedo, int redoSteps) {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		globalParams.setProperty("REDO_FLAG", String.valueOf(isRedo));
		globalParams.setProperty("REDO_STEP", String.valueOf(redoSteps));
	}



	/**
	 * 是否允许工作台备份该工程
	 * 
	 * @return True，默认为：允许备份
	 */
	public static boolean isBackupFunctionStart() {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String backupFlag = globalParams.getProperty("IS_BACKUP");
		if (backupFlag != null) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// stored text disables backup, while an absent key enables it.
			return Boolean.parseBoolean(backupFlag);
		}
		return true;// 默认为允许备份
	}

	/**
	 * 设置是否允许备份
	 * 
	 */
	public static void setBackupFunctionStart(boolean start) {

		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		// Writes only IS_BACKUP and leaves the count, type, history flag and path untouched.
		globalParams.setBoolParam("IS_BACKUP", start);

	}

	/**
	 * 是否允许同步备份
	 * 
	 * @return True:为允许同步备份
	 */
	public static boolean isHistoryBackup() {

		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String isHistoryBak = globalParams.getProperty("IS_HISTORY_BACKUP");
		if (isHistoryBak != null) {
			// Unlike IS_BACKUP, an absent key here means false.
			return Boolean.parseBoolean(isHistoryBak);
		}
		return false;// 默认不允许同步备份
	}

	/**
	 * 返回备份次数
	 * 
	 * @return 备份次数
	 */
	public static int getBackupCount() {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String backupCount = globalParams.getProperty("BACKUP_COUNT");
		if (backupCount != null) {
			// Parses the text that saveBackupConfig wrote with String.valueOf.
			return Integer.parseInt(backupCount);
		}
		return 5;// 默认备份5次
	}

	/**
	 * 返回备份类型
     */
	public static int getBackupType(){
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String type = globalParams.getProperty("BACKUP_TYPE");
		if(type != null){
			return Integer.parseInt(type);
		}
		// An absent BACKUP_TYPE gives 0; what each type number means is left to callers.
		return 0;
	}
	
	/**
	 * 返回用户设置的备份路径
	 * 
	 * @return
	 */
	public static String getUserBackupPath() {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String path = globalParams.getProperty("BACKUP_PATH");
		// An absent path gives "" with no separator added; otherwise a trailing separator is
		// ensured, e.g. a stored "D:\bak" is returned as "D:\bak\" on Windows, while "D:\bak\"
		// comes back unchanged.
		if (path == null)
			return "";
		else if (!path.endsWith(File.separator))
			path = path + File.separator;
		return path;
	}


	/**
	 * 返回工作台撤销重做功能是否开启
	 */
	public static boolean isRedoFunctionStart() {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String redoFlag = globalParams.getProperty("REDO_FLAG");
		if (redoFlag != null) {
			return Boolean.parseBoolean(redoFlag);
		}
		return true;// 默认开启撤销重做功能
	}

	/**
	 * 返回撤销重做步骤
	 */
	public static int getRedoSteps() {
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		String redoSteps = globalParams.getProperty("REDO_STEP");
		if (redoSteps != null) {
			return Integer.parseInt(redoSteps);
		}
		return 20;// 默认最大保留20步操作
	}

	/**
	 * 保存自动保存设置
	 * 
	 * @param isAutoSave
	 *            True:开启自动保存功能
	 * @param autoSaveInterval
	 *            保存时间间隔
	 */
	public static void saveAutoSaveConfig(boolean isAutoSave,
			int autoSaveInterval) {

		// The params object is fetched again for each write, and the two writes are not grouped.
		WorkbenchGlobalParams.getParams().setProperty("IS_AUTO_SAVE",
				String.valueOf(isAutoSave));
		WorkbenchGlobalParams.getParams().setProperty("AUTO_SAVE_INTERVAL",
				String.valueOf(autoSaveInterval));
	}

	/**
	 * 自动保存功能是否开启
	 * 
	 */
	public static boolean isStartAutoSaveFunction() {
		String autoSaveFlag = WorkbenchGlobalParams.getParams().getProperty(
				"IS_AUTO_SAVE");
		if (autoSaveFlag != null)
			return Boolean.parseBoolean(autoSaveFlag);
		else
			return true;// 默认开启自动保存功能
	}

	// ------------------------------------------------------------------------------------
	/**
	 * 取得自动保存时间间隔（min）
	 */
	public static int getAutoSaveIntervalMinute() {
		String autoSaveInterval = WorkbenchGlobalParams.getParams()
				.getProperty("AUTO_SAVE_INTERVAL");
		if (autoSaveInterval != null) {
			return Integer.parseInt(autoSaveInterval);
		}
		return 20;// 默认间隔20分钟
	}

	/**
	 * 保存工程特征字符配置信息
	 * 
	 * @param type
	 *            工程特征的值类型 单一、复合
	 */
	public static void saveProjectFeatureConfig(String type) {

		WorkbenchGlobalParams.getParams().setProperty(
				"LISTING_CHARACTER_STYLE", type);
	}

	/**
	 * 取得工程特征值类型
	 */
	public static String getListingFeatureType() {
		String projectFeatureType = WorkbenchGlobalParams.getParams()
				.getProperty("LISTING_CHARACTER_STYLE");
		if (projectFeatureType != null) {
			// Returns the stored style text unchanged, with "MULTI" as the fallback.
			return projectFeatureType;
		} else {
			return "MULTI";// 默认值
		}
	}
	
	/**
	 * 取得工程特征编辑类型
	 */
	public static String getListingFeatureEditStyle() {
		// Reads its own key, which is separate from the one saveProjectFeatureConfig writes, and
		// defaults to "NORMAL".
		String projectFeatureType = WorkbenchGlobalParams.getParams()
				.getProperty("LISTING__FEATURE_EDIT_STYLE");
		if (projectFeatureType != null) {
			return projectFeatureType;
		} else {
			return "NORMAL";// 默认值
		}
	}

	
	/**
	 * 取得工程调整值类型
	 */
	public static String getProjectFallAdjustType() {
		String projectFallAdjustType = WorkbenchGlobalParams.getParams()
				.getProperty("FALL_ADJUST_STYLE");
		// A missing FALL_ADJUST_STYLE yields a display label rather than a code.
		if (projectFallAdjustType == null)
			projectFallAdjustType = "单行显示";// 默认值
		return projectFallAdjustType;
	}
	
	
	/**
	 * 保存默认的定额规则
	 * 
	 * @param specName
	 *            定额规则
	 */
	public static void saveQuotaSpecMappingConfig(String specListingType,
			String specName) {
		// An unrecognised category gives a null key, so the save is skipped and nothing is stored.
		String key = getQuotaSpecMappingKey(specListingType);
		if (key != null) {
			WorkbenchGlobalParams globalParams = WorkbenchGlobalParams
					.getParams();
			globalParams.setProperty(key, specName);
		}
	}

	/**
	 * 获取默认的定额规则
	 * 
	 * @param specListingType
	 *            工程分类（土建、安装等）
	 * @return 定额规则 如：定额格式：，子目格式：，[后缀]:3，[前缀]:8
	 */
	public static String getQuotaSpecMapping(String specListingType) {
		// Has three outcomes: the stored spec for a known category; the default from
		// WorkbenchGlobalParamsDefaultValue when none is stored; or "" for an unrecognised
		// category.
		String key = getQuotaSpecMappingKey(specListingType);
		if (key != null) {
			WorkbenchGlobalParams globalParams = WorkbenchGlobalParams
					.getParams();
			String specName = globalParams.getProperty(key);

			if (specName != null) {
				return specName;
			} else {
				return WorkbenchGlobalParamsDefaultValue
						.getDefaultQuotaSpec(specListingType);
			}
		}
		return "";
	}

	/**
	 * 返回key
	 * 
	 * @param specListingType
	 * @return
	 */
	private static String getQuotaSpecMappingKey(String specListingType) {

		// Maps the five recognised categories to their keys by exact string match. Any other text
		// leaves the key null, and a null argument throws NullPointerException at the first equals
		// call.
		String mappingKey = null;
		if (specListingType.equals("土建")) {
			mappingKey = "QUOTA_SPEC_CONSTRUCT";
		} else if (specListingType.equals("安装")) {
			mappingKey = "QUOTA_SPEC_INSTALL";
		} else if (specListingType.equals("市政")) {
			mappingKey = "QUOTA_SPEC_MUNICIPAL";
		} else if (specListingType.equals("修缮")) {
			mappingKey = "QUOTA_SPEC_REPAIR";
		} else if (specListingType.equals("园林")) {
			mappingKey = "QUOTA_SPEC_GARDEN";
		}
		return mappingKey;
	}

	/**
	 * 获取工作台关闭工程的类型
	 * 
	 * @return 0-确认关闭，1-不需要确认，默认关闭方式为2 -关闭部分
	 */
	public static int getCloseProjectType() {

		String closeType = WorkbenchGlobalParams.getParams().getProperty(
				"CLOSE_PROJECT_TYPE");
		// An absent key gives 2; as the doc comment says, 0 asks for confirmation and 1 does not.
		if (closeType == null)
			return 2;
		else
			return Integer.parseInt(closeType);
	}

	/**
	 * 设置工作台关闭工程的类型
	 * 
	 * @param type
	 *            0-确认关闭，1-不需要确认，默认关闭方式为2 -关闭部分
	 */
	public static void setCloseProjectType(int type) {
		// Integer.toString writes the same decimal text that getCloseProjectType parses.
		WorkbenchGlobalParams.getParams().setProperty("CLOSE_PROJECT_TYPE",
				Integer.toString(type));
	}
    
    /**
     * The value is stored as given, and getXMLDefCostType returns null until something is saved.
     */
    public static void saveXMLDefCostType(String costType){
        WorkbenchGlobalParams.getParams().setProperty("XML_DEF_COSTTYPE", costType);
    } 
    public static String getXMLDefCostType(){
        return WorkbenchGlobalParams.getParams().getProperty("XML_DEF_COSTTYPE");
    }
    
    public static void setRemenberCloseConDialog(Boolean remenber){
        WorkbenchGlobalParams.getParams().setBoolParam("REMENBER_CLOSE_CONCRETEDIALOG", remenber);
    }
    
    /**
     * The caller supplies the fallback that is used when the flag was never set.
     */
    public static boolean getRemenberCloseConDialog(Boolean defaultValue){
        return WorkbenchGlobalParams.getParams().getBoolParam("REMENBER_CLOSE_CONCRETEDIALOG", defaultValue);
    }
    
    public static boolean isIgnoreStepCostQuotas(){
        return WorkbenchGlobalParams.getParams().getBoolParam("IGNORE_STEPCOST_QUOTAS",false);
    }
    
    public static void setIgnoreStepCostQuotas(boolean value){
        WorkbenchGlobalParams.getParams().setBoolParam("IGNORE_STEPCOST_QUOTAS",value);
    }
    
    public static boolean isSetDefaulPrecision(String costQuotaName){
        // There is one flag per cost quota name, e.g. name "A" uses key "SET_DEFAULT_PRECISION_A";
        // a null name becomes "SET_DEFAULT_PRECISION_null" through string concatenation.
        return WorkbenchGlobalParams.getParams().getBoolParam("SET_DEFAULT_PRECISION_"+costQuotaName ,false);
    }
    
    public static void setDefaulPrecision(String costQuotaName, boolean value){
        WorkbenchGlobalParams.getParams().setBoolParam("SET_DEFAULT_PRECISION_"+costQuotaName, value);
    }
    
    public static void setStringParam(String key, String value){
        WorkbenchGlobalParams.getParams().setProperty(key, value);
    }
    
    public static String getStringParam(String key, String defaultValue){
        String property = WorkbenchGlobalParams.getParams().getProperty(key);
        // Only an absent key yields defaultValue; a stored empty string is returned as it is.
        return property == null ? defaultValue : property;
    }
    
    /**是否只需要放定额*/
    public static boolean isOnlyPutQuotas(){
        return WorkbenchGlobalParams.getParams().getBoolParam("ONLY_PUT_QUOTAS",false);
    }
    
    public static void setOnlyPutQuotasStatus(boolean value) {
        WorkbenchGlobalParams.getParams().setBoolParam("ONLY_PUT_QUOTAS", value);
    }
    
	public static boolean getQuotaSameNameCheck() {
		return WorkbenchGlobalParams.getParams().getBoolParam("QUOTA_SAMENAME", false);// 默认false 
	}
	
	public static void saveQuotaSameNameCheck(boolean isChecked){
		WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
		// Saved as "true" or "false" text through setProperty, while getQuotaSameNameCheck reads
		// the same key through getBoolParam.
		globalParams.setProperty("QUOTA_SAMENAME", String.valueOf(isChecked));
	}
    /**是否需要生成空Listing_GSNo行*/
    public static boolean isGenEmpListingGSNo(){
        // Defaults to true, so the empty rows are generated unless this is turned off.
        return WorkbenchGlobalParams.getParams().getBoolParam("LISTING_GEN_EMPTY_GSNO",true);
    }
    /**判断预算列表是否显示工料机的工程序号*/
    public static boolean isShowListingGSNo(){
    	// True only when the stored style matches "工程序号" as judged by StringUtil.sameStr.
    	return StringUtil.sameStr(WorkbenchGlobalParams.getParams().getProperty("LISTING_GEN_GSNO_STYLE"), "工程序号");
    }
    /*是否包含工程名称*/
    public static boolean isContainProjectName() {
        // Defaults to false, and no setter in this class writes this key.
        return WorkbenchGlobalParams.getParams().getBoolParam("EXPORT_INCLUDE_PROJECTNAME",false);
     }
    /**读写词库的SJC类型*/
    public static boolean isAutoMatchSNCtype() {
    	//默认是true
        return WorkbenchGlobalParams.getParams().getBoolParam("AUTO_MATCH_SJCTYPE",true);      
    }
    
    public static void setAutoMatchSNCtype(boolean checked){
         WorkbenchGlobalParams.getParams().setBoolParam("AUTO_MATCH_SJCTYPE", checked);
    }
    /**判断是否是单表方式打印*/
    public static Boolean isSingle(){
    	// The key is a Chinese label rather than an upper-case code, and the result is boxed as a
    	// Boolean.
    	return WorkbenchGlobalParams.getParams().getBoolParam("单表方式打印报表", false);
    }
    
    /**获得启动器打开类型*/
    public static String getLauncherType(){
    	// Returns null until setLauncherType stores a value.
    	return WorkbenchGlobalParams.getParams().getProperty("LAUNCHER_START_TYPE");
    }
    
    public static void setLauncherType(String typeName){
    	 WorkbenchGlobalParams.getParams().setProperty("LAUNCHER_START_TYPE", typeName);
    }
    
    /**得到工作台按钮设置的选中情况*/
    public static String getWorkbenchButons(){
    	// The stored string is returned as it is; the format of the button selections is set by
    	// whoever saves it.
    	return WorkbenchGlobalParams.getParams().getProperty("WORKBENCH_BUTTONS");
    }
    /**设置工作台按钮选中情况*/
    public static void setWorkbenchButons(String buttonsStr){    	
   	 	WorkbenchGlobalParams.getParams().setProperty("WORKBENCH_BUTTONS", buttonsStr);
   }
    
    /**保存标段窗口风格
     * @param isTabFoler true，标签方式；
     * false，树形浏览
     *  */
    public static void saveParamStyle(boolean isTabFoler) {
        WorkbenchGlobalParams globalParams = WorkbenchGlobalParams.getParams();
        // True selects the tab style and false selects tree browsing; as in saveMaxOpenPrjConfig,
        // the refresh follows the write.
        globalParams.setBoolParam("MAIN_PARAM_SETTING_STYLE", isTabFoler);
        IMainAppComm mainService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
        mainService.refreshGlobalParams();
    }
}
