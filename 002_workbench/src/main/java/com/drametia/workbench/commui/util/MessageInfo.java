/*
 * Holds the Chinese-language text that the workbench UI shows, as public static final String
 * constants grouped by screen: project toolbar and dialogs, pricing settings, report printing and
 * export, cost and reference codes, project management, recycle bin, data maintenance and review
 * notes. The class has no state and no methods, so callers read a constant and either show it
 * directly or fill in its placeholders first. Most placeholders use the {n} form of
 * java.text.MessageFormat, but one copy-success message uses a %s slot for String.format, so each
 * string must go through the matching formatter.
 */
package com.drametia.workbench.commui.util;

/**
 * 
 * 消息字符串类
 */
public class MessageInfo {

	/**
	 * 工程项目管理
	 */
	// 工具条-保存按钮
	public static final String PROJECT_SAVE = "保存";
	// 工具条-保存全部按钮
	public static final String PROJECT_SAVEALL = "保存全部";
	// 工具条-关闭按钮
	public static final String PROJECT_CLOSE = "关闭";
	// 工具条-关闭全部按钮
	public static final String PROJECT_CLOSEALL = "关闭全部";
	/**
	 * In these button labels the "&" before a letter is the usual mnemonic marker, so that letter
	 * becomes the access key; OPEN and CONFIRM both use O.
	 */
	public static final String OPEN = "打开(&O)";
	public static final String CANCEL = "取消(&C)";
	public static final String CONFIRM = "确定(&O)";
	// 提示信息
	public static final String INFORMATION_TITLE = "提示信息";
	// 确认提示
	public static final String CONFIRM_TITLE = "确认提示";
	/**
	 * Dialog titles for error and warning prompts, in the same style as INFORMATION_TITLE and
	 * CONFIRM_TITLE above.
	 */
	public static final String ERROR_TITLE = "错误提示";
	public static final String WARNING_TITILE = "警告提示";
	/**
	 * Shown when an action needs a row to be selected and none is.
	 */
	public static final String SELECTED_EMPTY = "请选择要操作的行";
	public static final String DELETE_COMFORM = "确认要删除选择的内容？";
	/**
	 * These three delete confirmations differ by what is removed: the selected reports, a selected
	 * category together with its reports, or the checked reports.
	 */
	public static final String DELETE_SELECTED_REPORTSCH = "确认要删除选中的报表？";
	public static final String DELETE_SELECTED_REPORTCATA = "确认要删除选中的报表分类及其报表？";
	public static final String DELETE_CHECKED_REPORT = "确认要删除勾选的报表？";
	public static final String DELETE_ALL_COMFORM = "确认要清空此方案？";
	/**
	 * Asks whether modified content should be saved; SAVE_OK reports a successful save.
	 */
	public static final String SAVE_COMFORM = "内容已修改，是否需要保存？";
	public static final String SAVE_OK = "保存成功！";

	public static final String FEE_SETTING_DIALOG_TITLE = "取费设置";

	// 切换计价条件
	public static final String CHANGE_CONDSET_TITLE = "计价条件切换确认";
	/**
	 * Asked when pricing conditions are switched while a quota uses independent fee mode. The
	 * switch would adjust the rates, so the user chooses whether to keep the current ones.
	 */
	public static final String CONFIRM_CHANGE_QUOTA_RATE = "当前定额为独立取费模式，切换计价条件将调整费率，是否保持现有费率？";

	/**
	 * The trailing comments give the rule each message enforces: names may not be empty, may not
	 * repeat, and system properties may not be deleted.
	 */
	public static final String SURVEY_NAME_EMPTY = "请输入名称！"; // 名称不能为空
	public static final String SURVEY_NAME_SAME = "输入的名称已存在，请输入另一个名称！"; // 名称不可重复
	public static final String SURVEY_SYSTEM_ITEM = "不允许删除系统属性！"; // 系统属性不可删除

	public static final String DELETE_MONFILE_TITLE = "删除过程发生错误";// 面板删除提示
	/**
	 * An information-price file cannot be deleted while a unit project uses it;
	 * DELETE_MONFILE_TITLE is the matching title.
	 */
	public static final String DELETE_MONFILE_ERROR = "要删除的信息价正被单位工程使用，无法删除！";// 正被单位工程使用，无法删除！
	public static final String SWITCH_MONFILE_CONFIRM = "是否要设置当前选中信息价？";
	public static final String CANCEL_MONFILE_CONFIRM = "是否要取消当前信息价？";
	public static final String CANCEL_USAGE_CONFIRM = "是否确定取消选中单位工程的信息价？";
	public static final String MONFILE_SELECTED_EMPTY = "请选择要取消信息价的单位工程！";
	
	/**
	 * 清单报表打印提供
	 */
	public static final String REPORT_SCHEME_NAME_SAME = "输入的名称已存在"; // 名称不可重复
	/**
	 * Checks for print-scheme names. REPORT_SCHEME_NAME_SAME has no name placeholder, so it reads
	 * the same for any duplicate.
	 */
	public static final String REPORT_SCHEME_NAME_EMPTY = "请输入打印方案名称！"; // 名称不可为空
	// 工具条-导出按钮
	public static final String REPORT_EXPORT_OK = "操作成功！";
	/**
	 * Export results, a failure message and a completion message, sitting next to the generic
	 * REPORT_EXPORT_OK.
	 */
	public static final String REPORT_EXPORT_ERROR = "导出失败！";
	public static final String REPORT_EXPORT_SUCCES = "导出完成！";
	// 报表选中提示
	public static final String REPORT_SELECTED_EMPTY = "请选择报表！";
	// 打印错误
	public static final String REPORT_PRINT_ERROR = "文档打印错误，请检查打印机设置是否正确！";
	// 目录为空?
	public static final String REPORT_DIR_EMPTY = "请选择导出目录！";
	// 输入的路径不正确
	public static final String REPORT_DIR_ERROR = "请输入正确的目录！";

	/**
	 * Warns that the chosen item is neither a semi-finished product nor commercial concrete.
	 */
	public static final String REPORT_NOT_SEMI_PRODUCT = "选择的不是半成品或者商品砼!";

	// 导出时，当存在相同文件，选择是否进行替换
	public static final String REPORT_EXPORT_FILE_EXIST = "导出目录存在同名文件\"{0}\"，是否覆盖？";

	// 移动报表提示
	public static final String REPORT_MOVEUP_ERROR = "已经是第一条了";
	/**
	 * Move-up and move-down are refused when the report is already first or last.
	 */
	public static final String REPORT_MOVEDOWN_ERROR = "已经是最后一条了";
	public static final String REPORT_CATEGORY_ERROR = "请输入报表分类名称！";
	public static final String REPORT_CATEGORY_SELECT = "请选中报表分类";

	// 添加绑定选中表的时候,有重复的报表打印信息,则提示信息,并取消添加
	public static final String REPORT_EXIST_ERROR = "方案中已存在如下报表，不重复添加：";

	// 工具条按钮解释---删除按钮提示
	public static final String REPORT_PITCHED_EMPTY = "请勾选要删除的报表！";
	/**
	 * Scheme rules: per the two messages below, system schemes can be neither renamed nor deleted.
	 */
	public static final String REPORT_DELETE_SCHEME = "确认要删除当前方案";
	public static final String REPORT_ERROR_DIR = "无效的导出路径";
	public static final String REPORT_SCHEME_SYSTEMNAME = "系统方案不能更改名称";
	public static final String REPORT_SCHEME_SYSTEMDEL = "系统方案不能删除";

	public static final String UNITPROJECT_NAME_EMPTY = "请输入单位工程名称！";
	/**
	 * Close label with the same text as PROJECT_CLOSE but without a mnemonic marker.
	 */
	public static final String DIALOG_CACLE_BUTTON_LABEL = "关闭";

	// 费用代码相关
	public static final String COSTTAB_CODE_SAME = "存在相同的费用代码，请输入另一费用代码！";
	public static final String COSTTAB_CODE_EMPTY = "费用代码不能为空！";
	/**
	 * {0} receives the rejected cost code, so MessageFormat.format(COSTTAB_CODE_ERROR, "A1")
	 * yields "A1为非法费用代码，请输入另一费用代码！".
	 */
	public static final String COSTTAB_CODE_ERROR = "{0}为非法费用代码，请输入另一费用代码！";
	/**
	 * {0} is a row number that an expression references but that does not exist. MessageFormat
	 * groups number arguments, so row 1234 prints as "1,234" in an English-style locale; passing
	 * the number as a String avoids this.
	 */
	public static final String COSTTAB_EXPR_ROWNO_NOTEXIT = "行号{0}不存在！";
	/**
	 * Reported when an expression would create a circular reference, in which case the setting is
	 * rejected.
	 */
	public static final String COSTAB_EXPR_ERROR = "输入的表达式导致了循环引用问题，设置失败！";

	/**
	 * Used when the entered code collides with a system function keyword, which is passed as {0}.
	 */
	public static final String COSTAB_EXPR_SYS_FUN_STR = "{0}为系统函数关键字，请输入另一费用代码！";
	/**
	 * 工程简介 - 工程已被锁定
	 */
	public static final String PROJECTBRIEF_LOCK = "编号：【{0}】 名称：【{1}】工程已经被锁定，请关闭工程后执行该操作。";
	/**
	 * 工程简介 - 当前用户没有删除工程的权限
	 */
	public static final String PROJECTBRIEF_NOPRIVILEGE = "您没有删除 编号：【{0}】 名称：【{1}】工程的权限。";
	/**
	 * 工程简介 - 数据库操作失败
	 */
	public static final String PROJECTBRIEF_DATABASEERROR = "数据库操作失败，工程：\n{0}\n无法删除，请重试。";
	/**
	 * 文件下载提示
	 */
	// 信息价文件下载
	public static final String MONTHFILE_DOWNLOAD_SUCCESS = "成功从服务器下载{0}个信息价文件到本地。";
	// 机械台班下载
	public static final String JXTBFILE_DOWNLOAD_SUCCESS = "成功从服务器下载{0}个机械台班文件到本地。";
	/**
	 * {0} is the file name and {1} is the outcome text that follows "下载", on a second line after
	 * \n.
	 */
	public static final String MONTHFILE_DOWNLOAD_FAILURE = "文件:{0}\n下载{1}";
	/**
	 * {0} names the kind of file to download, for example information price or machine shift.
	 */
	public static final String MONTHFILE_NONE_SELECT = "请选择需要下载的{0}文件";
	/**
	 * 编制平台
	 */
	// 打开工程时，如果选择多个工程
	public static final String PROJECT_MUTI_OPEN_INFO = "系统不支持同时打开多个工程文件，请选择一个工程后，双击该工程或者单击【打开】按钮打开工程。";
	// 没有选择任何工程时，执行操作提示
	public static final String PROJECT_NOSELECT_INFO = "您尚未选择工程，请选择一个工程后执行当前操作。";
	// 选择多个工程时，执行操作提示
	public static final String PROJECT_MUTISELECT_INFO = "您选择了多个工程，请选择一个工程后执行当前操作";
	// 新建工程时，名称未输入
	public static final String PROJECT_CREATE_INFO_ERROR = "工程名称不能为空，请输入完整的工程名称。";
	// 复制工程时，选择多个工程
	public static final String PROJECT_COPY_MUTI_INFO = "系统不支持同时复制多个工程文件，请选择一个工程后，单击【复制】按钮复制工程。";
	// 修改工程文件密码时，选择了多个工程
	public static final String PROJECT_SETPASSWORD_MUTI_INFO = "系统不支持同时修改多个工程文件密码，请选择一个工程后，单击【修改密码】按钮修改工程文件打开密码。";
	// 未选中文件点击复制
	public static final String PROJECT_COPY_NONE_INFO = "您尚未选择工程文件，请选择一个工程后，单击【复制】按钮复制工程。";
	// 复制工程成功，给出对话框是否打开工程
	public static final String PROJECT_COPY_SUCCESS_INFO = "复制工程成功。\n工程信息：名称：【%s】。\n是否打开工程？";
	// 复制失败
	public static final String PROJECT_COPY_FAILURE_INFO = "复制工程失败。\n工程信息： 名称：【{1}】。";

	// 工程名称含有非法字符/\:*?"<>|
	public static final String PROJECT_NAME_ERROR = "您的工程名称包含非法字符\\/:*?\"<>|，请修改工程名称。";
	/**
	 * 工作组平台
	 */
	// 工程已经被打开
	public static final String PROJECT_ALREAD_OPEN = "工程【{0}】已经被其他用户打开。\n您只能以只读的方式打开工程，您对工程做的所有修改将不被保存，是否继续？";

	// 当前用户没有该工程编制权限
	public static final String PROJECT_READONLY_NOPRIVILEGE = "您没有编制当前工程【{0}】的权限。\n您只能以只读的方式打开工程，您对工程做的所有修改将不被保存，是否继续?";

	// 以只读方式打开
	public static final String PROJECT_READONLY_PROPERTY = "当前工程只能以只读的方式打开，您对工程做的所有修改将不被保存，是否继续?";

	// 当前工程文件不能审核
	public static final String PROJECT_AUDIO_ERROR = "当前工程不能{0}，请检查当前选择工程的状态。";

	// 未选择审批员/复核员
	public static final String PROJECT_NOSELECTMAN = "(⊙o⊙)，您尚未选择{0}，请选择……";

	// 当前用户不是复核员/审批员
	public static final String PROJECT_NOTAUDITORCHECKER = "您不是该工程的{0}。";

	// 连续输入错误密码次数超限
	public static final String PROJECT_PROJECT_PWD_OVERERRORCOUNT = "您已经连续{0}次输入错误密码，工程不能被打开。";

	public static final String PROJECT_FOLDER_NOSELECT_INFO = "请先选择文件或文件夹。";
	// 64位版本不支持
	public static final String PROJECT_AUDIT_64BITNOTSUPPORT = "64位版本不支持，请使用32位版本导入。";
	/**
	 * Shown when a project cannot be opened because its file is missing.
	 */
	public static final String PROJECT_FILE_NOTEXISTS = "工程文件不存在,无法打开该工程";
	/**
	 * 回收站界面的提供
	 */
	// 清空回收站
	public static final String RECYCLE_CLEAN = "确定要清空回收站？清空回收站后工程文件将彻底删除。";
	// 当回收站是空时清空报错
	public static final String RECYCLE_CLEAN_NOPROJECT = "回收站已经清空。";
	// 单个放入回收站
	public static final String RECYCLE_INPUT_SINGLE = "确定要把工程文件\"{0}\"放入回收站？";
	// 多个放入回收站
	public static final String RECYCLE_INPUT_MUTI = "确定要把选中工程放入回收站？";
	// 单个徹底删除
	public static final String RECYCLE_DELETE_SINGLE = "确定要彻底删除工程文件\"{0}\"?";
	// 多个徹底删除
	public static final String RECYCLE_DELETE_MUTI = "确定要彻底删除选中工程？";
	// 清空数据失败
	public static final String RECYCLE_CLEAN_ERROR = "数据库操作失败，部分工程文件删除失败，请重试。";

	/**
	 * Login prompt shown when no server IP address and port have been configured.
	 */
	public static final String LOGIN_CONFIG_MISSING = "您尚未配置服务器，如果您是第一次运行，请点击【配置】设置服务器IP地址和端口号。";
	// 材料查询
	public static final String MATERIAL_NO_FOUNT = "找不到【{0}】";
	/**
	 * The two search prompts mirror each other: reaching the end offers to restart from the first
	 * row, and reaching the top offers to restart from the last row.
	 */
	public static final String MATERIAL_SEARCH_END = "未找到对应的材料，是否重新从第一行重新查找？";
	public static final String MATERIAL_SEARCH_TOP = "未找到对应的材料，是否重新从最后一行重新查找？";

	public static final String SERVICE_CREATE_FAILURE = "创建远程服务失败，您本机安装的软件可能被病毒破坏，请重新安装……";
	public static final String CONFIGURATION_ERROR = "系统未找到相关配置文件，请重新安装软件解决这个问题。";

	// 异常关闭，检测到没有正常保存的临时文件的内容
	public static final String EXIST_AUTOSAVE_FILE_MESSAGE = "此工程文件上次打开后未正常关闭，确定恢复工程文件？\n选择【确定】恢复工程文件（保存时间：{0}）\n选择【取消】删除自动保存的工程文件副本。";

	/**
	 * Messages for the data-maintenance screens: empty file name, cancel confirmation, lookup
	 * failures, delete confirmation and delete errors.
	 */
	public static final String DATA_MAINTAIN_FILE_NAME_EMPTY = "对不起，文件名不能为空。";
	public static final String DATA_MAINTAIN_CANCEL_CONFIRM = "确定要放弃之前的操作吗？";
	public static final String DATA_MAINTAIN_CANNOT_GET_DATA = "对不起，获取不到数据对象。";
	public static final String DATA_MAINTAIN_SELECT_BEFORE = "对不起，请先选择要删除的数据对象。";
	public static final String DATA_MAINTAIN_DELETE_CONFIRM = "确定要删除所选的数据对象吗？";
	public static final String DATA_MAINTAIN_DELETE_EROOR = "对不起，删除数据对象出现错误。";
	public static final String DATA_MAINTAIN_CANNOT_GET_TREENOTE = "对不起，获取不到树节点的章节编码。";
	/**
	 * Adding is refused when the selected tree node has children, so new items go only under leaf
	 * nodes.
	 */
	public static final String DATA_MAINTAIN_TREENOTE_ISNOT_THIEF = "当前树选择节点含有子节点，不能进行新增操作。";
	/**
	 * The Java escapes produce the literal set \/:*?"<>|, which is shown to the user as the
	 * forbidden characters.
	 */
	public static final String DATA_MAINTAIN_FILE_NAME_ERRO = "文件名称包含非法字符\\/:*?\"<>|，请修改。";

	/**
	 * {0} is the user, {1} the time, {2} the opinion and {3} the conclusion. Each entry ends with
	 * \r\n breaks, a rule line and a blank line, so several entries can be joined into one text
	 * without running together.
	 */
	public static final String AUDIO_INFO = "用户{0}在{1}对您的工程进行审核:\r\n审核意见：{2}\r\n审核结论：{3}\r\n________________________________________\r\n\r\n";

	/**
	 * Same layout as AUDIO_INFO for recheck entries, with the same four placeholders in the same
	 * order.
	 */
	public static final String CHECK_INFO = "用户{0}在{1}对您的工程进行复核:\r\n复核意见：{2}\r\n复核结论：{3}\r\n________________________________________\r\n\r\n";
	/**
	 * 选择的对象不存在，可能已被删除或移动
	 */
	public static final String SELECTED_FILE_NOT_EXIST = "你选择的对象不存在，可能已被删除或移动";
	/**
	 * Explains that pre-audit data in the quota cost table was not cleared when independent fee
	 * mode was cancelled and the template restored.
	 */
	public static final String USE_TEMPLATE_COSTTAB_INFO = "由于定额费用组成表中含有审前数据，导致取消独立取费恢复模板时审前数据未被清空";
	/**
	 * Tells the user that an auto-popup turned off here can be turned back on under project
	 * parameter settings in the toolbar.
	 */
	public static final String GLOBAL_PARAM_INFO = "选择不再自动弹出后，可以在工具栏中的【工程参数设置】中重新开启。";

	// 引用设置相关
	public static final String QTY_CODE_SAME = "存在相同的引用代码，请输入另一引用代码！";

	/**
	 * Reference-code counterparts of COSTTAB_CODE_ERROR and COSTAB_EXPR_SYS_FUN_STR, with the
	 * rejected code as {0}.
	 */
	public static final String QTY_CODE_ERROR = "{0}为非法引用代码，请输入另一引用代码！";
	public static final String QTY_EXPR_SYS_FUN_STR = "{0}为系统函数关键字，请输入另一引用代码！";

	// 文件选择状态提示
	public static final String FILE_LOCK_ERROR = "选择的文件可能被打开，请关闭后再执行操作！";
	/**
	 * Messages about file selection and file operations in the project file browser.
	 */
	public static final String FILE_NO_SELECTION = "您尚未选择文件！";
	public static final String SELECTION_NOING_FOLDER = "请选择工程文件再执行操作！";
	public static final String COPY_FILE_LOST = "找不到要复制的文件对象！";
	/**
	 * A folder can be deleted only after its child files have been removed.
	 */
	public static final String DELETE_HAVE_SUB_FILE = "该文件夹下含有子文件，请先将子文件清空再删除！";
	public static final String DELETE_FILE_LOST = "找不到要刪除的文件对象！";
	/**
	 * Confirms that the content was saved as a template.
	 */
	public static final String SAVE_AS_TEMP_SUCCESS = "模板保存成功！";

}
