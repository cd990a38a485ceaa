/*
 * Pairs a code with its display name, both given to the constructor and read through getters.
 */
package com.drametia.workbench.extend.model;

/**
 * 功能介绍 选项项：编码、名称
 */
public class OptionItem {

	String code;
	String name;

	public OptionItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
