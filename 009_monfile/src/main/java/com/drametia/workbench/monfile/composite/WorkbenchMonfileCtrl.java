/*
 * Points the base monthly-file control at the workbench's month-file and brand-file folders and at
 * the issue-date properties file in the month folder, then calls initCollection once all three
 * paths are set.
 */
package com.drametia.workbench.monfile.composite;

import com.drametia.workbench.download.util.MonfileCtrlBase;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

public class WorkbenchMonfileCtrl extends MonfileCtrlBase {
	public WorkbenchMonfileCtrl() {
		setPropertyPath(WorkbenchSystemPathInfo.getMonthFilePath()
				+ "fileIssueDateConfig.properties");
		setMonFilePath(WorkbenchSystemPathInfo.getMonthFilePath());
		setBrandFilePath(WorkbenchSystemPathInfo.getBrandFilePath());
		initCollection();
	}
}
