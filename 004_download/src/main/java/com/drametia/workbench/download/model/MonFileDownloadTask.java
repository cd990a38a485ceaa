/*
 * Extends a download task so that, when doNotify runs, the downloaded file is copied to each
 * existing copy path and then moved to cutPath before listeners are notified. The file name has
 * its compression suffix removed first.
 */
package com.drametia.workbench.download.model;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.util.DownLoadTaskUtil;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/***
 * 功能介绍:
 * 监测数据包下载任务，下载后，拷贝到多个指定路径
 */
public class MonFileDownloadTask extends DownloadTask{
	private static final long serialVersionUID = -506250205698846998L;
	
	private Set<String> copyPaths;
	
	private  String cutPath;

	public void setCopyPaths(Set<String> copyPaths) {
		this.copyPaths = copyPaths;
	}
	
	public String getCutPath() {
		return cutPath;
	}

	public void setCutPath(String cutPath) {
		this.cutPath = cutPath;
	}
	
	@Override
	public void doNotify() {
		// With neither copy nor cut targets, or with no file on disk, it only notifies listeners.
		// Every path through the method ends in super.doNotify.
		if(CollectionUtil.isEmpty(copyPaths)&&StringUtil.isEmpty(cutPath)){
			super.doNotify();
			return;
		}
		String fileName = DownLoadTaskUtil.removeCompressSuffix(downLoadFileName);
		File srcFile = new File(localPath, fileName);
		if (!srcFile.exists()) {
			HyLogUtil.logInfo(MonFileDownloadTask.class, "文件不存在:" + srcFile.getPath());
			super.doNotify();
			return;
		}
			
		if (!CollectionUtil.isEmpty(copyPaths)) {
			for(String copyPath:copyPaths){
				// Targets equal to localPath (ignoring case) or not present on disk are skipped.
				// Copies run before the cut because the cut moves the source away.
				if(!localPath.equalsIgnoreCase(copyPath)&&new File(copyPath).exists()){
					File desFile = new File(copyPath, fileName);
					FileUtil.copyFile(srcFile, desFile);					
				}		
			}	
		}

		HyLogUtil.logInfo(MonFileDownloadTask.class, "剪切后的路径:" + cutPath);
		// cutPath is passed as the destination File itself, not joined with fileName. A failed cut
		// is only logged, and notification still goes ahead.
		if (!StringUtil.isEmpty(cutPath) && !localPath.equalsIgnoreCase(cutPath)&&new File(cutPath).exists()) {
			File desFile = new File(cutPath);
			try {
				FileUtil.cutFile(srcFile, desFile);
			} catch (IOException e) {
				HyLogUtil.logError(MonFileDownloadTask.class, "剪切失败:" + e.getMessage());
			}
		}

		super.doNotify();
	}
}
