/*
 * Declares the shared constants that the cost-calculation code uses as keys, codes and display
 * labels. These include cost-panel codeKeys, resource-type symbols, precision keys, filter keys,
 * operator symbols and Chinese label text. There is no state or behaviour here, only values. Most
 * fields are static final Strings set from constant expressions, so Java copies their values into
 * every class that reads them; after changing a value, recompile every dependent class. A few
 * fields are built by concatenating other constants here, so their text changes when the constants
 * they are built from change.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

/**
 * 常量类
 */
public class Constants {

	// 文件交换格式版本号
	public final static String HMLIC_FILE_VERSION = "1.0.1";

	/**
	 * 面板规则所需要用到的默认值，不可随意更改值
	 *
	 */
	public static final String RG = "R"; // 人工
	public static final String CL = "C"; // 材料
	public static final String JX = "J"; // 机械
	public static final String ZC = "Z"; // 主材
	public static final String GJ = "G"; // 工具
	public static final String CZ = "CZ"; // 人材机

	// 特殊的人材机符号
	public static final String SB = "SB";// 特殊设备费
	/**
	 * BCP_QTY_FLAG is built by adding a dot to this value, giving "CB.", so changing CB changes
	 * that flag as well.
	 */
	public static final String CB = "CB";// 商品混凝土
	/**
	 * SPT_QTY_FLAG is built by adding a dot to this value, giving "CS.", so changing CS changes
	 * that flag as well.
	 */
	public static final String CS = "CS";// 场内运输
	public static final String JB = "JB";// 脚蹬

	/**
	 * FYTree原始面板
	 *
	 */
	public static final String RGF = "RGF";
	/**
	 * RGF, CLF and JXF each have the same set of three keys (plain, YZC-prefixed and
	 * HJG-suffixed); a new cost type added here would follow the same pattern.
	 */
	public static final String YZCRGF = "YZCRGF";
	public static final String RGHJG = "RGHJG";

	public static final String CLF = "CLF";
	public static final String YZCCLF = "YZCCLF";
	public static final String CLHJG = "CLHJG";

	public static final String ZCF = "ZCF"; // 主材费
	public static final String ZCFHJG = "ZCFHJG"; // 主材费汇总价

	public static final String SBF = "SBF";
	public static final String SBFHJ = "SBFHJ";
	public static final String JGSBF = "JGSBF";
	public static final String FJGSBF = "FJGSBF";
	public static final String YGSBF = "YGSBF";

	public static final String JXF = "JXF";
	public static final String YZCJXF = "YZCJXF";
	public static final String JXHJG = "JXHJG";

	public static final String JG = "JG";
	public static final String JGSUM = "JGSUM";
	public static final String JGRG = "JGRG";
	public static final String JGJX = "JGJX";
	public static final String JGCL = "JGCL";
	/**
	 * Both keys start with the JG prefix used by the other supplied-cost keys above, and the
	 * trailing comments separate the two variants.
	 */
	public static final String ATJGCL = "ATJGCL";// 按图甲供材料费（不含折扣）
	public static final String JGCLHS = "JGCLHS";// 甲供材料费（含砂石料、不含折扣、低碳的材料甲供系数等）

	public static final String ALLCOST = "ALL";

	public static final String RGFHJ = "RGFHJ";
	public static final String CLFHJ = "CLFHJ";
	public static final String JXFHJ = "JXFHJ";
	public static final String JJFHJ = "JJFHJ"; // 基金费合计
	public static final String QGF = "QGF"; // 企管费
	public static final String LR = "LR"; // 利润
	public static final String FXF = "FXF"; // 风险费
	public static final String GR = "GR"; // 工日
	public static final String SNYL = "SNYL";

	/**
	 * The field is named FBFX but its value is "FX", so stored keys hold "FX".
	 */
	public static final String FBFX = "FX"; // 分部分项清单
	public static final String FBFX_NAME = "分部分项清单";

	public static final String CSXM = "CS"; // codeKey:措施
	public static final String CSHJ = "CSHJ"; // codeKey:措施合价
	public static final String CSXM_NAME = "措施项目清单"; // 措施项目清单

	public static final String CSQDHJ = "CSQDHJ"; // 措施项目清单合价
	public static final String CSFYHJ = "CSFYHJ"; // 措施项目中费用类合价

	public static final String STEPCOST = "StepCost"; // 阶梯费用清单

	public static final String QTXM = "QT"; // codeKey:其他
	public static final String GFXM = "GF"; // codeKey:规费项目
	public static final String GFQY = "GFQY"; // codeKey:规费区域
	/**
	 * The value is "GFHJ", not the field name, and GFQYHJ keeps its full name as its value.
	 */
	public static final String GFXMHJ = "GFHJ"; // codeKey:规费项目合计
	public static final String GFQYHJ = "GFQYHJ"; // codeKey:规费区域合计

	public static final String SJ = "SJ"; // codeKey:税金
	public static final String SL = "SL"; // codeKey:税率
	public static final String SJQY = "SJQY"; // codeKey:税金区域

	public static final String ZJHZ = "ZJHZ"; // 总价汇总
	public static final String ZLJE = "ZLJE"; // 暂列金额
	public static final String ZYGCZGJ = "ZYGCZGJ"; // 专业工程暂估价
	public static final String ZYGCZGJHJ = "ZYGCZGJHJ"; // 专业工程暂估价合计
	public static final String JRG = "JRG"; // 计日工
	public static final String ZCBFWF = "ZCBFWF"; // 总承包服务费
	public static final String ZLJEHJ = "ZLJEHJ";
	public static final String JRGHJ = "JRGHJ";
	public static final String ZCBFWFHJ = "ZCBFWFHJ";

	// 发包价相关的面板
	public static final String FBJHJ = "FBJHJ"; // 发包价合计(与总价汇总一样)
	public static final String SQ_FBJHJ = "SQ_FBJHJ"; // 送审发包价合计(与总价汇总一样)
	public static final String FBJHZHJ = "FBJHZHJ"; // 发包价核增核减

	public static final String FBJGF = "FBJGF"; // 发包甲供费
	public static final String FBJAQWMSGF = "FBJAQWMSGF"; // 发包安全文明施工费
	public static final String FBJYSJHJ = "FBJYSJHJ"; // 原始计价合计

	public static final String FBJHJ_NAME = "发包价合计"; // 发包价合计(与总价汇总一样)
	public static final String SQ_FBJHJ_NAME = "审前发包价合计";
	public static final String FBJ_HZHJ_NAME = "发包价核增核减";

	/**
	 * The issuing variant on the next line is the same key with an FB prefix, "FBGK".
	 */
	public static final String SURVEY = "GK"; // codeKey:勘察费
	public static final String FBSURVEY = "FBGK"; // codeKey:勘察费(发包)

	public static final String HJBHF = "HJBHF"; // codeKey:环境保护费
	public static final String HJBH_LISTING_NAME = "环境保护"; // 环境保护费
	/**
	 * The value is "DXJXJCF", which is shorter than the field name, so match against the value.
	 */
	public static final String DXJXSBJCF = "DXJXJCF"; // codeKey:大型机械设备检测费
	public static final String DXJXSBJC_LISTING_NAME = "大型机械设备检测"; // 大型机械设备检测

	public static final String ADJUST_TAG = "换";

	public static final String DRAMETIA_ZHJ = "海迈综合价";
	/**
	 * Unlike the fields around them, HZHJ and HZHJQY are not final, so they are not compile-time
	 * constants and are read from this class at run time.
	 */
	public static String HZHJ = "HZHJ"; // 核增核减
	public static String HZHJQY = "HZHJQY"; // 核增核减区域

	// 商品混凝土用这个
	public static final String BCP_QTY_FLAG = CB + "."; // 商品混凝土工程量标识
	public static final String SPT_QTY_FLAG = CS + "."; // 场内运输工程量标识 场内运输名称要以"CS."格式显示,用于工料机统计

	// 精度
	public static final String TOTAL_PRECISION = "Total";
	/**
	 * These are String.format templates: formatting CALCCOSTITEM_TOTAL_PRECISION with "RGF" gives
	 * "FY.RGF", and formatting the next one with "RGF" gives "HJ.RGF".
	 */
	public static final String CALCCOSTITEM_TOTAL_PRECISION = "FY." + "%s";
	public static final String TOTAL_CALCCOSTITEM_TOTAL_PRECISION = "HJ." + "%s"; // 合计
	public static final String PRICE_PRECISION = "Price";
	public static final String QTY_PRECISION = "Qty";

	/**
	 * Each child code is the category code "01" followed by two more digits, so "0101" through
	 * "0103" all start with "01".
	 */
	public static final String CEMENT_01 = "01"; // 水泥类别
	public static final String CEMENT_0101 = "0101"; // 普通硅酸盐水泥
	public static final String CEMENT_0102 = "0102"; // 矿渣水泥
	public static final String CEMENT_0103 = "0103"; // 火山灰质、粉煤灰等硅酸盐水泥

	/**
	 * The two material precisions both hold -5 but are separate constants, so changing one leaves
	 * the other as it is.
	 */
	public static final int BCP_MARKETPRICE_PRECISION = -5;// 商品混凝土时保留四位小数
	public static final int PERCENT_MATE_MARKETPRICE_PRECISION = -5;// 混凝土等类别是百分比的材料单价保留四位小数
	public static final int FALL_EFFECT_PRECISION = -7;// 降效时保留多四位
	public static final int AUDIT_QTY_PRECISION = -5;// 审量价减的工程量小数位
	public static final int DEFAULT_PRECISION = -2;// 文件中读取的是默认精度，引擎中若有其他设置代码中会重设精度

	// FYTree非原始面板
	public static final String CONDSET_QFLB = "取费类别"; // 取费参数值
	public static final String CONDSET_DXXS = "地形系数"; // 取费参数值

	// 综合单价
	public static final String GR_CALC_UNIT = "工日";
	/**
	 * The two units differ by a factor of 1000, so 2.5 in the kilo unit is 2500 in the plain unit.
	 */
	public static final String JXFHJG_CALC_KILO_UNIT = "千元";
	public static final String JXFHJG_CALC_UNIT = "元";

	public static final String YJDE_SUM = "YJDE";

	public static final String MODIFY_MATE_NAME = "mc";
	public static final String MODIFY_MATE_MSPEC = "gg";
	public static final String MODIFY_MATE_UNIT = "dw";
	public static final String MODIFY_MATE_PROV = "gf";
	public static final String MODIFY_MATE_PRICE = "jg";
	public static final String MODIFY_MATE_BPRICE = "sqjg";
	public static final String MODIFY_MATE_RCJTYPE = "rcj";

	// 商品混凝土取费后材料费
	public static final String BCP_MATERIAL = "BCPMaterial";

	// 阶梯费用清单的统计
	public static final String STEPCOST_LISTING_TOTAL = "StepCostListing";
	/**
	 * This is STEPCOST_LISTING_TOTAL, a dot and TOTAL_PRECISION, which gives
	 * "StepCostListing.Total".
	 */
	public static final String STEPCOST_LISTING_TOTAL_PRECISION = STEPCOST_LISTING_TOTAL + "." + TOTAL_PRECISION;

	// -------------策略相关的关键字---------------
	public static final String FEE_TEMPLATE_TYPE = "取费模板";
	// 模板内容.取费模板 的部分值。不含省份语言等信息。
	public static final String CURRENT_FEE_TEMPLATE = "";

	public static final String POLICY_KEY = "POLICY_EXECUTOR"; // 引擎获取引擎策略的key

	// ----------------替换材料调差相关的name---------------------
	public static final String MATE_PRICE_DIFF_TOTAL_PREFIX = "JCT_"; // 替换材料调差取费后调差
	/**
	 * The pre-fee prefix "JCQ_" and the post-fee prefix "JCT_" above differ only in their third
	 * letter; the field name keeps the PRIFIX spelling as written.
	 */
	public static final String MATE_PRICE_DIFF_QTY_PRIFIX = "JCQ_"; // 替换材料调差取费前调差

	// 人材机调差
	public static final String RGFJC = "RGFJC"; // 装饰、仿古工程按数量加权法调差专门的key
	public static final String XMRGFJC = "XMRGFJC"; // 装饰、仿古工程按数量加权法调差专门的key
	/**
	 * The field name ends in QCJ but its value ends in QJC, so code that matches by value must use
	 * "RGDJXMDQJC".
	 */
	public static final String RGDJXMDQCJ = "RGDJXMDQJC"; // 装饰、仿古工程按数量加权法调差，同定额下人工数量的总量
	public static final String RGDJXMJC = "RGDJXMJC";

	// 人工换算
	public static final String AZ02TO12 = "安装02转12";
	public static final String TJZS05TO17 = "土建装饰05转17";
	public static final String YL05TO17 = "园林05转17";
	public static final String SZ05TO17 = "市政05转17";
	public static final String AZ12TO17 = "安装12转17";

	/**
	 * 取费因素默认参数
	 */
	public static final double DEFAULT_MAIN_LISTING_CTRL_RATIO = 15.0;
	public static final String ZJHZQY = "ZJHZQY"; // 总价汇总区域

	/**
	 * Both field names keep the FISRT spelling, and their values are Chinese text that names the
	 * order of the two steps.
	 */
	public static final String FALL_FISRT = "先降效后换算";
	public static final String ADJUST_FISRT = "先换算后降效";

	public static final String UNIT_COST_STRUCT_TYPE = "UNIT_COST_STRUCT_TYPE"; // 清单的单位工程取费结构类别
	public static final String UNIT_COST = "单位工程取费";
	public static final String SPEC_COST = "分部工程取费";
	public static final String UNIT_TYPE = "单位工程类别";
	public static final String RGJC_FJ = "fj"; // 人工调差附件
	public static final String RGJC_XM = "xm"; // 人工调差项目

	public static final String RGDJXMDQJC = "RGDJXMDQJC"; // 同定额下人工数量及效率加权调差

	public static final String MAIN_PROPERTY_MODIFIED = "MPMODIFIED"; // 标识主要参数取费有变动

	public static final String DEFAULT_MON_FILE_NAME = "六个专业福建省统一基价";
	public static final String DEFAULT_16_MON_FILE_NAME = "福建省2016材机综合单价";
	public static final String DEFAULT_17_MON_FILE_NAME = "福建省2019定额材料综合价";

	// 福建补充内容
	public static final String COMPLEMENTARY_CONTENT_MATERIAL_RGFCODE = "3701010030010"; // 人工费
	/**
	 * These codes are kept as Strings, not numbers, so every digit is kept exactly as written.
	 */
	public static final String COMPLEMENTARY_CONTENT_MATERIAL_CLFCODE = "3401160040050";
	public static final String COMPLEMENTARY_CONTENT_MATERIAL_JXFCODE = "3401160060050";

	// 招标用户的自有料
	public static final String ZB_MATE = "zbMate";

	// 控制过滤条件
	public static final String QTY_FILTER = "filter.qty"; // 工程量

	public static final String PRICE_FILTER = "filter.price"; // 综合单价
	public static final String TOTALDIFF_FILTER = "filter.totalDiff"; // 综合单价多方调差
	public static final String QTYDIFF_FILTER = "filter.qtyDiff"; // 工程量多方调差
	public static final String PRICEDIFF_FILTER = "filter.priceDiff"; // 综合单价多方调差
	public static final String AUDIT_QTY_FILTER = "filter.auditQty"; // 审量
	public static final String AUDIT_PRICE_FILTER = "filter.auditPrice"; // 审价
	/**
	 * Only the keys from QTY_FILTER to AUDIT_PRICE_FILTER share the "filter." prefix; this key and
	 * the three after it do not, so a prefix test on "filter." matches only that first group.
	 */
	public static final String SHOW_EMPTY_ROW = "showEmptyRow"; // 人材机隐藏空行
	public static final String GRPLISTING_FILTER = "GRPLISTING_FILTER"; // 控制LIST视图中人材机的显示(最新版思路和人材机一致）
	public static final String RCJ_FILTER = "RCJ_FILTER"; // 控制CommCostEditor中人材机的显示，主要是人
	public static final String EQUIP_FILTER = "EQUIP_FILTER"; // 控制CommCostEditor中人材机的显示，主要是机

	public static final String MODIFY_MATE_JGWASTERATE = "jgWasteRate"; // 甲供耗损（折扣）系数
	/**
	 * Brand and factory use dotted paths, while the other MODIFY_MATE keys are short codes such as
	 * "mc" and "jgWasteRate".
	 */
	public static final String MODIFY_MATE_BRAND = "material.brand.tradeMark";
	public static final String MODIFY_MATE_FACTORY = "material.brand.factory";
	public static final String MODIFY_MATE_NOTCALCJGWASTE = "notCalcJGWaste"; // 不参与甲供材料费计算提取

	/**
	 * If this is passed to String.split, it needs Pattern.quote, because a bare | is regex
	 * alternation and splits between every character.
	 */
	public static final String SEPERATOR_02SPEC = "|"; // 暂估价材料规格：分隔符

	public static final String QDL = "QDL"; // 清单量
	public static final String USER_QDL = "引用清单工程量";

	/**
	 * ＋ and － are full-width characters, not ASCII + and -, and × and ÷ are also non-ASCII, while
	 * OPERATE_EQUAL is the ASCII =. Text compared with these must use the same characters.
	 */
	public static final String OPERATE_PLUS = "＋"; // 运算符，加
	public static final String OPERATE_MINUS = "－"; // 运算符，减
	public static final String OPERATE_MULTI = "×"; // 运算符，乘
	public static final String OPERATE_DIVIDE = "÷"; // 运算符，除
	public static final String OPERATE_EQUAL = "="; // 运算符，等

	/**
	 * This field is not final, so its value is read from this class at run time rather than copied
	 * into callers.
	 */
	public static String CUSTOMIZE_CALC = "手工计算";

	public static final String PERCENT_UNIT = "%";

	/*-----------------------------------两算对比用到的-----------------------------------------------*/

	// IOperation接口参数key，ITreePanel:观察者，需实现onMessage方法 RMoveFromCostMsgEvent
	public static final String CONTROL_KEY = "CONTROL_KEY"; // 一般传SmallBillDockContainer
	/**
	 * CONTROL_KEY, RECEIVER_KEY, SELECTIONDIALOG_KEY, OPERATION_KEY and OPTION_KEY each hold their
	 * own field name as their value.
	 */
	public static final String RECEIVER_KEY = "RECEIVER_KEY"; // 一般传TreeListing
	public static final String SELECTIONDIALOG_KEY = "SELECTIONDIALOG_KEY"; // 一般传String
	public static final String OPERATION_KEY = "OPERATION_KEY"; // 操作类型，ADD、REPLACE
	public static final String OPTION_KEY = "OPTION_KEY";

	// 公共资源库及次级的常量
	public static final String CLOUD_MATE_TAB = "云材料";
	public static final String CLOUD_QUOTA_DB = "云定额库";

	// 人工汇总-材料汇总

	public static final String RGHZ = "RGHZ";
	public static final String CLHZ = "CLHZ";
	public static final String JXHZ = "JXHZ";
	public static final String SBHZ = "SBHZ";
	public static final String YQHZ = "YQHZ";

	// 甲供材料汇总
	public static final String JGHZ = "JGHZ";
	public static final String JGFHZ = "JGFHZ";

	/**
	 * Each key here is JG placed in front of RGHZ, CLHZ, JXHZ, SBHZ or YQHZ, so a new summary type
	 * needs an entry in both sets.
	 */
	public static final String JGRGHZ = "JGRGHZ";
	public static final String JGCLHZ = "JGCLHZ";
	public static final String JGJXHZ = "JGJXHZ";
	public static final String JGSBHZ = "JGSBHZ";
	public static final String JGYQHZ = "JGYQHZ";

	public static final String SDGCF = "SDGCF"; // 外地施工费取费(福建)

	public static final String TAX_TYPE = "TaxType"; // 人材机类别取费，福建新国标材料的计税类别区分

	/**
	 * The codeKey is an ASCII code and the next field is its Chinese label, so a code and its
	 * label are separate constants.
	 */
	public static final String FBMJ_CODE = "FBMJ"; // 发包面积基价对应的codeKey
	public static final String FBMJ_NAME = "发包面积";
	public static final String AQWMSGF_CODE = "AQWMSGF"; // 安全文明施工费unitProjCostProg

	// 安全文明施工费编辑的基础数据
	public static final String BJFJS = "BJFJS"; // 报价附加数据
	/**
	 * Both keys start with BJF, and the JS and BJS endings separate the two bases.
	 */
	public static final String BJFBJS = "BJFBJS"; // 报价分部基数

	public static final String ZHJXXJ = "综合价信息价"; // 综合价信息价
	public static final String JXTBXXJ = "机械台班信息价"; // 机械台班信息价
	public static final String JGCLFET = "甲供材料费(不含税)"; // 甲供材料费(不含税)
	public static final String JGCLFIT = "甲供材料费(含税)"; // 甲供材料费(含税)
	public static final String ZBJGCLF = "招标甲供材料费"; // 招标甲供材料费

	/**
	 * The three coefficient keys share the JXS ending and differ only in their first two letters.
	 */
	public static final String CLJXS = "CLJXS"; // 材料价调查系数
	public static final String SBJXS = "SBJXS"; // 设备价调查系数
	public static final String JJJXS = "JJJXS"; // 基金调查系数(实验检测费)

	public static final String YCPWF = "YCPWF"; // 预制品费

	/**
	 * Each key in this group is an existing key with BHS added: YZCRGF, YZCCLF, YZCJXF, RGF, CLF
	 * and JXF.
	 */
	public static final String YZCRGFBHS = "YZCRGFBHS";
	public static final String YZCCLFBHS = "YZCCLFBHS";
	public static final String YZCJXFBHS = "YZCJXFBHS";
	public static final String RGFBHS = "RGFBHS";
	public static final String CLFBHS = "CLFBHS";
	public static final String JXFBHS = "JXFBHS";

	/**
	 * Because 0.85 is a double, it has no exact binary value, so products with it may need
	 * rounding to one of the precisions above.
	 */
	public static final double MainMate_Lowest = 0.85; // 主要材料单价的保底系数

	public static final String COMPANY_NAME = "示例软件公司";

	/**
	 * The modifiers are written as final static instead of static final, which means the same
	 * thing in Java, so this is still a compile-time constant.
	 */
	public final static String MAIN_QUOTA_QTY = "MAIN_QUOTA_QTY";// 造价计算中使用

}
