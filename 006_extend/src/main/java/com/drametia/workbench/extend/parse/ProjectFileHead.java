/*
 * Holds the values taken from a project file's text header, which has the form
 * <Head>key=value;key=value</Head>. parseFileHead first resets version and both survey fields. It
 * then splits the inner text on semicolons and assigns each entry by its key prefix. SoftwareID is
 * not reset, so it keeps any earlier value when the header lacks it. The Survey entry is Base64
 * text, which is decoded as GBK into surveyDesc while the raw text stays in encSurveyDesc.
 */
package com.drametia.workbench.extend.parse;

import com.drametia.sec.aes.cipher.MyBase64;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.io.IOException;

public class ProjectFileHead {
	private String version;
	private String surveyDesc;
	private String encSurveyDesc;
	private String SoftwareID;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getEncSurveyDesc() {
		return encSurveyDesc;
	}
	public void setEncSurveyDesc(String encSurveyDesc) {
		this.encSurveyDesc = encSurveyDesc;
	}
	public String getSurveyDesc() {
		return surveyDesc;
	}
	public void setSurveyDesc(String surveyDesc) {
		this.surveyDesc = surveyDesc;
	}
	public String getSoftwareID() {
		return SoftwareID;
	}
	public void setSoftwareID(String softwareID) {
		SoftwareID = softwareID;
	}
	public void parseFileHead(String strHead) throws IOException {
		version = "0.0"; surveyDesc = ""; encSurveyDesc = "";
		
		if(strHead==null || strHead.length()==0) throw new IOException("工程文件格式无法识别。");
		int len = strHead.length();
		if(!strHead.startsWith("<Head>"))
			throw new IOException("工程格式无法识别。");
		// 去掉首尾的<Head>与</Head>
		strHead = strHead.substring(6, len-7);
		
		String[] infos = strHead.split(";");
		if(CollectionUtil.isEmpty(infos)) throw new IOException("工程格式无法识别。");
		
		for(int i=0;i<infos.length;i++){
			String curInfo = infos[i];
			// Keys match by prefix, so "VersionX=2" also sets version. The value is everything
			// after the first '='; an entry with no '=' gives pos 0, so the whole entry is taken.
			if(curInfo.startsWith("Version")){
				int pos =  curInfo.indexOf("=")+1;
				version = curInfo.substring(pos);
			}else if(curInfo.startsWith("SoftwareID")){
				int pos =  curInfo.indexOf("=")+1;
				SoftwareID = curInfo.substring(pos);
			}else if(curInfo.startsWith("Survey")){
				int pos =  curInfo.indexOf("=")+1;
				encSurveyDesc = curInfo.substring(pos);
				
				if(!StringUtil.isStringEmptyOrNull(encSurveyDesc)){
					// Both the encoded text and its decoded bytes use GBK.
					byte[] decode = MyBase64.decode(encSurveyDesc.getBytes("GBK"));
					surveyDesc = new String(decode,"GBK");
				}
			}
		}
		
	}

}
