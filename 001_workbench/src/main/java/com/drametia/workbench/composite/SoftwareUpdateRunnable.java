/*
 * Checks for software updates off the UI thread. It first tests the server connection, then asks
 * OnlineUpdateManager for available updates, logging each step. Only when it finds at least one
 * update does it post work to the display thread, which shows the download label and passes the
 * list to the HomeTitleComposite.
 */
package com.drametia.workbench.composite;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.download.OnlineUpdateManager;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.ServerConnectUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;

/***
 * 软件检测
 */
public class SoftwareUpdateRunnable implements Runnable{

	
	/**
	 * Widgets of this composite are touched only inside the asyncExec block, never on the checking
	 * thread.
	 */
	HomeTitleComposite cmpHome;
	/**
	 * 线程
	 * @param cmpHome
	 */
	public SoftwareUpdateRunnable( HomeTitleComposite cmpHome ){
		this.cmpHome = cmpHome;
	}
	
	@Override
	public void run() {
		HyLogUtil.logInfo("softupdate thread begin get update");
		List<SoftwareUpdate> updates = checkUpdate();
		// Null means the connection test failed; null or empty means nothing is posted to the UI.
		if( CollectionUtil.isEmpty(updates) ){
			return;
		}
		//更新UI
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				HyLogUtil.logInfo("softupdate thread update new icon");
				// The argument is always true here, since an empty list returned earlier.
				cmpHome.setDownLoadLableVisible(!CollectionUtil.isEmpty(updates));
				HyLogUtil.logInfo("softupdate thread invoke update soft");
				cmpHome.updateSoftware(updates);
			}
		});
	}
	
	/***
	 * 检测更新
	 */
	private List<SoftwareUpdate> checkUpdate(){
		//网络连接
		boolean testConnect = ServerConnectUtil.testConnect();
		HyLogUtil.logInfo("softupdate thread chkupdate test connect "+testConnect);
		if( !testConnect ){
			return null;
		}
		//检测更新
        List<SoftwareUpdate> availableUpdate = OnlineUpdateManager.getInstance().updateAvailableSoftwareUpdate();
        // Logs the versions joined into one string, or "null" when the manager returned none.
        HyLogUtil.logInfo("softupdate thread chkupdate get update"+ 
        		(availableUpdate==null?"null":StringUtil.join(  availableUpdate.stream()
        														.map(SoftwareUpdate::getVersion)
        														.collect(Collectors.toList())  )));
        return availableUpdate;
	}
}
