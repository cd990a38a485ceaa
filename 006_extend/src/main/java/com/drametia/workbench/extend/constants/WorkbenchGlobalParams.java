/*
 * Keeps workbench settings in one static Properties table backed by SystemParam.properties in the
 * 系统参数 folder under the workbench path. It also builds SSO links for the account, store and WeChat
 * mall pages. getParams creates the single instance on its first call and loads the file then.
 * Each setProperty or deleteProperty writes the whole table back to disk immediately, so modified
 * ends up false again unless closing the file throws. The static ERP methods use GlobalParams
 * rather than this table.
 */
package com.drametia.workbench.extend.constants;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

public class WorkbenchGlobalParams {
	
	private static final String WXMALL_DRAMETIA_CN = "http://wxmall.pricing.example/cdjs/weixin/index.php";

	private static WorkbenchGlobalParams instance;
	
	public static final String CONFIG_FILE = "SystemParam.properties";
	
	public static final String HELP_FILE = "海迈云计价平台操作手册.pdf";
	
	public static final String JIAYUAN_PATH = "http://zaojia.pricing.example/";
	
	public static final String DRAMETIA_MALL_PATH = "http://mall.pricing.example";
	
	/**
	 * Computed once at class load from the current calendar year: run in year Y, it holds
	 * "2009-Y". It is not final.
	 */
	public static String COPYRIGHT_YEAR = "2009-" + Calendar.getInstance().get(Calendar.YEAR);
	
	/**
	 * Static, so every call shares one table; initConfig clears it and refills it.
	 */
	private static Properties params = new Properties();
	
	private static boolean modified;

	private WorkbenchGlobalParams(){
		
	}
	
	/**
	 * The first call creates the instance and loads the default file, and every later call returns
	 * that same instance.
	 */
	public static WorkbenchGlobalParams getParams(){
		if (instance == null) {
			instance = new WorkbenchGlobalParams();
			instance.initDefaultConfig();			
		}
		return instance;
	}
	
	private File getDefaultConfigFile(){
		return new File(getConfigDir(),CONFIG_FILE);
	}
	
	private File getConfigDir(){
		String dir = WorkbenchSystemPathInfo.getWorkBenchPath();
		return FileUtil.build(dir,"系统参数");			
	}
	
    public File getUserReportsDir() {
        String dir = WorkbenchSystemPathInfo.getWorkBenchPath();
        return FileUtil.build(dir, "report/userReport");
    }
	
	public void initConfig(File configFile) {
		// Clearing first means keys absent from the file do not survive from an earlier load. A
		// missing file leaves the table empty and unmodified. An IOException from load or close
		// returns early without touching modified.
		params.clear();
		FileInputStream fis = null;
		try {
			try {
				fis = new FileInputStream(configFile);
				params.load(fis);					
			}catch (FileNotFoundException e) {
			} finally{
				if(fis != null){
					fis.close();
				}
			}			
			modified = false;		
		} catch (IOException e) {
			return;
		}		
	}
	
	public void initDefaultConfig(){
		this.initConfig(getDefaultConfigFile());
	}
	
	public void saveDefaultConfig() {
		// The folder is created first because FileOutputStream does not create missing parent
		// directories.
		File file = this.getConfigDir();
		if(!file.exists()){
			file.mkdirs(); 			
		}
		saveConfig(this.getDefaultConfigFile());	
	}
	
	public void saveConfig(File configFile)  {
		FileOutputStream fos = null;
		try {
			try {
				// A FileNotFoundException is swallowed here, so modified is still reset below even
				// when no file was written.
				fos = new FileOutputStream(configFile);
				params.store(fos, "Mole ConfigFile");
			} catch (FileNotFoundException e) {
			} finally{
				if(fos != null){
					fos.close();
				}
			}
			modified = false;			
		} catch (IOException e) {
			return;
		}	
	}
	
	public String getProperty(String key) {
		return params.getProperty(key);
	}
	
	public boolean containsProperty(String key) {
		return params.containsKey(key);
	}
	
	public void setProperty(String key, String value) {
		// Null becomes an empty string because Properties rejects null values. getBoolParam then
		// treats that empty string as unset and returns its default.
		if (value == null) {
			value = "";
		}
		params.setProperty(key, value);
		modified = true;
		// The whole table is saved on every change, so a run of n setProperty calls writes the
		// file n times.
		saveDefaultConfig();
	}
	
	public void deleteProperty(String key) {
		params.remove(key);
		modified = true;
		saveDefaultConfig();
	}
	
	public boolean isModified(){
		return modified;	
	}
	
	/**
	 * 获取布尔值
	 * @param  :name : 参数名称, 默认值：true
	 * @return true or false
	 */
	public boolean getBoolParam(String name) {
		return this.getBoolParam(name, true);
	}
	
	/**
	 * 获取布尔值
	 * @param  :name : 参数名称, defValue: 默认值 
	 * @return true or false
	 */
	public boolean getBoolParam(String name,boolean defValue) {
		String value = params.getProperty(name);
		// Missing and empty values both fall back to defValue. Any other text is true only if it
		// equals "true" ignoring case, so "yes" gives false.
		if (value == null || "".equals(value)) {
			return defValue;
		}
		return Boolean.valueOf(value);
	}
	
	/**
	 * Without a token, the link is the plain site URL. With one, uid and token are inserted as
	 * given, without URL encoding. For example, uid 42 and token abc give JIAYUAN_PATH +
	 * "sso?uid=42&token=abc&dest=home".
	 */
	public String getJIAYUANPath(String uid, String token) {
        if (token == null || "".equals(token)) {
            return JIAYUAN_PATH;
        }
        return String.format(JIAYUAN_PATH + "sso?uid=%s&token=%s&dest=home", uid, token);
    }
	
	public String getStorePath(String uid, String token) {
        if (token == null || "".equals(token)) {
            // Without a token this returns the mall address. With a token it builds the
            // JIAYUAN_PATH sso link with dest=store, the same link getUpgradeMemberPath returns.
            return DRAMETIA_MALL_PATH;
        }
        return String.format(JIAYUAN_PATH + "sso?uid=%s&token=%s&dest=store", uid, token);
    }
	
	public String getUpgradeMemberPath(String uid, String token) {
        if (token == null || "".equals(token)) {
            return JIAYUAN_PATH;
        }
        return String.format(JIAYUAN_PATH + "sso?uid=%s&token=%s&dest=store", uid, token);
    }
	
	public String getRealNamePath(String uid, String token) {
        if (token == null || "".equals(token)) {
            return JIAYUAN_PATH;
        }
        return String.format(JIAYUAN_PATH + "sso?uid=%s&token=%s&dest=home&page=personalcenter", uid, token);
    }
	//微信商城
	public String getWXMallPath(String uid, String token) {
        if (StringUtil.isStringEmptyOrNull(token)) {
            return WXMALL_DRAMETIA_CN;
        }
        // The query is appended straight to the PHP path, giving
        // ...index.php?m=Index&a=index&uid=..&token=..&dest=upgrade.
        return String.format(WXMALL_DRAMETIA_CN+"?m=Index&a=index&uid=%s&token=%s&dest=upgrade", uid, token);
    }
	
	public String getJIAYUANPersonalPath(String uid, String token) {
        if (token == null || "".equals(token)) {
            return JIAYUAN_PATH;
        }
        return String.format(JIAYUAN_PATH + "sso?uid=%s&token=%s&dest=home&page=personalcenter/index", uid, token);
    }
	
	/**
	 * 设置布尔值
	 * @param  :name : 参数名称,value : true or false
	 */
	public void setBoolParam(String name,boolean value) {
		// String.valueOf writes "true" or "false", which getBoolParam reads back; like
		// setProperty, it saves at once.
		setProperty(name, String.valueOf(value));
	}
	
	/**
	 * ERP接口是否需要  true  需要。
	 * @return true or false，默认值：false
	 */
	public static boolean isErpEnable() {
		// This reads GlobalParams, not this class's table, and defaults to false when the key is
		// unset.
		return GlobalParams.getParams().getBoolParam("MATE_ERP_VISIBLE", false);
	}
	
	public static void setErpVisible() {
		// ERP visibility follows whether ErpConfig.properties exists. The path is built by plain
		// concatenation, so getSystemDataFilePath must end with a separator.
		String pathname = WorkbenchSystemPathInfo.getSystemDataFilePath() + "ErpConfig.properties";
		File erpProFile = new File(pathname);
		if (erpProFile.exists()) {
			// The flag is set before the file is read, so it stays true even if reading fails. A
			// file lacking MATE_ERP_PATTERN passes null on to GlobalParams.
			GlobalParams.getParams().setBoolParam("MATE_ERP_VISIBLE", true);
			FileInputStream inputStream=null;
			try {
				inputStream = new FileInputStream(erpProFile);
				Properties properties = new Properties();
				properties.load(inputStream);
				GlobalParams.getParams().setProperty("MATE_ERP_PATTERN", properties.getProperty("MATE_ERP_PATTERN"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtil.close(inputStream);
			}
			
		} else {
			// Without the file, both the flag and the pattern are reset, so earlier ERP settings
			// do not carry over.
			GlobalParams.getParams().setBoolParam("MATE_ERP_VISIBLE", false);
			GlobalParams.getParams().setProperty("MATE_ERP_PATTERN", "");
		}
	}
}
