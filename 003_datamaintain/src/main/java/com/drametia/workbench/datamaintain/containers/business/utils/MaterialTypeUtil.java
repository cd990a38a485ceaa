/*
 * Maps resource type codes to display texts and back, using parallel arrays that are joined into
 * one map when the class loads. It also holds the operation labels offered when saving materials.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import java.util.HashMap;
import java.util.Map;

public class MaterialTypeUtil {

	private static final Map<String, String> typeTextMapping = new HashMap<String, String>();

	public static final String[] DISPLAY_RCJ_TYPE = new String[] { "人工",
			"材料", "机械", "主材", "构件", "设备", "半成品", "商品砼" };
	
	public static final String[] DISPLAY_RCJ_BBHGJ = new String[] { "人工",
		"材料", "机械", "主材",  "设备", "半成品", "商品砼" };

	public static final String[] RCJ_TYPE = new String[] { "R", "C",
		"J", "Z", "G", "SB", "CB", "CS" };
	
	public static final String[] RCJ_SORT_TYPE = new String[] { "R", "C",
			"Z", "CB", "CS", "G", "SB", "J" };

	/**
	 * GenUserMateToSaveUtil uses index 0 for ignore and index 1 for overwrite, so the order of
	 * entries matters.
	 */
	public static final String[] OPERATE = new String[]{"忽略", "覆盖", "另存"};
	public static final String[] SYSCODE_OPERATE = new String[]{"忽略", "另存"};

	static {
		// Index i pairs RCJ_TYPE[i] with DISPLAY_RCJ_TYPE[i], for example "SB" with "设备". Both
		// arrays have eight entries and must stay aligned.
		for (int i = 0; i < DISPLAY_RCJ_TYPE.length; i++) {
			typeTextMapping.put(RCJ_TYPE[i], DISPLAY_RCJ_TYPE[i]);
		}
	}

	public static String getTypeText(final String type) {
		// A null type gives "", but an unknown non-null code gives null.
		return type == null ? "" : typeTextMapping.get(type);
	}
	
	public static String getRCJType(final String typeText) {
		if (!typeTextMapping.isEmpty()) { 
			for (Map.Entry<String, String> entry : typeTextMapping.entrySet()) {
				if (entry.getValue().equals(typeText)) {
					return entry.getKey();
				}
			} 
		}
		// The reverse lookup scans the values, and text with no match is returned unchanged, so
		// "设备" gives "SB" while "abc" gives "abc".
		return typeText;
	}
	
	public static boolean isValidTypeText(final String typeText) {
		// Valid means the text equals one of the eight display texts in DISPLAY_RCJ_TYPE.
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
