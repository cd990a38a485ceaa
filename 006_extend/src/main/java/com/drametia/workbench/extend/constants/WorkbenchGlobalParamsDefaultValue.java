/*
 * Gathers default setting values and fixed option codes for the workbench: auto-save, backups,
 * open and download counts, redo, listing styles and quota standards. getDefaultQuotaSpec maps a
 * specialty name to its default quota standard.
 */
package com.drametia.workbench.extend.constants;

public class WorkbenchGlobalParamsDefaultValue {

		
	public static final boolean DEFAULT_AUTO_SAVE_FLAG = true;
	public static final int DEFAULT_AUTO_SAVE_INTERVAL = 20;
	
	public static final boolean DEFAULT_BACKUP_FLAG = true;
	public static final int DEFAULT_BACKUP_COUNT = 5;
	public static final int DEFAULT_OPEN_COUNT = 5;
	
	public static final int DEFAULT_DOWNLOAD_COUNT = 5;
	
	public static final boolean DEFAULT_HISTORY_BACK = false;
	/**
	 * The backup location options are the distinct codes 0 to 2 and are compared by value.
	 */
	public static final int BACKUP_TYPE_WITH_FILE = 0;
	public static final int BACKUP_TYPE_INSTALL_PATH = 1;
	public static final int BACKUP_TYPE_USER_PATH = 2;
	
	public static final boolean DEFAULT_REDO_FLAG = true;
	public static final int DEFAULT_REDO_STEP = 20;
 
	/**
	 * Listing and edit styles are stored and compared as these exact strings.
	 */
	public static final String LISTING_FEATURE_STYLE_NONE = "NONE";
	public static final String LISTING_FEATURE_STYLE_SINGLE = "SINGLE";
	public static final String LISTING_FEATURE_STYLE_MULTI = "MULTI";
	
	public static final String LISTING_FEATURE_EDIT_STYLE_STANDARD = "STANDARD";
	public static final String LISTING_FEATURE_EDIT_STYLE_NORMAL = "NORMAL";
		
	public static final String FALL_ADJUST_STYLE_SINGLE = "单行显示";
	public static final String FALL_ADJUST_STYLE_MULTI = "多行显示";
	
	/**
	 * These are the default quota standards for each specialty, and getDefaultQuotaSpec returns
	 * one of them.
	 */
	public static final String DEFAULT_QUOTA_SPEC_CONSTRUCT = "闽土建2005";
	public static final String DEFAULT_QUOTA_SPEC_INSTALL = "闽安装2002";
	public static final String DEFAULT_QUOTA_SPEC_MUNICIPAL = "闽市政2005";
	public static final String DEFAULT_QUOTA_SPEC_REPAIR = "闽修缮2002";
	public static final String DEFAULT_QUOTA_SPEC_GARDEN = "闽园林2005";
	
	/**
	 * Matches exactly one of five specialty names; for example, "安装" gives
	 * DEFAULT_QUOTA_SPEC_INSTALL. Any other name returns null. A null argument throws
	 * NullPointerException because equals is called on it.
	 */
	public static String getDefaultQuotaSpec(String specListingType) {
		String defaultQuotaSpec = null;
		if(specListingType.equals("土建")) {
			defaultQuotaSpec = DEFAULT_QUOTA_SPEC_CONSTRUCT;
		}else if (specListingType.equals("安装")) {
			defaultQuotaSpec = DEFAULT_QUOTA_SPEC_INSTALL;
		}else if (specListingType.equals("市政")) {
			defaultQuotaSpec = DEFAULT_QUOTA_SPEC_MUNICIPAL;
		}else if (specListingType.equals("修缮")) {
			defaultQuotaSpec = DEFAULT_QUOTA_SPEC_REPAIR;
		}else if (specListingType.equals("园林")) {
			defaultQuotaSpec = DEFAULT_QUOTA_SPEC_GARDEN;
		}
		return defaultQuotaSpec;
	}
	
}
