/*
 * Chinese display strings used as default names for new sub-projects and part groups, as quota
 * scheme labels, and as labels for member name, status and days remaining.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

public class Constant
{
  public static final String DEF_SUBPRJ_NAME = "新建单项工程";
  public static final String DEF_GRPLISTING_NAME = "新增分部工程";
  public static final String SYS_QUOTA_SCHEME = "系统方案";
  public static final String USER_QUOTA_SCHEME = "用户方案";
  public static final String USER_NAME = "会员名称";
  public static final String USER_STATUS = "会员身份";
  public static final String USER_DATES_REMAIN = "剩余天数";
}
