/*
 * Collects fixed labels and integer codes used across the workbench: user-info captions, user
 * status names, audit modes, application types and two property flag strings.
 */
package com.drametia.workbench.extend.constants;

public class WorkbenchConstants {
	public static final String PROJECT_VERSION="1.0";
	public static final String HMLIC_FILE_VERSION = "1.0.1";
	public static final String USER_NAME = "会员名称";
	public static final String USER_STATUS = "会员身份";
	public static final String USER_DATES_REMAIN = "剩余天数";
	/**
	 * The audit modes are the distinct codes 0 to 2 and are compared by value, so each must stay
	 * unique.
	 */
	public static final int AUDIT_NORMAL = 0;
	public static final int AUDIT_OPEN = 1;
	public static final int AUDIT_08 = 2;
	//应用方式：预算1，投标2，结算3
	public static final int APPTYPE_YS = 1;
	public static final int APPTYPE_TB = 2;
	public static final int APPTYPE_JS = 3;
	/**
	 * Unlike the other members, these two are not final, so any code can reassign them at run
	 * time.
	 */
	public static String CLEAN_PRO="clean";
	public static String CHANGE_PRO="change";
	public static final String HASP_USER_STATUS = "hasp用户";
	public static final String NETDOG_USER_STATUS = "netdog用户";
	public static final String CERT_USER_STATUS = "cert用户";
	public static final String LAUNCHER_SHOW_DIALOG = "弹窗显示";
}
