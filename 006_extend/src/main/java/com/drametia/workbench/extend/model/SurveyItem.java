/*
 * Holds one survey item of a project file header: its level, name, value and display attributes,
 * with a link back to the Survey that owns it. Only level, name, value and owner have setters.
 */
package com.drametia.workbench.extend.model;

/**
 * 功能介绍 工程概况项（工程文件头中的 SurItem）
 */
public class SurveyItem {

	private int level;
	private String name;
	private String value;
	private String editValue;
	private String classType;
	private String unit;
	private boolean readOnly;
	private boolean visible;
	private boolean system;
	private boolean addToSummary;
	private String catalogue;
	/**
	 * transient keeps the back link out of Java serialization; setOwner attaches the item to its
	 * Survey.
	 */
	private transient Survey owner;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEditValue() {
		return editValue;
	}

	public String getClassType() {
		return classType;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isSystem() {
		return system;
	}

	public boolean isAddToSummary() {
		return addToSummary;
	}

	public String getCatalogue() {
		return catalogue;
	}

	public Survey getOwner() {
		return owner;
	}

	public void setOwner(Survey owner) {
		this.owner = owner;
	}
}
