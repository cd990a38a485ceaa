/*
 * Implements IDownload by forwarding each call to the TaskManager singleton, where per-file
 * commands are keyed by local file path. It also unpacks downloaded .7z archives into the folder
 * that holds them.
 */
package com.drametia.workbench.download.download;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.zip.SevenZipUtil;
import com.drametia.workbench.download.intf.IDownload;
import com.drametia.workbench.download.model.DownloadTask;

import java.io.File;

public class HttpDownloadInvoker implements IDownload{

	@Override
	public void add(String url, String localPath, String md5) {
		TaskManager.getInstance().startTask(url, localPath, md5);		
	}

	@Override
	public void add(DownloadTask task) {
		TaskManager.getInstance().startTask(task);
	}
	
	@Override
	public void start(String filePath) {
		TaskManager.getInstance().resumeTask(filePath);
	}

	@Override
	public void pause(String filePath) {
		TaskManager.getInstance().pauseTask(filePath);	
	}

	@Override
	public void cancel(String filePath) {
		TaskManager.getInstance().cancelTask(filePath);
	}
	
	@Override
	public void pauseAll() {
		TaskManager.getInstance().pauseAllTasks();	
	}
	
	@Override
	public void delete(String filePath) {
		// Forwards to the same cancelTask call as cancel.
		TaskManager.getInstance().cancelTask(filePath);
	}

	@Override
	public int decompressFile(String downLoadPath) {
		File file = new File(downLoadPath);
		// 如果是压缩包，在下载后自动解压
		if (file.exists() && isCompressed(downLoadPath)) {
			try {
				SevenZipUtil.extract(file,file.getParent());
				// 解压成功，删除
				file.delete();
			} catch (Exception e) {
				HyLogUtil.logError("decompress \u89e3\u538b\u6587\u4ef6\u5931\u8d25:" + file.getPath());
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	   * 判断文件是否是压缩文件,目前只支持"*.7z"
	  */
	 private static boolean isCompressed(String filename) {
	  // Lower-cases the name first, so ".7Z" also counts as compressed.
	  return filename.toLowerCase().endsWith(".7z");
	 }

}
