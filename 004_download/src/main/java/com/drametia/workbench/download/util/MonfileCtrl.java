/*
 * Configures the base controller with the month-file folder, its fileIssueDateConfig.properties
 * file and the brand-file folder.
 */
package com.drametia.workbench.download.util;

import com.drametia.atom.systemparam.SystemPathInfo;

public class MonfileCtrl extends MonfileCtrlBase{
	public MonfileCtrl(){
		setPropertyPath(SystemPathInfo.getMonthFilePath() + "fileIssueDateConfig.properties");
		setMonFilePath(SystemPathInfo.getMonthFilePath());
		setBrandFilePath(SystemPathInfo.getBrandFilePath());
		// initCollection runs last, after all three paths are set.
		initCollection();
	}
}
