/*
 * Holds a project's sync record (id, name, server time and local time) and stores it as a
 * properties file under the enterprise-space temp path. Callers build the path with
 * buildSynFilePath and pass it to read or save. read returns defaults rather than failing when the
 * file is absent.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.action.WorkTZManager;
import com.drametia.workbench.enterprisespace.util.PropertyReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class EnterpriseSpaceSynData {
	/**
	 * Appended to a file name to form the name of its record file.
	 */
	public static final String SYNSUFFIX=".syn";
	
	private static  final String R_ID="R_ID";
	private static  final String R_NAME="R_NAME";
	private static  final String S_TIME="S_TIME";
	private static  final String C_TIME="C_TIME";
	
	private String id;
	private String name;
	/**
	 * Times stay 0 when read finds an empty time value.
	 */
	private long sTime=0;
	private long cTime=0;
	
	/**
	 * 获取项目ID
	 * @return
	 */
	public String getId() {
		return id;
	}
	/** 
	 * 设置项目ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 获取项目名
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 设置项目名
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取服务器修改时间
	 * @return
	 */
	public long getsTime() {
		return sTime;
	}
	
	/**
	 * 设置服务器修改时间
	 * @param sTime
	 */
	public void setsTime(long sTime) {
		this.sTime = sTime;
	}
	/**
	 * 获取上次本地修改时间
	 * @return
	 */
	public long getcTime() {
		return cTime;
	}
	/**
	 * 设置上次本地修改时间
	 * @param cTime
	 */
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
	
	/**
	 * Resolves fileName plus the suffix inside filePath under the temp root; filePath "p/dir" and
	 * fileName "a.mqd" give <temp>/p/dir/a.mqd.syn.
	 */
	public static String buildSynFilePath(String filePath,String fileName){
		File file=new File(WorkTZManager.getManager().getEnterpriseSpaceTmpPath(),filePath);
		file=new File(file,fileName+SYNSUFFIX);
		return file.getPath();
	}
   
	public static EnterpriseSpaceSynData read(String filePath){
		EnterpriseSpaceSynData data=new EnterpriseSpaceSynData();
		File file=new File(filePath);
		// A missing path or a directory yields a record with null id and name and zero times.
		if(!file.exists()|| (!file.isFile()) ){
			return data;
		}
		PropertyReader propertyUtil=new PropertyReader(filePath);
		String properyValue=propertyUtil.getProperyValue(R_ID);
		// Empty values leave id and name null, so a null that save wrote as an empty string reads
		// back as null.
		if(!StringUtil.isEmpty(properyValue)){
			data.setId(properyValue);
		}
		properyValue=propertyUtil.getProperyValue(R_NAME);
		if(!StringUtil.isEmpty(properyValue)){
			data.setName(properyValue);
		}
		
		properyValue=propertyUtil.getProperyValue(S_TIME);
		if(!properyValue.isEmpty()){
			data.setsTime(Long.valueOf(properyValue));
		}
		properyValue=propertyUtil.getProperyValue(C_TIME);
		if(!properyValue.isEmpty()){
			data.setcTime(Long.valueOf(properyValue));
		}
		return data;
	}
   
	/**
	 * Overwrites the file with all four keys, writing a null id or name as an empty string and
	 * times in decimal. On an open or write error it prints the trace and returns false, and the
	 * stream is closed in every case.
	 */
	public static boolean save(String filePath,EnterpriseSpaceSynData data){
		Properties properties=new Properties();
		FileOutputStream out=null;
		try {
			out=new FileOutputStream(filePath);
			properties.put(R_ID, data.getId()==null?"":data.getId());
			properties.put(R_NAME, data.getName()==null?"":data.getName());
			properties.put(S_TIME, String.valueOf(data.getsTime()));
			properties.put(C_TIME, String.valueOf(data.getcTime()));
			properties.store(out, "");
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return false;
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		}finally {
			
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

		}
		return true;
	}
}
