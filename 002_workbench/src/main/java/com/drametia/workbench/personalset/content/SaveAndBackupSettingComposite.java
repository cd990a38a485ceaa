/*
 * Builds the save-and-backup page as two titled sections, automatic save and project backup,
 * separated by a horizontal line. Each section holds one setting item in a one-column composite,
 * and both items are added to the inherited subItems list in that order.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.workbench.personalset.content.item.BackupSetItem;
import com.drametia.workbench.personalset.content.item.SaveSetItem;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/** 
 * @ClassName: SaveAndBackupSettingComposite 
 * @Description: 【保存自动保存】
 * 
 */
public class SaveAndBackupSettingComposite extends SettingContentItemCompusite {
	
	public SaveAndBackupSettingComposite(Composite parent, int style) {
		super(parent, style, "保存与备份设置");
	}

	@Override
	protected void createContentArea() {
		// A fresh list is assigned on every build, so only the two items created below are held.
		subItems = new  ArrayList<>();
		//========================================================================================== 
		// 创建“自动保存设置”
		//==========================================================================================	
		createSubTitle("自动保存设置");
		/** 保存功能面板 **/
		Composite compSaveSet = createNumColumnsComposite(1);
		SaveSetItem saveSetItem = new SaveSetItem(compSaveSet);
		subItems.add(saveSetItem);
		
		createHorizontalSeparator();
		//==========================================================================================
		// 创建“工程备份设置”
		//========================================================================================== 
		createSubTitle("工程备份设置");
		/** 备份功能面板 **/
		Composite compBackUp = createNumColumnsComposite(1);
		BackupSetItem backupSetItem = new BackupSetItem(compBackUp);
		subItems.add(backupSetItem);
	}
	
	
	
}
