/*
 * Checks for a software update when triggered: it returns silently without a server connection,
 * reports when nothing is pending, and otherwise resolves the first pending update to its cached
 * software record and opens an update dialog for it with the executable under the workbench path.
 */
package com.drametia.workbench.software;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.dialog.UpdateContentDialog;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.CacheManager;
import com.drametia.workbench.download.util.ServerConnectUtil;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;

import java.io.File;
import java.util.List;

public class SoftwareHandler extends ExtendWidgetHandler{

	@Override
	public void execute(Object... object) {
		if(!ServerConnectUtil.isConnect()){
			return;
		}
		List<SoftwareUpdate> updateAvailableSoftwareUpdate = OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
		
		if(CollectionUtil.isEmpty(updateAvailableSoftwareUpdate)){
			WorkbenchDialogAssistant.openInfomation("当前已经是最新版本");
			return;
		}
		
		// Only the first pending update is shown; any others in the list are ignored on this run.
		SoftwareUpdate softwareUpdate = updateAvailableSoftwareUpdate.get(0);
		Software software = CacheManager.getSoftwareByGuid(softwareUpdate.getGuid());
		// A pending update whose guid is absent from the cache is reported as unpublished instead
		// of opened.
		if(software == null){
			WorkbenchDialogAssistant.openInfomation("此软件为未发布状态");
			return;
		}
		// The file name is appended directly, with no separator added between it and the workbench
		// path.
		String path = PlatFormUtil.getWorkBenchPath() + "海迈云计价平台.exe";
		File appFile = new File(path);
		UpdateContentDialog updateContentDialog = new UpdateContentDialog(ShellUtils.getActiveShell(), software, appFile);
		updateContentDialog.open();
	}

}
