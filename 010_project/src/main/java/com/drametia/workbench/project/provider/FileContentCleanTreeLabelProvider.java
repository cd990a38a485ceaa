/*
 * Builds the tree text for each element type: a FileContentCleanModel by its name, a recycle-bin
 * entry prefixed with a project-name label, a Map.Entry by its key, and a backup by its formatted
 * backup time.
 */
package com.drametia.workbench.project.provider;

import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.cleanworkbench.model.FileContentCleanModel;
import com.drametia.workbench.project.composite.manager.BackupProjectFile;

import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FileContentCleanTreeLabelProvider extends ColumnLabelProvider {
	
	@Override
	public String getText(Object element) {
		if(element instanceof FileContentCleanModel) {
			return ((FileContentCleanModel) element).getName();
		}else if(element instanceof RecycleDataModel) {  //回收站列表
			return "工程名称：" + ((RecycleDataModel) element).getName();
		}else if(element instanceof Map.Entry<?, ?>) {
			// The key must be a String, or this cast fails.
			return (String)((Map.Entry<?, ?>) element).getKey();
		}
		//备份列表
		else if (element instanceof BackupProjectFile) {
			return getBackupTime(((BackupProjectFile)element).getBackupDate());
		}
		return super.getText(element);
	}
	
	/**
	 * Reads fixed positions from the backup date: characters 0–3 give the year, 4–5 the month and
	 * 6–7 the day, then 8–9, 10–11 and 12–13 give hour, minute and second. A string shorter than
	 * 14 characters throws StringIndexOutOfBoundsException.
	 */
	private String getBackupTime(String fileName) {
		String backupTime="";
		backupTime="备份时间："+fileName.substring(0, 4)+"年"+fileName.substring(4, 6)+"月"
				+fileName.substring(6, 8)+"日"+" "+fileName.substring(8, 10)+":"+fileName.substring(10, 12)+":"+fileName.substring(12, 14);
		return backupTime;
	}

}
