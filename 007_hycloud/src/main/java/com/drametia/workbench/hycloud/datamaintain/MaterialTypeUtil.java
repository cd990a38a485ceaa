/*
 * Maps the short resource type codes to their display names and back, and holds the fixed type,
 * sort-order and upload-operation tables used elsewhere; the code-to-name map is filled once from
 * two parallel arrays.
 */
package com.drametia.workbench.hycloud.datamaintain;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:材料类型工具
 */
public class MaterialTypeUtil {

	private static final Map<String, String> typeTextMapping = new HashMap<>();
	//人材机类型显示名称
	public static final String[] DISPLAY_RCJ_TYPE = { "人工", "材料", "机械", "主材", "构件", "设备", "半成品", "商品砼" };
	//不显示构件
	public static final String[] DISPLAY_RCJ_BBHGJ = { "人工", "材料", "机械", "主材", "设备", "半成品", "商品砼" };
	
	/**
	 * Parallel to DISPLAY_RCJ_TYPE by index: the static block pairs element i of each, so both
	 * must keep the same length and order.
	 */
	public static final String[] RCJ_TYPE={"R","C","J","Z","G","SB","CB","CS"};
	//人材机排序规则：人工->材料->主材->半成品->商品砼->构件->设备->机械
	public static final String[] RCJ_SORT_TYPE={"R","C","Z","CB","CS","G","SB","J"};
	
    /**操作方式*/
    public static final String[] OPERATE={"忽略","覆盖","另存"};
    public static final String[] SYSCODE_OPERATE={"忽略","另存"};
    
	static {
		for (int i = 0; i < DISPLAY_RCJ_TYPE.length; i++) {
			typeTextMapping.put(RCJ_TYPE[i], DISPLAY_RCJ_TYPE[i]);
		}

	}

	public static String getTypeText(String type) {
		// Null gives "", but an unknown code gives null; for example "SB" gives "设备".
		return (type == null ? "" : typeTextMapping.get(type));
	}

	/**
	 * 通过界面下拉框传递的参数得到数据库对应的类型
	 * @param typeText
	 * @return
	 */
	public static String getRCJType(String typeText) {
		// Linear reverse lookup: for example "机械" gives "J", and text with no match is returned
		// unchanged.
		if (!typeTextMapping.isEmpty()) {
			for (Map.Entry<String, String> entry : typeTextMapping.entrySet()) {
				if (entry.getValue().equals(typeText)) {
					return entry.getKey();
				}
			}
		}
        return typeText;
    }
	
	public static boolean isValidTypeText(String typeText) {
		if (!typeTextMapping.isEmpty()) {
			for (Map.Entry<String, String> entry : typeTextMapping.entrySet()) {
				if (entry.getValue().equals(typeText)) {
					return true;
				}
			}
		}
        return false;
    }
	
	
	public static boolean isValidRCJType(String rcjType) {
		return typeTextMapping.containsKey(rcjType);
    }
}
