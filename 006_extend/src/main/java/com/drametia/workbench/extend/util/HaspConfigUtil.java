/*
 * Keeps an in-memory copy of a vendor-specific ini file's lines and edits its serveraddr entry.
 * load picks the file path for the running OS, reads every line as UTF-8, and records which line
 * holds serveraddr and its value. setSvrIP then edits, inserts or removes that line in the list,
 * and save writes the whole list back over the file. load must run before setSvrIP or save,
 * because configs stays null until then, and calling load again discards unsaved edits.
 */
package com.drametia.workbench.extend.util;

import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Configure of hasp reading and writing
 */
public class HaspConfigUtil {
	private static final String SERVERADDR="serveraddr";
	private static final String REMOTE="[REMOTE]";
	private List<String> configs;
	/**
	 * -1 means configs has no serveraddr line; otherwise it is the index that changeSvrIP rewrites
	 * or removes.
	 */
	private int svrLine = -1; //Line number of the serveraddr
	private String svrIP;
	
	/**
	 * Only used to build the ini file name, where the int is concatenated in decimal form.
	 */
	private int vendorID = 0x8C83;
	public HaspConfigUtil(int vendorID) {
		this.vendorID = vendorID;
	}
	
	
	public String getSvrIP() {
		return  svrIP;
	}

	public void setSvrIP(String newIP) {
		changeSvrIP(newIP);
	}

	/**
	 * An empty or null newIP removes an existing line; a non-empty one rewrites it as
	 * serveraddr=newIP. With no existing line, the entry goes right after the first line equal to
	 * [REMOTE], so ["[REMOTE]","a=1"] becomes ["[REMOTE]","serveraddr=h","a=1"] with svrLine 1;
	 * without that section it is appended at the end. svrIP takes newIP even when nothing was
	 * written.
	 */
	private void changeSvrIP(String newIP){
		if (svrLine >= 0){
			if (StringUtil.isStringEmptyOrNull(newIP)){
				configs.remove(svrLine);
				svrLine = -1;
			}else{
				configs.set(svrLine, SERVERADDR + "=" + newIP);
			}
		}else{
			if (!StringUtil.isStringEmptyOrNull(newIP)){
				int remoteLine = configs.indexOf(REMOTE);
				if (remoteLine >= 0){
					svrLine = remoteLine + 1;
					
					configs.add(svrLine, SERVERADDR + "=" + newIP);
				}else{
					configs.add(SERVERADDR + "=" + newIP);
					svrLine = configs.size() - 1;
				}
			}
		}

		svrIP = newIP;
	}

	/**
	 * On Windows with LocalAppData set, a folder under it is created if missing and the file is
	 * named from vendorID. Otherwise it falls back to CommonProgramFiles(x86), then
	 * CommonProgramFiles, with a fixed file name and no folder creation. On Linux a .hasplm folder
	 * under user.home is used. Any other OS, or a missing base path, gives null, which load treats
	 * as no file and save reports as false.
	 */
	private File getCfgFile(){
		String operatingSystem = System.getProperty("os.name");
		if (operatingSystem.indexOf("Windows") != -1) {
			String appData = System.getenv("LocalAppData");
			if (!StringUtil.isStringEmptyOrNull(appData)){
				File dir = FileUtil.build(new File(appData), "SafeNet Sentinel", "Sentinel LDK"); 
				if(!dir.exists())
					dir.mkdirs();
				return new File(dir, "hasp_" + vendorID + ".ini");
			}
			else {
				String commonFilePath = System.getenv("CommonProgramFiles(x86)");
				if (StringUtil.isStringEmptyOrNull(commonFilePath) ){
					commonFilePath = System.getenv("CommonProgramFiles");
				}
				if (StringUtil.isStringEmptyOrNull(commonFilePath) ){
					return null;
				}else{
					return new File(FileUtil.build(commonFilePath, "Aladdin Shared", "HASP"), "hasplm.ini");
				}
			
			}

		}
		else if (operatingSystem.indexOf("Linux") != -1) {
			String home = System.getProperty("user.home");
			
			if (StringUtil.isStringEmptyOrNull(home))
				return null;
			
			File configPath = FileUtil.build(home, ".hasplm"); 
			if(!configPath.exists())
				configPath.mkdirs();
			
			return new File(configPath, "hasp_" + vendorID + ".ini");
		}
		else
			return null;
	}
	
	/**
	 * State is reset first, so a missing or unreadable file leaves an empty list rather than the
	 * previous contents.
	 */
	public void load() {
		configs = new ArrayList<String>();
		svrLine = -1;
		svrIP = null;
		
		File cfgFile = getCfgFile();
		if(cfgFile != null && cfgFile.exists()){
			BufferedReader reader = null;
			InputStreamReader inputStreamReader = null;
			String line = null;
			try {
				inputStreamReader = new InputStreamReader(
						new FileInputStream(cfgFile), "UTF-8");
				reader = new BufferedReader(inputStreamReader);
				while((line=reader.readLine())!=null) { 
					configs.add(line);
					
					// Every line starting with serveraddr matches, so the last one wins. The value
					// is the trimmed text after the first '=': "serveraddr = host1" gives "host1";
					// with no '=' indexOf is -1 and the whole line is kept.
					if (line.startsWith(SERVERADDR)){
						svrLine = configs.size() - 1;
						svrIP = line.substring(line.indexOf("=") + 1).trim(); 
					}
				} 
			} catch (IOException e) {
				// keep whatever was read before the error
			} finally {
				IOUtil.close(inputStreamReader);
				IOUtil.close(reader);
			}
		}
	}
	
	/**
	 * Truncates and rewrites the file from configs, ending each line with CRLF on Windows and LF
	 * elsewhere. It returns false when there is no path or an IOException occurs, and true
	 * otherwise.
	 */
	public boolean save(){
		File cfgFile = getCfgFile();
		if (cfgFile == null)
			return false;

		BufferedWriter writer = null;
		String operatingSystem = System.getProperty("os.name");
		String ln = "\n";
		if (operatingSystem.indexOf("Windows") != -1) {
			ln = "\r\n";
		}
		try {
			writer = new BufferedWriter(new FileWriter(cfgFile, false));
			
			for(String line : configs){
				writer.write(line);
				writer.write(ln);
			}
		} catch (IOException e) {
			return false;
		} finally{
			IOUtil.close(writer);
		}

		return true;
	}
}
