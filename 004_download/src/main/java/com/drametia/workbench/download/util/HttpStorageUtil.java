/*
 * Starts an HTTP download of one file into a local folder. downloadFile normalises the URL and
 * creates a Task carrying the folder, URL, MD5 value and expected size. It then deletes any
 * earlier copy of the file and hands the transfer to HttpDownload, returning its result string or
 * an error text. The other methods derive the file name from a URL and locate or remove an old
 * archive and its unpacked counterpart.
 */
package com.drametia.workbench.download.util;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.download.HttpDownload;
import com.drametia.workbench.download.model.Task;

import java.io.File;

public class HttpStorageUtil {
	/** http协议到http下载 
	 * @param urlPath（资源在服务器下的完整路径）,localFolderPath(存入的本地文件夹路径)
	 * @return 下载结果或错误信息
	 * **/
	public static String downloadFile(String urlPath,String localFolderPath,String md5Value,long size){
		urlPath = StringUtil.formatUrl(urlPath);
		//清洗后取出文件名称,如：diebei.prt.1
		String fileName = getFileName(urlPath);
		HyLogUtil.logInfo("文件:"+urlPath);
		// On failure the error text is returned as the result, in the same String slot as the
		// download result.
		if(StringUtil.hasEmpty(new String[]{urlPath,localFolderPath})){
			String msg = "下载参数错误";
			HyLogUtil.logError(msg);
			return msg;
		}
		// 创建任务 =================================
		Task task = TaskUtil.createTask(localFolderPath, urlPath,md5Value);
		// The expected size comes from the caller, not from the server.
		task.setTotalSize(size);
		HyLogUtil.logInfo("任务创建完成 md5Value:" + md5Value +  "--localFolderPath:" + localFolderPath + "--urlPath:" + urlPath);
		try {
			File folder = new File(localFolderPath);
			if(!folder.exists()){
				folder.mkdirs();
			}
			//清除旧的文件
			File file = new File(localFolderPath + File.separator + fileName);
			// Only the file named after the URL is removed here; an unpacked copy stays, whereas
			// clearOldFiles removes both.
			if(file.exists())
           	 file.delete();
            // The parent of the target file is the local folder as File normalises it.
            String localFoderPath = file.getParentFile().getPath();
			// 下载文件
			return HttpDownload.downloadFile(urlPath, localFoderPath, task);
		} catch (Exception e) {
			// The task is marked FAILED so its state reflects the exception, and a fixed error
			// code is returned.
			task.setState(TaskState.FAILED.name());
			HyLogUtil.logError("HttpDownload下载错误,code:"+e.getMessage());
			return "DOLOAD_ERROR";
		}
	}
	/**
	 * 根据http地址去取文件名称
	 * @param urlPaths
	 * @return
	 */
	public static String getFileName(String urlPaths) {
		// Only "/" counts as a separator here, unlike DownLoadTaskUtil.getDownloadFileName, and
		// any .7z suffix is kept.
		int i = urlPaths.lastIndexOf("/");
		if(i==-1){
			throw new IllegalArgumentException("url地址错误");
		}
		return urlPaths.substring(i+1);
	}
	/**清除原来压缩文件和解压后文件
	 * @param downloadUrl 文件下载url @param localFoderPath 本地文件夹路径
	 * @return void
	 */
	public static void clearOldFiles(String downloadUrl,String localFoderPath) {
		String fileName = getFileName(downloadUrl);
		File finalFile = new File(localFoderPath +File.separator + fileName);
		if(finalFile.exists()) finalFile.delete();
		// For "x.dwg.7z" the unpacked file is "x.dwg" in the same folder; a file without the
		// suffix has no unpacked counterpart.
		File unzipFile = getUnzipFile(finalFile);
		if(unzipFile != null && unzipFile.exists()){
			unzipFile.delete();
		}
		HyLogUtil.logInfo("2.下载前清理完成");
	}
	/**根据压缩文件获取解压后文件
	 * @return File
	 */
	public static File getUnzipFile(File sevenZFile){
		String path = sevenZFile.getAbsolutePath();
		if(DownLoadTaskUtil.isCompressedFile(path)){
			path = DownLoadTaskUtil.removeCompressSuffix(path);
			return new File(path);
		}
		return null;
	}
}
