/*
 * Defines the string names and fixed texts that other code uses for workbench settings. Most are
 * upper-case keys, covering areas such as saving, backup, login, proxy, report filters, precision
 * and grid behaviour. Others are Chinese display texts for grid panels, report positions, dialog
 * choices, file-open modes and pre-print schemes. Two four-column tables tie each pre-print stage
 * to its keys and a default scheme name. Nothing here reads or stores a value; only the string
 * values are seen at run time. Several defaults are written as the same literal as another
 * constant, so equals() between the two is true.
 */
package com.drametia.workbench.extend.constants;

/**
 * Every field is static final, and all but the two tables are String constants set from a literal
 * or from another constant. javac therefore copies their values into each class that uses them, so
 * after a value is edited the dependent classes must be recompiled or they keep the old text.
 */
public final class WorkbenchGlobalParamDefine {

	/**
	 * Unlike most keys here the text is mixed case; String.equals and hash lookups are
	 * case-sensitive, so a key with other casing would not match this one.
	 */
	public final static String MAINMATERIAL_CHARS = "MainMaterialCHARS";// 不能变
	/**
	 * The text listingCalType is camel case and shorter than the field name, so anything that
	 * spells the key directly uses this exact text.
	 */
	public final static String LISTING_CALCULATE_TYPE = "listingCalType";// 不能变【清单计算】类型选择
	/**
	 * From here on most keys spell the same text as their field name; where they differ, as for
	 * AUTO_RENAME_ZC or AUTO_LISTING_CODE, only the value is seen at run time.
	 */
	public static final String QUOTA_ORDER = "QUOTA_ORDER";
	/**
	 * reverseRate, reverseWhenZero and notReverseWhenLower are camel-case texts, unlike the
	 * upper-case keys further down, so they must be matched with exactly this spelling.
	 */
	public static final String REVERSE_RATE = "reverseRate";
	public final static String REVERSE_WHEN_ZERO = "reverseWhenZero";
	public final static String NOT_REVERSE_WHEN_LOWER = "notReverseWhenLower";
	/**
	 * The text has no underscore between ONLINE and UPDATE, so it must be spelled exactly this way
	 * wherever the key is written out.
	 */
	public final static String AUTO_ONLINEUPDATE = "AUTO_ONLINEUPDATE";

	/* 为true：自动对摘差中标签,false则不修改。 */
	public static final String AUTO_RENAME_ZC = "IS_RENAME_ZC";

	/* 自动同步主材料子目的使用单位至摘差和材料 */
	public static final String AUTO_SYNC_ZC_UNIT = "AUTO_SYNC_ZC_UNIT";

	/* 项目特征前缀 */
	public static final String PRJINFO = "PRJINFO_";

	/**
	 * Only the value IS_GEN_LISTINGCODE is visible at run time, so a text search for the field
	 * name will not find places that spell the key directly.
	 */
	public static final String AUTO_LISTING_CODE = "IS_GEN_LISTINGCODE";

	public static final String AUTO_POPUP_STD_ADJUST = "AUTO_POPUP_STD_ADJUST";

	/* 为True：快速录入子目，需要输入一个适当的键,如Enter ESC等。为False：敲键盘立即生成清单 */
	public static final String QUICK_INPUT = "IS_QUICK_LISTING";

	/* 是否自动保存 */
	public static final String AUTO_SAVE_FLAG = "IS_AUTO_SAVE";

	/* 自动保存时间间隔 */
	public static final String AUTO_SAVE_INTERVAL = "AUTO_SAVE_INTERVAL";

	/* 是否备份 */
	public static final String BACKUP_FLAG = "IS_BACKUP";

	/* 备份文件份数 */
	public static final String BACKUP_COUNT = "BACKUP_COUNT";

	/* 是否保存历史备份 */
	public static final String BACKUP_HISTORY = "IS_HISTORY_BACKUP";

	/* 备份类型(本地 / 共享) */
	public static final String BACKUP_TYPE = "BACKUP_TYPE";

	/* 共享文件路径 */
	public static final String BACKUP_USER_PATH = "BACKUP_PATH";

	/* 最大工程打开数 */
	public static final String MAX_OPEN_COUNT = "MAX_OPEN_COUNT";

	/* 是否启用redo */
	public static final String REDO_FLAG = "REDO_FLAG";

	/* redo栈的大小 */
	public static final String REDO_STEP = "REDO_STEP";

	/* 自动补齐前缀 */
	public static final String AUTO_COMPLETE_LISTING_PREFIX = "AUTO_COMPLETE_LISTING_PREFIX";

	/* 输入特征值的样式 */
	public static final String LISTING_FEATURE_STYLE = "LISTING_CHARACTER_STYLE";

	/* 是否开启特征编辑 */
	public static final String LISTING_FEATURE_EDIT_STYLE = "LISTING__FEATURE_EDIT_STYLE";

	/** 贷差调整形式 */
	public static final String FALL_ADJUST_STYLE = "FALL_ADJUST_STYLE";
	/**
	 * 定额规范注册项
	 */
	public static final String QUOTA_SPEC_CONSTRUCT = "QUOTA_SPEC_CONSTRUCT";
	/**
	 * Shares the QUOTA_SPEC_ prefix with QUOTA_SPEC_CONSTRUCT above, whose comment covers this
	 * whole run of keys.
	 */
	public static final String QUOTA_SPEC_INSTALL = "QUOTA_SPEC_INSTALL";
	public static final String QUOTA_SPEC_MUNICIPAL = "QUOTA_SPEC_MUNICIPAL";
	public static final String QUOTA_SPEC_REPAIR = "QUOTA_SPEC_REPAIR";
	public static final String QUOTA_SPEC_GARDEN = "QUOTA_SPEC_GARDEN";

	/** 设置背景颜色 **/
	public static final String SET_BACKGROUND_COLOR = "SET_BACKGROUND_COLOR";

	/**
	 * 关闭/启用蓝色按钮选择焦点
	 */
	public static final String BLUE_BUTTON_SELECTION = "BLUE_BUTTON_SELECTION";

	/**
	 * 关闭/启用灰色按钮选择焦点
	 */
	public static final String GRAY_BUTTON_SELECTION = "GRAY_BUTTON_SELECTION";

	/**
	 * 按照系统提示替换数量,进入计价需要判断
	 */
	public static final String ADJUST_QTY_BY_RATIO = "ADJUST_QTY_BY_RATIO";

	/**
	 * 重算时是否重新审核清单和定额
	 */
	public static final String AUTO_RECALC_AUDIT = "AUTO_RECALC_AUDIT";
	/**
	 * 自动打开住材设备录入表
	 */
	public static final String AUTO_POPUP_MODIFY_ZCSB = "AUTO_POPUP_MODIFY_ZCSB";

	/**
	 * 是否在批量子目录入人材机时,自动打开人材机汇总表
	 */
	public static final String AUTO_POPUP_MATERIAL_SUMMARY = "AUTO_POPUP_MATERIAL_SUMMARY";

	/**
	 * 自动在清单录入关联列弹出窗体
	 */
	public static final String AUTO_POPUP_SAME_LISTING = "AUTO_POPUP_SAME_LISTING";

	/**
	 * GRID_ACTIVE keys come in pairs per panel, a _CHK key and a _CMB key, and a
	 * GRID_ACTIVE_DEFAULT_VALUE_ text follows each _CMB key. Each default is the same literal as
	 * one of the panel-name constants further down.
	 */
	public static final String GRID_ACTIVE_KEY_LISTING_CHK = "GRID_ACTIVE_KEY_LISTING_CHK";
	public static final String GRID_ACTIVE_KEY_LISTING_CMB = "GRID_ACTIVE_KEY_LISTING_CMB";
	/**
	 * Same literal as GRID_ACTIVE_PROJECT_FEATURE, so equals() between this default and that panel
	 * name is true.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE_LISTING_CMB = "项目特征描述";
	public static final String GRID_ACTIVE_KEY_LISTING_BLANK_CHK = "GRID_ACTIVE_KEY_LISTING_BLANK_CHK";
	public static final String GRID_ACTIVE_KEY_LISTING_BLANK_CMB = "GRID_ACTIVE_KEY_LISTING_BLANK_CMB";
	/**
	 * Same literal as GRID_ACTIVE_SELECT_LISTING, so this default compares equal to that panel
	 * name.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE__LISTING_BLANK_CMB = "选择清单";
	public static final String GRID_ACTIVE_KEY_QUOTA_CHK = "GRID_ACTIVE_KEY_QUOTA_CHK";
	public static final String GRID_ACTIVE_KEY_QUOTA_CMB = "GRID_ACTIVE_KEY_QUOTA_CMB";
	/**
	 * Same literal as GRID_ACTIVE_QUOTA_CONTENT, so this default compares equal to that panel
	 * name.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE_QUOTA_CMB = "定额含量";
	public static final String GRID_ACTIVE_KEY_QUOTA_BLANK_CHK = "GRID_ACTIVE_KEY_QUOTA_BLANK_CHK";
	public static final String GRID_ACTIVE_KEY_QUOTA_BLANK_CMB = "GRID_ACTIVE_KEY_QUOTA_BLANK_CMB";
	/**
	 * Same literal as GRID_ACTIVE_SELECT_QUOTA, so this default compares equal to that panel name.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE_QUOTA_BLANK_CMB = "选择定额";
	public static final String GRID_ACTIVE_KEY_CHANGE_CHK = "GRID_ACTIVE_KEY_CHANGE_CHK";
	public static final String GRID_ACTIVE_KEY_CHANGE_CMB = "GRID_ACTIVE_KEY_CHANGE_CMB";
	/**
	 * Same literal as GRID_ACTIVE_RIGHT; the other position text, GRID_ACTIVE_DOWN, is the
	 * alternative this default can be compared against.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE_CHANGE_CMB = "右侧";
	/**
	 * This key and GRID_ACTIVE_KEY_CALCSELECTMATE_CHK have no _CMB partner and no default text in
	 * this class.
	 */
	public static final String GRID_ACTIVE_KEY_NAME_CHK = "GRID_ACTIVE_KEY_NAME_CHK";
	public static final String GRID_ACTIVE_KEY_CALCSELECTMATE_CHK = "GRID_ACTIVE_KEY_CALCSELECTMATE_CHK";

	/*
	 * /#region　【快捷键】含量界面处【整体换算】
	 */
	/* 显示单项含量信息 */
	public static final String GRID_ACTIVE_KEY_SHOW_MATE_XXJ_SOURCE = "GRIDGRID_ACTIVE_KEY_SHOW_MATE_MARKET_SOURCE";

	/*
	 * /#region覆盖价目文件时是否显示提示信息对话框【询问 / 覆盖 / 跳过】。[是/否]
	 */
	/* 覆盖价目文件时是否显示提示信息。 */
	public static final String OVERRIDE_MON_SHOW_DIALOG = "OVERRIDE_MON_SHOW_DIALOG";

	/*
	 * /#region 套用子目按钮
	 */
	public static final String GRID_ACTIVE_KEY_ENGINEER_CHK = "GRID_ACTIVE_KEY_ENGINEER_CHK";
	public static final String GRID_ACTIVE_KEY_ENGINEER_CMB = "GRID_ACTIVE_KEY_ENGINEER_CMB";
	/**
	 * The ENGINEER pair follows the same _CHK/_CMB pattern. Its default is the same literal as
	 * GRID_ACTIVE_RIGHT and GRID_ACTIVE_DEFAULT_VALUE_CHANGE_CMB, so all three compare equal.
	 */
	public static final String GRID_ACTIVE_DEFAULT_VALUE_ENGINEER_CMB = "右侧";

	/*
	 * /#region 清单列表框
	 */
	public final static String GRID_ACTIVE_PROJECT_FEATURE = "项目特征描述";

	/*
	 * /#region 定额列表框
	 */
	/// <summary>
	/// 定额含量名称
	/// </summary>
	public final static String GRID_ACTIVE_QUOTA_CONTENT = "定额含量";
	/// <summary>
	/// 定额工作内容
	/// </summary>
	public final static String GRID_ACTIVE_QUOTA_WORKNAME = "工作内容";
	/// <summary>
	/// 费用组成表
	/// </summary>
	public final static String GRID_ACTIVE_FEE_TABLE = "费用组成表";
	/// <summary>
	/// 选择清单
	/// </summary>
	public final static String GRID_ACTIVE_SELECT_LISTING = "选择清单";

	/// <summary>
	/// 清单指引
	/// </summary>
	public final static String GRID_ACTIVE_LISTING_REF = "清单指引";

	/// <summary>
	/// 选择定额
	/// </summary>
	public final static String GRID_ACTIVE_SELECT_QUOTA = "选择定额";

	/*
	 * /#region 材料列表框
	 */
	/// <summary>
	/// 选择材料
	/// </summary>
	public final static String GRID_ACTIVE_SELECT_MATERIAL = "选择材料";

	/*
	 * /#region 批量换算列表框
	 */
	/// <summary>
	/// 换算列表
	/// </summary>
	public final static String GRID_ACTIVE_SELECT_ADJUST = "换算列表";

	/**
	 * Like the panel-name constants above, this is Chinese text rather than an upper-case key. The
	 * REPORT_PRINT_AS_ comments below refer to the same wording.
	 */
	public final static String GRID_ACTIVE_MULTYFOMULA = "工程量计算式";

	/**
	 * Opens the REPORT_FILTER_ keys; the comments on the keys that follow name which zero or empty
	 * values each one concerns.
	 */
	public final static String REPORT_FILTER_QUOTA_PRICE = "REPORT_FILTER_QUOTA_PRICE";
	/// <summary>
	/// 过滤定额含量
	/// </summary>
	public final static String REPORT_FILTER_QUOTA_QTY = "REPORT_FILTER_QUOTA_QTY";
	/// <summary>
	/// 过滤清单综合单价为0
	/// </summary>
	public final static String REPORT_FILTER_LISTING_PRICE = "REPORT_FILTER_LISTING_PRICE";
	/// <summary>
	/// 过滤自组单价
	/// </summary>
	public final static String REPORT_FILTER_UNIT_TOTAL = "REPORT_FILTER_UNIT_TOTAL";
	/// <summary>
	/// 过滤清单含量为0
	/// </summary>
	public final static String REPORT_FILTER_LISTING_QTY = "REPORT_FILTER_LISTING_QTY";
	/// <summary>
	/// 过滤子目综合单价为0
	/// </summary>
	public final static String REPORT_FILTER_SPECLISTING_TOTAL = "REPORT_FILTER_SPECLISTING_TOTAL";
	/// <summary>
	/// 过滤费用项目合价为0
	/// </summary>
	public final static String REPORT_FILTER_COSTITEM_TOTAL = "REPORT_FILTER_COSTITEM_TOTAL";
	/// <summary>
	/// 过滤材料含量和单价为0
	/// </summary>
	public final static String REPORT_FILTER_MATERIAL_PRICE = "REPORT_FILTER_MATERIAL_PRICE";
	/// <summary>
	/// 分级打印(工程量计算式)
	/// </summary>
	public final static String REPORT_PRINT_AS_LEVEL = "REPORT_PRINT_AS_LEVEL";
	/// <summary>
	/// 按工程打印(工程量计算式)
	/// </summary>
	public final static String REPORT_PRINT_AS_PROJECT = "REPORT_PRINT_AS_PROJECT";
	/// <summary>
	/// 多级打印时过滤空报表
	/// </summary>
	public final static String REPORT_PRINT_FILTER_EMPTY = "REPORT_PRINT_FILTER_EMPTY";

	/// <summary>
	/// 单表覆盖式打印报表
	/// </summary>
	public final static String REPORT_SINGLE_TYPE = "单表方式打印报表";
	/**
	 * 按人材机界面顺序
	 */
	public final static String REPORT_MATERIAL_SORT_AS_SORTINDEX = "按人材机界面顺序";

	/**
	 * 生成费用编码时，是否自动生成
	 */
	public final static String REPORT_FEE_CODE_AUTO = "REPORT_FEE_CODE_AUTO";

	/*
	 * /#region 定额库报表相关
	 */
	/// <summary>
	/// 报表一次性过滤多个章节
	/// </summary>
	public final static String REPORT_FILTER_CHAPTER = "REPORT_FILTER_CHAPTER";
	/// <summary>
	/// 过滤多级章节
	/// </summary>
	public final static String REPORT_FILTER_CHAPTER_NAME = "过滤多级章节";

	/*
	 * /#region 首页列表相关
	 */
	/// <summary>
	/// 打开工程窗体时显示的主窗体
	/// </summary>
	public final static String REPORT_PRINT_MAIN = "REPORT_PRINT_MAIN";

	/**
	 * Reads CLOSE first, while PROJECT_CLOSE_CASCADE and PROJECT_CLOSE_POP_MSG near the end read
	 * PROJECT first; the texts all differ, so the keys never collide.
	 */
	public static final String CLOSE_PROJECT_TYPE = "CLOSE_PROJECT_TYPE";

	// 是否过滤同名子目
	public static final String QUOTA_SAMENAME = "QUOTA_SAMENAME";
	/// <summary>
	/// 添加排名超签
	/// </summary>
	public static final String EXPORT_INCLUDETAG_NAME = "EXPORT_INCLUDETAG_NAME";

	/**
	 * The plain field holds the upper-case key and the _NAME field holds Chinese text.
	 * REPORT_FILTER_CHAPTER and REPORT_FILTER_CHAPTER_NAME follow the same pairing.
	 */
	public final static String REPORT_CHAPTER_HAS_BRACKET = "REPORT_CHAPTER_HAS_BRACKET";
	public final static String REPORT_CHAPTER_HAS_BRACKET_NAME = "章节编码加[]";

	public final static String SINGLE_CLICK_PREVIEW = "SINGLE_CLICK_PREVIEW";

	/**
	 * GRID_ACTIVE_RIGHT and GRID_ACTIVE_DOWN are the two position texts; the CHANGE and ENGINEER
	 * defaults above use the same literal as GRID_ACTIVE_RIGHT.
	 */
	public final static String GRID_ACTIVE_RIGHT = "右侧";
	public final static String GRID_ACTIVE_DOWN = "下方";

	/// <summary>
	/// 【费率调整】默认方案
	/// </summary>
	public static final String DEFAULT_FEE_REATE_SCHEME_NAME = "系统默认费率调整方案";

	/// <summary>
	/// 【费率调整】系统方案提示字符串
	/// </summary>
	public static final String FEE_REATE_MESSAGE_SYS = "取费费率 = 默认费率  × 百分比";

	/// <summary>
	/// 【费率调整】 自定义方案提示字符串
	/// </summary>
	public static final String FEE_REATE_MESSAGE_USER = "取费费率 = 当前费率  × 百分比";

	/**
	 * Some of these scheme names recur as the fourth column of the tables below. For example,
	 * PRE_PRINT_LISTING[3][3] is the same text as PRE_PRINT_GCLQD_13QD.
	 */
	public static final String PRE_PRINT_GCLQD_13QD = "13工程量清单(福建)";
	/**
	 * Of the four 13-series names, only the text of PRE_PRINT_GCLQD_13QD appears in
	 * PRE_PRINT_LISTING or PRE_PRINT_QUOTA.
	 */
	public static final String PRE_PRINT_JJ_13QD = "13计价(福建)";
	public static final String PRE_PRINT_GCLQD_13QDXM = "13工程量清单(厦门)";
	public static final String PRE_PRINT_JJ_13QDXM = "13计价(厦门)";
	/**
	 * The 工程量清单 rows of both tables do not use this text: the listing row names the 13-series
	 * scheme and the quota row names 招标(定额计价).
	 */
	public static final String PRE_PRINT_GCLQD = "工程量清单(福建)";
	/**
	 * Appears as row 4, column 3 of PRE_PRINT_LISTING.
	 */
	public static final String PRE_PRINT_ZBKZJ = "招标控制价(福建)";
	/**
	 * Rows 0, 1, 2 and 5 of PRE_PRINT_LISTING end with this same text.
	 */
	public static final String PRE_PRINT_TBBJ = "投标报价(福建)";
	/**
	 * Both tables end their last row with this text, so the quota table also defaults to it for
	 * 竣工结算.
	 */
	public static final String PRE_PRINT_JGJS = "竣工结算(福建)";
	public static final String PRE_PRINT_SH = "审核(福建)";
	/**
	 * Rows 3 and 4 of PRE_PRINT_QUOTA end with this text.
	 */
	public static final String PRE_PRINT_ZB_DEJJ = "招标(定额计价)";
	/**
	 * Rows 0, 1, 2 and 5 of PRE_PRINT_QUOTA end with this text.
	 */
	public static final String PRE_PRINT_TB_DEJJ = "投标(定额计价)";
	public static final String PRE_PRINT_SH_DEJJ = "审核(定额计价)";
	public static final String PRE_PRINT_AZ_DEJJ = "安装(定额计价)";

	/**
	 * 定额行号的样式：标注方式，全计算式
	 */
	public static final String QUOTA_LINE_STYLE = "QUOTA_LINE_STYLE";

	/**
	 * 选择了“行号样式 = 标注方式”的时候保存当前的行号样式
	 */
	public static final String LINE_NUM_XY = "1.1 , 1.2 , 1.3 , 2.1... ";
	/**
	 * 选择了“行号样式 = 标注方式”的时候保存当前的行号样式
	 */
	public static final String LINE_NUM_BRACKET = "(1) , (2) , (3) , (4) ... ";
	/**
	 * 选择了“行号样式 = 标注方式”的时候保存当前的行号样式
	 */
	public static final String LINE_NUM_HALFBRACKET = "1) , 2) , 3) , 4) , 5) ... ";

	/**
	 * 初始化预执行选项。True：初始化清单预执行；False：初始化子目总价预执行。
	 */
	public static final String PRE_PRINT_INIT_LISTING = "PRE_PRINT_INIT_LISTING";
	/**
	 * Each row holds four texts: a Chinese stage name, a key ending in _CHK_LISTING, a key ending
	 * in _CMB_LISTING, and a scheme name equal to one of the PRE_PRINT_ constants. For example,
	 * row 4 gives 招标控制价, PRE_PRINT_ZBKZJ_CHK_LISTING, PRE_PRINT_ZBKZJ_CMB_LISTING and the text of
	 * PRE_PRINT_ZBKZJ. final fixes only the array reference, so a write to any cell changes it for
	 * every reader.
	 */
	public final static String[][] PRE_PRINT_LISTING = new String[][] { { "估算", "PRE_PRINT_GS_CHK_LISTING", "PRE_PRINT_GS_CMB_LISTING", "投标报价(福建)" }, { "概算", "PRE_PRINT_GAS_CHK_LISTING", "PRE_PRINT_GAS_CMB_LISTING", "投标报价(福建)" }, { "预算", "PRE_PRINT_YS_CHK_LISTING", "PRE_PRINT_YS_CMB_LISTING", "投标报价(福建)" }, { "工程量清单", "PRE_PRINT_GCLQD_CHK_LISTING", "PRE_PRINT_GCLQD_CMB_LISTING", "13工程量清单(福建)" }, { "招标控制价", "PRE_PRINT_ZBKZJ_CHK_LISTING", "PRE_PRINT_ZBKZJ_CMB_LISTING", "招标控制价(福建)" }, { "投标报价", "PRE_PRINT_TBBJ_CHK_LISTING", "PRE_PRINT_TBBJ_CMB_LISTING", "投标报价(福建)" }, { "竣工结算", "PRE_PRINT_JGJS_CHK_LISTING", "PRE_PRINT_JGJS_CMB_LISTING", "竣工结算(福建)" } };

	/**
	 * 初始化预执行选项。True：初始化清单预执行；False：初始化子目总价预执行。
	 */
	public static final String PRE_PRINT_INIT_QUOTA = "PRE_PRINT_INIT_QUOTA";
	/**
	 * Same shape, with the same seven stage names in the same order as PRE_PRINT_LISTING, so one
	 * row index names one stage in both tables. Keys end in _QUOTA, and defaults are 定额计价 schemes
	 * except in the last row, which keeps 竣工结算(福建).
	 */
	public final static String[][] PRE_PRINT_QUOTA = new String[][] { { "估算", "PRE_PRINT_GS_CHK_QUOTA", "PRE_PRINT_GS_CMB_QUOTA", "投标(定额计价)" }, { "概算", "PRE_PRINT_GAS_CHK_QUOTA", "PRE_PRINT_GAS_CMB_QUOTA", "投标(定额计价)" }, { "预算", "PRE_PRINT_YS_CHK_QUOTA", "PRE_PRINT_YS_CMB_QUOTA", "投标(定额计价)" }, { "工程量清单", "PRE_PRINT_GCLQD_CHK_QUOTA", "PRE_PRINT_GCLQD_CMB_QUOTA", "招标(定额计价)" }, { "招标控制价", "PRE_PRINT_ZBKZJ_CHK_QUOTA", "PRE_PRINT_ZBKZJ_CMB_QUOTA", "招标(定额计价)" }, { "投标报价", "PRE_PRINT_TBBJ_CHK_QUOTA", "PRE_PRINT_TBBJ_CMB_QUOTA", "投标(定额计价)" }, { "竣工结算", "PRE_PRINT_JGJS_CHK_QUOTA", "PRE_PRINT_JGJS_CMB_QUOTA", "竣工结算(福建)" } };

	/// <summary>
	/// 默认的签字信息，页脚还是页眉，是居左，居中，居右
	/// </summary>
	public static final String DEFAULT_COMMENT_TYPE = "DEFAULT_COMMENT_TYPE";

	/// <summary>
	/// 单元格增强
	/// </summary>
	public static final String REPORT_CUSTOM_PRO_HEADER = "页眉";
	/**
	 * With REPORT_CUSTOM_PRO_HEADER, these give header or footer plus left, centre or right, the
	 * same terms used in the DEFAULT_COMMENT_TYPE comment.
	 */
	public static final String REPORT_CUSTOM_PRO_FOOTER = "页脚";
	public static final String REPORT_CUSTOM_PRO_RIGHT = "居右";
	public static final String REPORT_CUSTOM_PRO_CENTER = "居中";
	public static final String REPORT_CUSTOM_PRO_LEFT = "居左";
	/**
	 * 副标题 is a position of its own, outside the header/footer and left/centre/right sets above it.
	 */
	public static final String REPORT_CUSTOM_PRO_SUBHEAD = "副标题";

	/// <summary>
	/// 记住工程文件打开方式
	/// </summary>
	public static final String PROJECT_FILE_OPEN_STYLE_REMEBER = "PROJECT_FILE_OPEN_STYLE_REMEBER";
	/**
	 * Held as the text "false", not as a boolean. Boolean.parseBoolean gives false for it, and a
	 * plain string comparison must use this lower-case spelling.
	 */
	public static final String PROJECT_FILE_OPEN_STYLE_REMEBER_DEFAULT = "false";

	/// <summary>
	/// 工程文件打开方式
	/// </summary>
	public static final String PROJECT_FILE_OPEN_STYLE_SELECT = "PROJECT_FILE_OPEN_STYLE_SELECT";
	/**
	 * The two open-mode choices are Chinese display texts; PROJECT_FILE_OPEN_STYLE_DEFAULT points
	 * at this first one.
	 */
	public static final String PROJECT_FILE_OPEN_STYLE_NEW = "Windows资源管理器模式";
	public static final String PROJECT_FILE_OPEN_STYLE_OLD = "台账记录模式（旧模式）";
	/**
	 * A compile-time constant expression, so users get the new-mode text inlined. Editing
	 * PROJECT_FILE_OPEN_STYLE_NEW also changes this default once dependents are recompiled.
	 */
	public static final String PROJECT_FILE_OPEN_STYLE_DEFAULT = PROJECT_FILE_OPEN_STYLE_NEW;

	/// <summary>
	/// 文件操作
	/// </summary>
	public static final String FILE_OPERATION_NEW = "新建";
	/**
	 * Paired with FILE_OPERATION_NEW; both are Chinese action texts rather than keys.
	 */
	public static final String FILE_OPERATION_DELETE = "删除";

	/**
	 * 不反算材费费率鼠标右键
	 */
	public final static String NOT_REVERSE_RATE = "RevNo";
	/**
	 * 反算材费费率鼠标右键
	 */
	public final static String DO_REVERSE_RATE = "RevYes";
	/**
	 * 是否锁价等于控价时反算材费费率
	 */
	public final static String REVERSE_RATE_LOCKTOCTRLPRICE = "RevLock";
	/**
	 * 合并费用定额时费用不一致的系数
	 */
	public final static String MERGE_DIF_RATE_COSTTABSUM = "MergeCosttabsum";

	/// <summary>
	/// 记住密码
	/// </summary>
	public static final String REMEMBER_PASSWARD = "REMEMBER_PASSWARD";
	/// <summary>
	/// 自动登录
	/// </summary>
	public static final String AUTO_LOGIN = "AUTO_LOGIN";

	/// <summary>
	/// 启动数字化云服务服务
	/// </summary>
	public static final String START_CLOUD_SERVICE = "START_CLOUD_SERVICE";

	/// <summary>
	/// 登录方式
	/// </summary>
	public static final String LOGIN_STYLE = "LOGIN_STYLE";

	/// <summary>
	/// 保存用户帐号
	/// </summary>
	public static final String REMEMBERED_USER_NAME = "REMEMBERED_USER_NAME";

	/// <summary>
	/// 保存用户密码
	/// </summary>
	public static final String REMEMBERED_PASSWORD = "REMEMBERED_PASSWORD";
	/// <summary>
	/// 启用资料服务器的http代理
	/// </summary>
	public static final String USE_HTTP_AGENT = "USE_HTTP_AGENT";
	/**
	 * Four separate keys, one for each proxy detail the field names. Like every key here they are
	 * plain text, and nothing in this class fixes a type or range for the stored port.
	 */
	public static final String HTTP_AGENT_ADDRESS = "HTTP_AGENT_ADDRESS";
	public static final String HTTP_AGENT_PORT = "HTTP_AGENT_PORT";
	public static final String HTTP_AGENT_USER_NAME = "HTTP_AGENT_USER_NAME";
	public static final String HTTP_AGENT_PASSWORD = "HTTP_AGENT_PASSWORD";
	/// <summary>
	/// 使用备份URL
	/// </summary>
	public static final String HTTP_USE_BACKUPURL = "HTTP_USE_BACKUPURL";
	/// <summary>
	/// 登录超时时间(分钟)
	/// </summary>
	public static final String loginTimeOut = "loginTimeOut";
	/// <summary>
	/// 订阅模式下,自动登录
	/// </summary>
	public static final String AUTO_OPM_LOGIN = "AUTO_OPM_LOGIN";
	/// <summary>
	/// 保存用户帐号
	/// </summary>
	public static final String REMEMBERED_OPM_USER_NAME = "REMEMBERED_OPM_USER_NAME";
	/// <summary>
	/// 保存用户密码
	/// </summary>
	public static final String REMEMBERED_OPM_PASSWORD = "REMEMBERED_OPM_PASSWORD";
	/**
	 * 保存密码
	 */
	public static final String REMEMBER_OPM_PASSWARD = "REMEMBER_OPM_PASSWARD";
	/// <summary>
	/// 是否显示grid全选提示
	/// </summary>
	public static final String SHOW_GRID_SELECT_ALL_TIP = "SHOW_GRID_SELECT_ALL_TIP";

	/// <summary>
	/// 是否操作grid全选
	/// </summary>
	public static final String GRID_SELECT_ALL = "GRID_SELECT_ALL";

	/// <summary>
	/// 项目展开按特征添加子目
	/// </summary>
	public static final String QUOTE_FEATURE_ADD = "ADD";
	/**
	 * ADD, ASSING and NONE are option texts and QUOTE_FEATURE_TYPE is their key. The
	 * APPLY_FEATURE_ constants further down use the identical three texts, so equals() cannot tell
	 * a QUOTE_FEATURE_ option from the matching APPLY_FEATURE_ one.
	 */
	public static final String QUOTE_FEATURE_ASSING = "ASSING";
	public static final String QUOTE_FEATURE_NONE = "NONE";
	public static final String QUOTE_FEATURE_TYPE = "QUOTE_FEATURE_TYPE";

	/// <summary>
	///  选择子目时加兼容材料
	/// </summary>
	public static final String AUTO_CODE_BCMATE = "AUTO_CODE_BCMATE";
	/// <summary>
	///  自动弹出【修改含量单价】对话框
	/// </summary>
	public static final String AUTO_POPUP_MODIFY_QUOTA_PRICE = "AUTO_POPUP_MODIFY_QUOTA_PRICE";
	/// <summary>
	///  【修改含量单价】对话框两种模式：修改含量单价，反算材料费
	/// </summary>
	public static final String MODIFY_QUOTA_PRICE_STYLE = "MODIFY_QUOTA_PRICE_STYLE";
	/**
	 * The mode texts placed right after MODIFY_QUOTA_PRICE_STYLE; QUOTA_REVERSE_PRICE carries the
	 * 反算材料费 wording named in that key's comment.
	 */
	public static final String QUOTA_CONSULTED_PRICE = "议价模式";
	public static final String QUOTA_REVERSE_PRICE = "反算材料费";
	/// <summary>
	///  修改含量单价应用范围
	/// </summary>
	public static final String MODIFY_CONTENT_PRICE_RANGE = "修改含量单价应用范围";

	/// <summary>
	///  自动弹出相似材料选择框
	/// </summary>
	public static final String AUTO_OPEN_SAME_MATE_DIALOG = "自动弹出相似材料选择框";
	/// <summary>
	///  自动弹出修改含量应用范围选择框
	/// </summary>
	public static final String AUTO_OPEN_MATE_APPLY_DIALOG = "自动弹出修改含量应用范围选择框";

	/// <summary>
	/// 自动弹出调整取费类别对话框
	/// </summary>
	public static final String AUTO_POPUP_BATCH_SET_QFLB = "自动弹出调整取费类别对话框";

	/// <summary>
	///  混凝土C20及以上材料水泥种类自动切换为42.5
	/// </summary>
	public static final String AUTO_SWITCH_SNZL = "砼强度C20及以上材料水泥种类自动切换为42.5";

	/// <summary>
	/// 同步水泥到场价格
	/// </summary>
	public static final String AUTO_SYNC_BT_AT_PRICE = "AUTO_SYNC_BT_AT_PRICE";

	/// <summary>
	/// 修改材料应用范围
	/// </summary>
	public static final String MODIFY_MATE_APPLY_RANGE = "修改材料应用范围";
	/// <summary>
	/// 该项目中应用
	/// </summary>
	public static final String APPLY_PROJECT_RANGE = "APPLY_PROJECT_RANGE";
	/// <summary>
	/// 当前清单项或定额
	/// </summary>
	public static final String APPLY_CURRENT_ITEM = "APPLY_CURRENT_ITEM";
	/// <summary>
	/// 单独设置各个应用范围
	/// </summary>
	public static final String APPLY_USER_DEFINE = "APPLY_USER_DEFINE";
	/// <summary>
	/// 选取方式.按下Ctrl或Alt键任意点选,如果不点选选择单条数据更改以下对应的参数设为false.
	/// </summary>
	public static final String GRID_MULTY_SELECTION_STYLE = "GRID_MULTY_SELECTION_STYLE";
	/// <summary>
	/// 选取方式.按下Ctrl或Alt键任意点选,如果不点选选择单条数据更改以下对应的参数设为false.
	/// </summary>
	public static final String GRID_SERIAL_SELECTION_STYLE = "GRID_SERIAL_SELECTION_STYLE";
	/// <summary>
	/// 覆盖按钮的横向显示(用于开启 【反算界面】用)
	/// </summary>
	public static final String REVERSE_LANDSCAPE = "REVERSE_LANDSCAPE";
	/// <summary>
	/// 【选择清单】界面中，套用子目和选择子目时，给子目添加上难度系数
	/// </summary>
	public static final String APPLY_FEATURE_ADD = "ADD";
	/**
	 * Same three texts as QUOTE_FEATURE_ADD, QUOTE_FEATURE_ASSING and QUOTE_FEATURE_NONE; only the
	 * key differs.
	 */
	public static final String APPLY_FEATURE_ASSING = "ASSING";
	public static final String APPLY_FEATURE_NONE = "NONE";
	/**
	 * The key text differs from QUOTE_FEATURE_TYPE, so the two feature choices are kept apart by
	 * key, not by option value.
	 */
	public static final String APPLY_FEATURE_TYPE = "APPLY_FEATURE_TYPE";
	/// <summary>
	/// 开启漳州的XML规范
	/// </summary>
	public static final String SPEC_XML_ZHANGZHOU = "SPEC_XML_ZHANGZHOU";
	/// <summary>
	/// 剩余ERP管理器的一些数据，用于配合协助工程师提取数据
	/// </summary>
	public final static String MATE_ERP_VISIBLE = "MATE_ERP_VISIBLE";
	/**
	 * Shares the MATE_ERP_ prefix with MATE_ERP_VISIBLE, under the comment above it.
	 */
	public final static String MATE_ERP_PATTERN = "MATE_ERP_PATTERN";
	/// <summary>
	/// 添加维护标签
	/// </summary>
	public static final String MAINTAIN_ADJ_SPEC = "MAINTAIN_ADJ_SPEC";
	/// <summary>
	/// 是否选择换算公式中的'('内容
	/// </summary>
	public final static String EXPR_REMARK = "公式带注释";
	/**
	 * 不同单位的子目合并时的数量
	 */
	public static final String ADJUST_DIF_UNIT_QUOTA_QTY = "ADJUST_DIF_UNIT_QUOTA_QTY";
	/**
	 * 判断是否同序号同名子目相同单位时数量相加
	 */
	public static final String QDL_WITH_SAME_UNIT = "QDL_WITH_SAME_UNIT";
	/**
	 * 判断是否同序号同名子目相同单位时数量相加
	 */
	public static final String QDZ_WITH_SAME_UNIT = "QDZ_WITH_SAME_UNIT";
	/**
	 * 判断不同单位时不处理，取最后一条
	 */
	public static final String NONE_WITH_SAME_UNIT = "NONE_WITH_SAME_UNIT";

	/**
	 * Base key of the AUDIT_RPT_FILTER_ group. The _HZ and _HJ keys below extend this same text,
	 * so a startsWith test on this value also matches them.
	 */
	public static final String AUDIT_RPT_FILTER_JE = "AUDIT_RPT_FILTER_JE";
	/// <summary>
	/// 审核报告过滤金额为空的项(部分工程，以组为单位画红)
	/// </summary>
	public static final String AUDIT_RPT_FILTER_JE_HZ = "AUDIT_RPT_FILTER_JE_HZ";
	/// <summary>
	/// 审核报告过滤金额为空的项(合计)
	/// </summary>
	public static final String AUDIT_RPT_FILTER_JE_HJ = "AUDIT_RPT_FILTER_JE_HJ";
	/// <summary>
	/// 审核报告汇总比例
	/// </summary>
	public static final String AUDIT_RPT_FILTER_RATIO_HZ = "AUDIT_RPT_FILTER_RATIO_HZ";
	/// <summary>
	/// 审核报告合计比例
	/// </summary>
	public static final String AUDIT_RPT_FILTER_RATIO_HJ = "AUDIT_RPT_FILTER_RATIO_HJ";

	public static final String XML_DEF_COSTTYPE = "XML_DEF_COSTTYPE";

	/// <summary>
	/// 取费表格式
	/// </summary>
	public static final String COSTTAB_FORMAT_TYPE = "COSTTAB_FORMAT_TYPE";
	/// <summary>
	/// 套定额时弹出金额
	/// </summary>
	public static final String SHOW_QUOTA_PRICE = "SHOW_QUOTA_PRICE";
	/// <summary>
	/// 相同名称子目单位不一致高亮红色提示
	/// </summary>
	public static final String QUOTA_DIFF_UNIT_RED = "QUOTA_DIFF_UNIT_RED";
	/// <summary>
	/// 相同名称子目含量不一致高亮红色提示
	/// </summary>
	public static final String QUOTA_DIFF_QTY_RED = "QUOTA_DIFF_QTY_RED";
	/// <summary>
	/// 重复编码子目高亮红色提示
	/// </summary>
	public static final String QUOTA_DUPE_CODE_RED = "QUOTA_DUPE_CODE_RED";
	/// <summary>
	/// 记住自定义窗体关闭逻辑
	/// </summary>
	public static final String REMENBER_CLOSE_CONCRETEDIALOG = "REMENBER_CLOSE_CONCRETEDIALOG";
	/// <summary>
	/// 忽略合并子目项
	/// </summary>
	public static final String IGNORE_STEPCOST_QUOTAS = "IGNORE_STEPCOST_QUOTAS";

	/**
	 * Ends in an underscore, unlike the plain keys, so a key built by appending text keeps the
	 * separator; for example, appending QTY gives SET_DEFAULT_PRECISION_QTY.
	 */
	public static final String SET_DEFAULT_PRECISION = "SET_DEFAULT_PRECISION_";
	/// <summary>
	/// 材料代号显示样式选择
	/// </summary>
	public final static String MATERIAL_CODESHOW_STYLE = "MATERIAL_CODESHOW_STYLE";
	/// <summary>
	/// 【含量界面】设置对无对应主材的材料自动添加001做子材时判断是商品混凝土并且标号以Q开头，只在</summary>
	/// 推广吉标范本库环境中启用
	public final static String MATERIAL_SUBCODE001_STYLE = "MATERIAL_SUBCODE001_STYLE";
	/// <summary>
	/// 【工料机界面】设置对无对应主材的材料自动添加-1做子材时判断是商品混凝土并且标号以Q开头，只在</summary>
	/// 推广吉标范本库环境中启用
	public final static String MATERIAL_SUBCODE_1_STYLE = "MATERIAL_SUBCODE_1_STYLE";
	/// <summary>
	/// 【含量界面】【工料机界面】设置对无</summary>
	/// 吉标范本库环境中启用
	public final static String NOT_SHOW_SYSMATE_SUBCODE = "NOT_SHOW_SYSMATE_SUBCODE";
	/// <summary>
	/// 宜居吧定额单位名称
	/// </summary>
	public final static String YJBA_COMPANY_NAME = "YJBA_COMPANY_NAME";
	/// <summary>
	/// 宜居吧定额用户名称
	/// </summary>
	public final static String YJBA_USER_NAME = "YJBA_USER_NAME";
	/// <summary>
	/// 宜居吧定额用户密码
	/// </summary>
	public final static String YJBA_USER_PWD = "YJBA_USER_PWD";
	/// <summary>
	/// 宜居吧自动登录
	/// </summary>
	public final static String YJBA_AUTO_LOGIN = "YJBA_AUTO_LOGIN";
	/// <summary>
	/// 鼠标滚动切换焦点
	/// </summary>
	public final static String SCROLL_CHANGE_FOCUCE = "SCROLL_CHANGE_FOCUCE";

	public static final String ONLY_PUT_QUOTAS = "ONLY_PUT_QUOTAS";

	/// <summary>
	/// 住材料存树显示在上边
	/// </summary>
	public final static String CONTENT_ZC_SB_FIRST = "CONTENT_ZC_SB_FIRST";

	/// <summary>
	/// 【生成费用编码】时，序号的生成规则
	/// </summary>
	public static final String LISTING_GEN_GSNO_STYLE = "LISTING_GEN_GSNO_STYLE";
	/// <summary>
	/// 【生成费用编码】时，生成空序号，而不是按顺序依次生成数字
	/// </summary>
	public static final String LISTING_GEN_EMPTY_GSNO = "LISTING_GEN_EMPTY_GSNO";
	/// <summary>
	/// 受控中
	/// </summary>
	public static final String IN_CONTROLING = "IN_CONTROLING";
	/// <summary>
	/// 生成人材机信息
	/// </summary>
	public static final String GEN_RYJ_INFOMATION = "GEN_RYJ_INFOMATION";

	/// <summary>
	/// 报表双面打印时奇偶页标题反色
	/// </summary>
	public static final String REPORT_DUPLEX_REVERSE_TITLE = "REPORT_DUPLEX_REVERSE_TITLE";

	/// <summary>
	/// 转换时显示信息对话框
	/// </summary>
	public static final String CONVERSION_SHOW_INFODIALOG = "isShowInfoDialog";

	/// <summary>
	/// 导出excel包含项目名称
	/// </summary>
	public final static String EXPORT_INCLUDE_PROJECTNAME = "EXPORT_INCLUDE_PROJECTNAME";

	/// <summary>
	/// 打开工程匹配人材机规则
	/// </summary>
	public static final String AUTO_MATCH_SJCTYPE = "AUTO_MATCH_SJCTYPE";

	/// <summary>
	/// 数量保留位数
	/// </summary>
	public static final String PRECISION_FORMAT_QTY = "PRECISION_FORMAT_QTY";

	/// <summary>
	/// 单价保留位数
	/// </summary>
	public static final String PRECISION_FORMAT_PRICE = "PRECISION_FORMAT_PRICE";

	/// <summary>
	/// 合价保留位数
	/// </summary>
	public static final String PRECISION_FORMAT_TOTAL = "PRECISION_FORMAT_TOTAL";

	/// <summary>
	/// 合计汇总合计保留位数
	/// </summary>
	public static final String PRECISION_FORMAT_HZHJ = "PRECISION_FORMAT_HZHJ";

	/// <summary>
	/// 是否把套用的定额以文件的形式保存到本地
	/// </summary>
	public static final String LOCAL_QUOTA = "LOCAL_QUOTA";

	/// <summary>
	/// 单价文件导出成新的标准XML格式
	/// </summary>
	public static final String FJXML_EXP_QUOTA = "FJXML_EXP_QUOTA";
	/// <summary>
	/// 报表默认选择方案
	/// </summary>
	public static final String REPORT_DEF_SCHEME = "REPORT_DEF_SCHEME";

	/// <summary>
	/// 自动登录类型
	/// </summary>
	public static final String AUTO_LOGIN_TYPE = "AUTO_LOGIN_TYPE";

	/// <summary>
	/// 在线登录类型
	/// </summary>
	public static final String ONLIN_LOGIN_TYPE = "ONLIN_LOGIN_TYPE";

	/// <summary>
	/// 在线服务的用户名
	/// </summary>
	public static final String REMEMBERED_ORB_NAME = "REMEMBERED_ORB_NAME";

	/// <summary>
	///  在线服务的用户密码
	/// </summary>
	public static final String REMEMBERED_ORB_PASSWORD = "REMEMBERED_ORB_PASSWORD";

	/// <summary>
	/// 单位工程条件设置过滤
	/// </summary>
	public static final String UNITPRJ_CONDSET_FILTER = "UNITPRJ_CONDSET_FILTER";
	/// <summary>
	/// 复制套用子目后清除选中
	/// </summary>
	public static final String CLEAR_SELECT_AFTER_COPY = "CLEAR_SELECT_AFTER_COPY";
	/// <summary>
	/// 在线服务器主通道
	/// </summary>
	public final static String CONVER_SERVER_SOCKET = "CONVER_SERVER_SOCKET";
	/// <summary>
	/// 打开工程检查始监控文件检查
	/// </summary>
	public final static String CHK_MONFILE_WHEN_OPENPRJ = "CHK_MONFILE_WHEN_OPENPRJ";

	/**
	 * Three PRJCHK_ keys sharing the _OPTION suffix, one each for LISTING, QUOTA and MATE.
	 */
	public final static String PRJCHK_LISTING_OPTION = "PRJCHK_LISTING_OPTION";
	public final static String PRJCHK_QUOTA_OPTION = "PRJCHK_QUOTA_OPTION";
	public final static String PRJCHK_MATE_OPTION = "PRJCHK_MATE_OPTION";
	/// <summary>
	/// 全新启动主界面选择
	/// </summary>
	public static final String LAUNCHER_START_TYPE = "LAUNCHER_START_TYPE";
	public static final String WORKBENCH_BUTTONS = "WORKBENCH_BUTTONS";

	/**
	 * PROJECT_CLOSE_CASCADE and PROJECT_CLOSE_POP_MSG share the PROJECT_CLOSE_ prefix but are
	 * distinct keys.
	 */
	public static final String PROJECT_CLOSE_CASCADE = "PROJECT_CLOSE_CASCADE";
	public static final String PROJECT_CLOSE_POP_MSG = "PROJECT_CLOSE_POP_MSG";
	/**
	 * The stored text ends at _STYLE; the _TABFOLDER tail of the field name is not part of the
	 * key.
	 */
	public static final String MAIN_PARAM_SETTING_STYLE_TABFOLDER = "MAIN_PARAM_SETTING_STYLE";// 鼠标点击或者放在类似于Tab页上切换

}
