/*
 * Maps two handling kinds to a display name and a code. getTypeByCode returns the constant whose
 * code matches the argument, or null when none matches.
 */
package com.drametia.workbench.service;

import com.drametia.support.tools.StringUtil;

public enum HandleType {
	
	NEW("新建", "new"),
	OPEN("打开", "open");
	
	HandleType(String name, String code) {
		this.name = name;
		this.code = code;
	}
	
	private String name;
	private String code;
	
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	
	
	public static HandleType getTypeByCode(String code){
		for(HandleType type : HandleType.values()){
			if(StringUtil.sameStr(code, type.getCode())){
				return type;
			}
		}
		return null;
	}
	
}
