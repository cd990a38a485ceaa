/*
 * Tracks one patch file's download: its file name, version, local path and PatchState. A patch
 * counts as finished only when the state is FINISH and the file is present on disk.
 */
package com.drametia.workbench.download.model;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.PatchState;

import java.io.File;

/***
 * 功能介绍:
 * 补丁包的下载状态信息
 */
public class PatchDownloadState { 
	private String version;
	private String patchFileName;
	private String localFilePath;
	/**
	 * The READY default is always overwritten, because the only constructor assigns state.
	 */
	private PatchState state = PatchState.READY;    
	
	public PatchDownloadState(String patchFileName, PatchState state, String version) {
		super();
		this.patchFileName = patchFileName;
		this.state = state;
		this.version = version;
	}

	public String getPatchFileName() {
		return patchFileName;
	}
	public void setState(PatchState state) {
		this.state = state;
	}
	public boolean isFinish(){
		if(state==PatchState.FINISH&&isPatchExist()){
			return true;
		}
		return false;
	}
 
	/***
	 * 检查补丁下载文件是否存在
	 * @return
	 */
	private boolean isPatchExist(){ 
		// A null or empty path means the patch is not found. A path ending in .7z is checked
		// without that suffix, so a path ending update.7z is checked as update.
		if(StringUtil.isStringEmptyOrNull(localFilePath)){
			return false;
		}
		File file = null;
		if(localFilePath.endsWith(".7z")){
			file = new File(localFilePath.substring(0, localFilePath.length()-3));
		}else{
			file = new File(localFilePath);
		}
		return file.exists();
	}
	
	public String getLocalFilePath() {
		return localFilePath;
	}
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getVersion() {
		return version;
	} 
}
