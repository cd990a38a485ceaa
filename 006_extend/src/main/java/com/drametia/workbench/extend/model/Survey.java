/*
 * Holds a version, an application type and a list of SurveyItems, with lookup of an item or its
 * value by name ignoring case; add sets the item's owner to this Survey before appending it.
 */
package com.drametia.workbench.extend.model;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Survey {
	private int version;
	private int appType;
	private List<SurveyItem> surveyItems = new ArrayList<SurveyItem>();
	

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<SurveyItem> getSurveyItems() {
		return surveyItems;
	}
	/**
	 * Replaces the list as given; unlike add, it does not set the owner of the items.
	 */
	public void setSurveyItems(List<SurveyItem> surveyItems) {
		this.surveyItems = surveyItems;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public SurveyItem getItemByName(String name) {
		if(CollectionUtil.isEmpty(this.surveyItems)||StringUtil.isEmpty(name)) {
			return null;
		}
		for(SurveyItem si:this.getSurveyItems()) {
			// Case-insensitive and first match in list order wins, so "Width" finds an item named
			// "WIDTH".
			if(name.equalsIgnoreCase(si.getName())) {
				return si;
			}
		}
		return null;
	}

	/**
	 * 根据标签名称获取值
	 * @param itemName
	 * @return 找不到时返回空串
	 */
	public String getSurveyItemValue(String itemName) {
		SurveyItem item = this.getItemByName(itemName);
		if(item != null) {
			return item.getValue();
		}else {
			// An empty string for a missing item means callers cannot tell it apart from an item
			// whose value is empty.
			return "";
		}
	}

	public void add(SurveyItem item) {
		if(item == null) {
			return;
		}
		item.setOwner(this);
		this.surveyItems.add(item);
	}

}
