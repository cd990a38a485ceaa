package com.drametia.workbench.datamaintain.containers.quota.importExcel;

/**
 * String constants naming extension fields, grouped under SL_KEY. Any code that uses a constant
 * reads or writes that exact key, so changing a value changes which field it refers to.
 */
public class ExtendFields {
	/**
	 * 标识
	 */
	public static final String SL_KEY = "SL";
	/**
	 * 是否属于直达 字段
	 */
	public static final String SL_FILED_ZD = "isZD";
	/**
	 * 直达合计  字段
	 */
	public static final String SL_ZDHJ = "ZD";
	/**
	 * 项目特征 字段
	 */
	public static final String SL_FILED_XMTZ = "xmtz";
	/**
	 * 计算规则 字段
	 */
	public static final String SL_FILED_JSGZ = "jsgz";
	/**
	 * 直达金额 字段
	 */
	public static final String SL_ZDJE = "ZDJE";
	public static final String SL_ZCBF = "ZCBF";
	/**
	 * 勘查设计费 字段
	 */
	public static final String SL_KCSJF = "KCSJF";
	/**
	 * 勘查费 字段
	 */
	public static final String SL_KCF = "KCF";
	public static final String SL_SJF = "SJF";
	/**
	 * 工程其他费 字段
	 */
	public static final String SL_GCQTF = "GCQTF";
	/**
	 * 建安工程费 字段
	 */
	public static final String SL_JAGCF = "JAGCF";
	/**
	 * 基价 字段
	 */
	public static final String SL_FIELD_BASEPRICE = "basePrice";
	/**
	 * 设备购置费 字段
	 */
	public static final String SL_SBGZF = "SBGZF"; 
	/**
	 * 直达设备及工器具 字段
	 */
	public static final String SL_ZDSBGQJF = "ZDSBGQJF"; 
	/**
	 * 其他费用 字段
	 */
	public static final String SL_QTFY = "QTFY"; 
	/**
	 * 直达征用及施工场地费 字段
	 */
	public static final String SL_ZDZYGC = "ZDZYGC";
	/**
	 * 项目内容 字段
	 */
	public static final String SL_FILED_XMNR = "XMNR";
	/**
	 * 工作内容 字段
	 */
	public static final String SL_FILED_GZNR = "GZNR";
	
	/**
	 * 模拟清单不可预见费 字段
	 */
	public static final String SL_MNQDBKYJF = "MNQDBKYJF";
	/**
	 * 勘测清单  字段
	 */
	public static final String SL_KCQD = "KCQD";	
	/**
	 * 动险委会金 字段
	 */
	public static final String SL_DXWHJ = "DXWHJ";	
	
}
