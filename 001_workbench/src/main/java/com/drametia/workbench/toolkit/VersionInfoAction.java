/*
 * Launches a separate viewer executable from a folder under the workbench path through the OS
 * support service. When that file is absent, it shows an information dialog instead.
 */
package com.drametia.workbench.toolkit;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;

import org.eclipse.jface.action.Action;

public class VersionInfoAction extends Action {
	
	public VersionInfoAction() {
		
	}

	@Override
	public void run() {
		File f = new File(WorkbenchSystemPathInfo.getWorkBenchPath() + "版本说明", "版本说明.exe");
		// Checking both exists and isFile rejects a directory that has the same name.
		if (f.exists() && f.isFile()) {
			IOSSupportService service = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
			service.invoke(f.getPath(), new String[0]);
		} else
			DialogAssistant.openInfomation("版本说明查看器不存在。");
	}
	
}
