/*
 * Links a download to a software update entry by guid. doNotify reports the file as FINISH to the
 * OnlineUpdateManager singleton instead of refreshing download listeners, and removeNotify drops
 * that entry.
 */
package com.drametia.workbench.download.model;

import com.drametia.workbench.download.constant.PatchState;
import com.drametia.workbench.download.download.OnlineUpdateManager;

/***
 * 功能介绍:
 *  该类用来和软件升级的map对应上
 */
public class PatchDownloadTask extends DownloadTask{
	private static final long serialVersionUID = 6039678610227561206L;
	
	private String guid;
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	
	@Override
	public void doNotify() {		 
		// Joins path and file name with no separator, so localPath must already end with one.
		String fullLocalPath = getLocalPath() + getDownLoadFileName();
		OnlineUpdateManager.getInstance().changeState(guid, getDownLoadFileName(),
				fullLocalPath, PatchState.FINISH);
	}
	
	public void removeNotify(){
		OnlineUpdateManager.getInstance().removeState(guid, getDownLoadFileName());
	}
}
