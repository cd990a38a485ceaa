/*
 * Holds the data-maintenance screens' shared enums and constants, and loads unit options from XML
 * resources for their dialogs. initParam reads Options.xml through ConfigAssistant with short tag
 * and attribute aliases and ProjectBrfOption.xml through ProjectBriefParser. It registers both
 * results with SystemOption and fills three static code-to-name maps from the first list.
 * setDataToComboUnit triggers initParam on first use, then fills a combo from the registered list.
 * checkNameLegality and the enums are standalone helpers.
 */
package com.drametia.workbench.datamaintain.utils;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.datamaintain.containers.business.SystemOption;
import com.drametia.workbench.extend.model.Option;
import com.drametia.workbench.extend.model.OptionItem;
import com.drametia.workbench.extend.model.OptionList;
import com.drametia.workbench.extend.parse.ProjectBriefParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;

public class DataMaintainUIUtils {
    /**
     * 弹出界面类型
     */
    public enum MaintainType {
        LISTING,// 清单相关信息
        QUOTA,// 定额相关信息
        MATERIAL,// 材料相关信息
        USER_ADD_MATERIAL,//用户新增材料信息
        LISTING_WORK_CONTENT_SEARCH,//清单工作内容查询
        LISTING_PROJECT_FEATURE_SEARCH,//项目特征查询
        LISTING_CACULATE_RULE,//计算规则
        QUOTA_WORK_CONTENT_SEARCH,
        FEE_COST_TAB,
        SELECT_QUOTA;
    }

    public enum MaterialViewForWhat {
        LIST_MATERIAL,// 材料
        SELECT_MATERIAL,// 选择材
        PRICE_MATERIAL;// 材料单价（三材）
    }

    public enum QuotaViewForWhat {
        LIST_QUOTA,// 定额
        SELECT_QUOTA;// 定额库
    }

    public enum WorkContentViewForWhat {
        SELECT_WORKCONTENT;// 工作内容
    }

    public enum ProjectFeatureViewForWhat {
        SELECT_PROJECTFEATURE;// 项目特征
    }

    public enum OperationType {
        ADD,// 添加(追加)
        INSERT,// 插入(插到当前数据之前)
        REPLACE;// 替换(替换当前数据)
    }

    /**
     * Each constant carries a single character code, read back through getSrc.
     */
    public enum MaterialSrc {
        Mate_SRC_C('C'),
        Mate_SRC_S('S');
        private final char src;

        public char getSrc() {
            return src;
        }

        MaterialSrc(char ch) {
            src = ch;
        }
    }

    // 调增调减
    public enum MaintainAdjustType {
        ADJUST, QADJUST
    }

    /**
     * 同名单位
     */
    private static final String ALIAS = "同名单位";

    /**
     * 系数转换
     */
    private static final String RATIO = "系数转换";


    /**
     * 单位归类
     */
    private static final String TYPE = "单位归类";

    /**
     * 同名单位
     */
    private static final Map<String, String> ALIAS_NAMES = new HashMap<String, String>();
    /**
     * 基础转换
     */
    private static final Map<String, String> BASE_CONVERTES = new HashMap<String, String>();

    /**
     * 系数转换
     */
    private static final Map<String, String> RATIO_CONVERTES = new HashMap<String, String>();
    /**
     * 单位归类
     */
    private static final Map<String, String> UNIT_TYPE = new HashMap<String, String>();

    public static String COST_TAB_TYPE_QUOTA = "Quota"; // 定额
    public static String COST_TAB_TYPE_QUOTA2 = "ZHDJ"; // 定额
    public static String COST_TAB_TYPE_STEPCOST = "StepCost"; // 阶梯电价
    public static String COST_TAB_TYPE_QT = "QT";
    public static String COST_TAB_TYPE_GF = "GF";
    public static String COST_TAB_TYPE_SPECLISTING = "SpecListing"; // 专业组价

    public static String RULE_LIST_NAME_TJ = "土建";
    public static String RULE_LIST_NAME_AZ = "安装";
    public static String RULE_LIST_NAME_SZ = "市政";
    public static String RULE_LIST_NAME_YL = "园林";
    public static String RULE_LIST_NAME_XS = "修缮";

    public static Color getCustomColor(String styleName) {
        return null;
    }

    public static int POINT_SELECT_X = 800;

    public static int POINT_SELECT_Y = 600;

    public static int POINT_DETEAIL_X = 576;

    public static int POINT_DETEAIL_Y = 432;

    /**
     * Both start null and are set by initParam; while projectPreparationOptions stays null, every
     * setDataToComboUnit call runs initParam again.
     */
    private static OptionList projectPreparationOptions;

    private static OptionList projectInformationOption;

    // 填充材料单位combo下拉列表框
    public static void setDataToComboUnit(Combo comboUnit) {

        // A null combo returns before any loading happens.
        if (comboUnit == null) {
            return;
        }

        if (projectPreparationOptions == null) {
            initParam();
        }
        // 填充“单位类别”下拉列表框的方法
        projectPreparationOptions = SystemOption.getOptionList("概况信息");

        if (projectPreparationOptions != null) {
            Option option = projectPreparationOptions.getOptionByName("单位类别");

            if (option == null) {
                return;
            }

            List<OptionItem> optionItemList = option.getOptionItemList();

            if (optionItemList == null || optionItemList.isEmpty()) {
                return;
            }

            // Names are appended, not replacing existing entries, so filling the same combo twice
            // lists each name twice; null items and null names are skipped.
            for (OptionItem optionItem : optionItemList) {
                if (optionItem != null && optionItem.getName() != null) {
                    comboUnit.add(optionItem.getName());// 将名称加入选项
                }
            }
        } else {
            return;
        }
    }

    /**
     * Returns false at the first character from the set backslash, slash, colon, asterisk,
     * question mark, double quote, angle brackets or vertical bar. An empty name returns true, and
     * a null name throws NullPointerException at name.length().
     */
    public static boolean checkNameLegality(String name) {
        boolean result = true; // 合法:true , 不合法:false
        for (int i = 0; i <= name.length() - 1; i++) {
            char c = name.charAt(i);
            String regex = "[\\\\/:*?\"<>|]"; // 查找特殊字符的正则表达式
            // Each character is matched alone against one bracket class; for "a/b" the loop stops
            // at '/' and returns false.
            if (String.valueOf(c).matches(regex)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Only a list that loaded is registered and mapped; a failed load leaves the earlier
     * SystemOption entries and maps as they were.
     */
    public static void initParam() {
        projectPreparationOptions = getProjectBriefOptions();
        projectInformationOption = getProjectInformationOptions();
        if (projectPreparationOptions != null) {
            SystemOption.addOptionList("概况信息", projectPreparationOptions);
            initMappings(projectPreparationOptions);
        }

        if (projectInformationOption != null) {
            SystemOption.addOptionList("工程信息", projectInformationOption);
        }
    }

    /**
     * The stream is closed in finally even when parsing throws; any exception is printed and null
     * is returned.
     */
    private static OptionList getProjectInformationOptions() {
        OptionList projectBriefOptions = null;
        try {
            InputStream configFile = ResourceManager.getFileAsInputStream(ResourceManager.class,
                    "option/ProjectBrfOption.xml");
            try {
                projectBriefOptions = ProjectBriefParser.getProjectBriefOptions(configFile);
            } finally {
                if (configFile != null) {
                    configFile.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectBriefOptions;
    }

    private static OptionList getProjectBriefOptions() {
        OptionList optionList = null;

        // The aliases map the XML's short names onto model fields: element OptItem to OptionItem,
        // options and items to the two list fields, and attributes nm and cd to name and code.
        ConfigAssistant configAssistant = new ConfigAssistant();

        configAssistant.addLoaderByClass(new Class[]{OptionList.class, List.class, Option.class,
                OptionItem.class});
        // 别名对象属性
        configAssistant.alias(OptionList.class);
        configAssistant.alias(List.class);
        configAssistant.aliasField(OptionList.class, "optionList", "options");
        configAssistant.alias(Option.class);
        configAssistant.aliasField(Option.class, "optionItemList", "items");
        configAssistant.alias(OptionItem.class, "OptItem");
        configAssistant.aliasAttr(OptionList.class, "name", "nm").aliasAttr(Option.class, "name", "nm")
                .aliasAttr(OptionItem.class, "name", "nm").aliasAttr(OptionItem.class, "code", "cd");
        try {
            InputStream configFile = ResourceManager.getFileAsInputStream(ResourceManager.class, "option/Options.xml");
            try {
                optionList = (OptionList) configAssistant.readConfig(configFile);
            } finally {
                if (configFile != null) {
                    configFile.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionList;
    }

    /**
     * Each of the three maps is cleared and refilled from the option with the matching name, so
     * entries from an earlier list do not survive.
     */
    public static void initMappings(OptionList list) {
        if (list == null) {
            return;
        }

        fillMapping(list, DataMaintainUIUtils.ALIAS, ALIAS_NAMES);

        fillMapping(list, DataMaintainUIUtils.RATIO, RATIO_CONVERTES);

        fillMapping(list, DataMaintainUIUtils.TYPE, UNIT_TYPE);
    }

    /**
     * Keys are item codes and values are item names, so an item with a repeated code overwrites
     * the earlier one. A missing option, or one whose subSize is zero, leaves the map empty
     * because it was cleared first.
     */
    private static void fillMapping(OptionList list, String name, Map<String, String> map) {
        map.clear();
        Option option = list.getOptionByName(name);

        if (option == null || option.subSize() <= 0) {
            return;
        }

        List<OptionItem> items = option.getOptionItemList();
        for (OptionItem item : items) {
            map.put(item.getCode(), item.getName());
        }
    }
}
