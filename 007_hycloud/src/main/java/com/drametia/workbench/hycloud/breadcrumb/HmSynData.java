/*
 * Keeps a sync record for one cloud file: the remote id, the server time and the client time from
 * its last sync. The record is a properties file named after the file with a ".syn" suffix.
 * buildSynFilePath places that file under the cloud temp folder, read loads it into a new
 * instance, and save writes all three values back. LocalWorkAreaDataMergeStrategy compares these
 * values with the cloud model and with the local file's modified time.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.workbench.hycloud.yun.action.WorkTZManager;
import com.drametia.workbench.hycloud.yun.util.PropertyReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class HmSynData {
	public static final String SYNSUFFIX = ".syn";
	private static final String R_ID="R_ID";
	private static final String S_TIME="S_TIME";
	private static final String C_TIME="C_TIME";

	/**
	 * -1 means no record was read; the merge strategy treats any id mismatch as a local change.
	 */
	private long id = -1;
	/**服务器同步时间*/
	private long sTime = 0;
	/**客户端同步时间*/
	private long cTime = 0;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getsTime() {
		return sTime;
	}
	public void setsTime(long sTime) {
		this.sTime = sTime;
	}
	public long getcTime() {
		return cTime;
	}
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
	public static String buildSynFilePath(String filePath,String fileName) {
		// Example: filePath "a/b" and fileName "x" give <temp folder>/a/b/x.syn.
		File file = new File(WorkTZManager.getManager().getYunTZTmpPath(),filePath);
		file =  new File(file,fileName + SYNSUFFIX);
		return file.getPath();
	}
	public static HmSynData read(String filePath){
		HmSynData data = new HmSynData();
		File file = new File(filePath);
		// If the file is missing or is a directory, the defaults come back: id -1 and both times
		// 0.
		if(file.exists() && file.isFile()){
			PropertyReader propertyUtil = new PropertyReader(filePath);
			String properyValue = propertyUtil.getProperyValue(R_ID);
			// Each key is applied only when its value is non-empty, so a partial record keeps
			// defaults for the rest; a non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			if (!properyValue.isEmpty()){
				data.setId(Long.valueOf(properyValue));
			}
			properyValue = propertyUtil.getProperyValue(S_TIME);
			if (!properyValue.isEmpty()){
				data.setsTime(Long.valueOf(properyValue));
			}
			properyValue = propertyUtil.getProperyValue(C_TIME);
			if (!properyValue.isEmpty()){
				data.setcTime(Long.valueOf(properyValue));
			}			
			return data;
		}
		return data;
	}
	public static boolean save(String filePath,HmSynData data){
		Properties properties = new Properties();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			properties.put(R_ID, String.valueOf(data.getId()));
			properties.put(S_TIME, String.valueOf(data.getsTime()));
			properties.put(C_TIME, String.valueOf(data.getcTime()));
			// Returns true only after store has written all three keys.
			properties.store(fos, "");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			 
		} catch (IOException e) {
			e.printStackTrace();
			 
		}finally{
			// Close runs on both success and failure; write and close errors are only printed, and
			// failure falls through to return false.
			if (fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
