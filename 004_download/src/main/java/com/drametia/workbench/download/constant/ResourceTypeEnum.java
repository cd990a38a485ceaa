/*
 * Maps each resource type to a short code and a display name, and finds a type by its display
 * name.
 */
package com.drametia.workbench.download.constant;

import com.drametia.support.tools.StringUtil;

public enum ResourceTypeEnum {
	SOFTWARE_ALL("RJ","软件"),
	SOFTWARE_UPDATE("RJGX","在线升级"),
	DOWNLOAD("下载","下载"),
	MONFILE_ALL("XX","信息价"),
	BRAND_ALL("PP","品牌价"),
	DRAMETIA_HOME("HOME","海迈家园"),
	DRAMETIA_LOGIN("LOGIN","登录接口");

	private String code;
	private String name;

	private ResourceTypeEnum(String code,String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The setters change the shared enum constant, so a new code or name is seen everywhere and
	 * changes later lookups by name.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Matches the display name exactly, with case, in declaration order. Null or empty input and a
	 * name with no match both return null; for example "品牌价" gives BRAND_ALL.
	 */
	public static ResourceTypeEnum getResourceTypeByName(String name){
		if(StringUtil.isStringEmptyOrNull(name)){
			return null;
		}
		ResourceTypeEnum[] rtes = ResourceTypeEnum.values();
		for(ResourceTypeEnum type : rtes){
			if(type.getName().equals(name)){
				return type;
			}
		}
		return null;
	}
}
