/*
 * System-parameter section that builds three sub-blocks in turn: project open settings, download
 * path, and parameter UI style. Each block gets a subtitle and a one-column composite, and the
 * first two are followed by a horizontal separator. Each block object is appended to the inherited
 * subItems list.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.workbench.personalset.content.item.DownloadPathSetItem;
import com.drametia.workbench.personalset.content.item.OpenSetItem;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * 系统常用参数设置
 * 
 *
 */
public class CommonSysParametersSettingComposite extends SettingContentItemCompusite {
	
	public CommonSysParametersSettingComposite(Composite parent, int style) {
		super(parent, style, "系统常用参数设置");
	}

	@Override
	protected void createContentArea() {
		// subItems is created anew here, so it must be assigned before the three add calls below.
		// Any earlier list is discarded.
		subItems = new ArrayList<>();
		//openSet工程打开设置
		createSubTitle("工程打开设置");
		Composite compBackUp = createNumColumnsComposite(1);
		OpenSetItem openSetItem = new OpenSetItem(compBackUp);
		subItems.add(openSetItem);
		createHorizontalSeparator();
		//下载设置
		createSubTitle("下载设置");
		Composite downloadPathSet = createNumColumnsComposite(1);
		DownloadPathSetItem downloadPathSetItem = new DownloadPathSetItem(downloadPathSet);
		subItems.add(downloadPathSetItem);
		createHorizontalSeparator();
		
		//参数样式设计
		createSubTitle("参数界面样式设置");

		Composite mainParamSetComposite = createNumColumnsComposite(1);
		
		// This block lives in the same package as this class and is registered in subItems
		// alongside the two item classes.
		MainParamStyleSettingComposite paramItem = new MainParamStyleSettingComposite(mainParamSetComposite);
		
		subItems.add(paramItem);
	}
}
