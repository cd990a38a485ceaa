/*
 * String helpers for download tasks. They strip the ".7z" suffix, name a downloaded file from its
 * URL and format the remaining-time tip. They also report a finished download to the server's
 * download-count service through RestServiceFactory.
 */
package com.drametia.workbench.download.util;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.model.DownloadTask;
import com.drametia.workbench.download.service.RestServiceFactory;

import org.apache.cxf.jaxrs.client.WebClient;

public class DownLoadTaskUtil {
	/**
	 * 压缩文件后缀名
	 */
	public static final String COMPRESS_SUFFIX = ".7z";
	/**
	 * 上传下载任务
	 * 将7z压缩文件去除压缩后缀名
	 * @param fileName
	 * @return
	 */
	public static String removeCompressSuffix(String fileName){
		// The match is case-sensitive, so "a.dwg.7Z" is returned unchanged; a null name throws
		// NullPointerException.
		if(fileName.endsWith(COMPRESS_SUFFIX)){
			return fileName.substring(0,fileName.length() - COMPRESS_SUFFIX.length());
		}
		return fileName;
	}
	/**判断文件是否为压缩文件
	 * @return boolean
	 */
	public static boolean isCompressedFile(String filename){
		return filename.endsWith(COMPRESS_SUFFIX);
	}
	
	/**根据URL获取下载文件名
	 * @return String
	 */
	public static String getDownloadFileName(String url) {
		//取最后一个斜杠或反斜杠之后的部分作为文件名
		int start = Math.max(url.lastIndexOf("\\"), url.lastIndexOf("/")) + 1;
		// With no separator, lastIndexOf gives -1, so start is 0 and the whole string is used.
		// Example: "d:\x\a.dwg.7z" and "x/a.dwg.7z" give "a.dwg".
		return removeCompressSuffix(url.substring(start));
	}
	
	/**添加下载次数
	 *
	 */
	public static void addDownloadCount(String resourceType,String ids){
		if(StringUtil.isStringEmptyOrNull(resourceType) || StringUtil.isStringEmptyOrNull(ids))return;
		try {
			// Builds dataInfoUpdateService/addDownloadCount/{resourceType}/{ids}; ids is inserted
			// as given, so several ids must already be joined by the caller in the form the
			// service expects.
			WebClient webClient = RestServiceFactory.createWebClient(RestServiceFactory.REST_DATA_INFO_UPDATE_ADDRESS, "addDownloadCount", String.format("%s/%s",resourceType,ids));
			// Null when the server is disabled or unreachable, and the count is then skipped
			// without a log entry.
			if(webClient == null) return;
			// The response is not read; anything the client throws is only logged.
			webClient.get();
		} catch (Exception e) {
			HyLogUtil.logError("向服务器添加下载次数失败:"+e.getMessage());
		}
	}
	
	/**任务下载剩余时间
	 * @return String
	 */
	public static String getTimeRemainingTip(DownloadTask task) {
		long timeRemaining = task.getTimeRemaining();
		// Zero or a negative value means there is no estimate, so no tip is shown.
		if(timeRemaining <= 0)return "";
		String tip = "，预计剩余时间：%s";
		// Integer division: 150 gives 2 and the tip ends in "2分钟"; 59 gives 0 and "<1分钟"; 3600 or
		// more gives ">1小时".
		long minutes = timeRemaining / 60;
		if(minutes < 1)return String.format(tip, "<1分钟");
		if(minutes >= 60)return String.format(tip, ">1小时");
		
		return String.format(tip, minutes+"分钟");
	}
}
