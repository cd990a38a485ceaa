/*
 * Resolves the base URL used for upload and download, and the local folder that downloads go into.
 * The home server root is registered in SERVER_ROOTS at class load only when the HOME_SEVER
 * parameter is set. The base-URL getter resolves it lazily, falls back to a built-in address and
 * normalises the root to end with a slash. getDownloadPath reads the configured folder, creates it
 * if needed and reports an unusable folder to the user with an error dialog.
 */
package com.drametia.workbench.download.util;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.ResourceTypeEnum;
import com.drametia.workbench.download.model.ServerRoot;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;

public class DownLoadPathInfo {
	public static final String LOGIN_SUCCESS_STR = "登录成功!";
	private static final String DRAMETIA_BACKUP_SERVER = "http://home-server.example/";
	private static ServerRoot HOME_SERVER ;
	public static final Map<String,ServerRoot> SERVER_ROOTS = new HashMap<String, ServerRoot>();
	static{
		// 家园服务器根路径取自系统参数 HOME_SEVER（与 QUAKE_SEVER、ALIYUN_SEVER 同一文件），未配置时用备用地址
		String home = GlobalParams.getParams().getProperty("HOME_SEVER");
		if(!StringUtil.isStringEmptyOrNull(home)){
			ServerRoot root = new ServerRoot();
			root.setCode(ResourceTypeEnum.DRAMETIA_HOME.getCode());
			root.setRootUrl(home);
			SERVER_ROOTS.put(root.getCode(), root);
		}
	}
	/**获取上传和下载基本路径
	 * @return String
	 */
	public static String getDrametiaUrl(){
		// Looked up from the map once and kept in HOME_SERVER; after the first non-null hit the
		// map is not consulted again.
		if(HOME_SERVER == null)HOME_SERVER = SERVER_ROOTS.get(ResourceTypeEnum.DRAMETIA_HOME.getCode());
		if(HOME_SERVER == null){
			// The backup address is returned as is, without the slash normalisation below.
			return DRAMETIA_BACKUP_SERVER;
		}
		// Appends the slash on the stored ServerRoot itself, so the map entry also holds the
		// normalised root; e.g. a root ending in "example" becomes "example/".
		if(!HOME_SERVER.getRootUrl().endsWith("/"))HOME_SERVER.setRootUrl(HOME_SERVER.getRootUrl()+"/");
		return HOME_SERVER.getRootUrl();
	}
	/**获取下载存放的本地地址
	 * @return String
	 */
	public static String getDownloadPath(){
		String localPath = SystemConfigDealer.getInstance().getProperty("DOWNLOADPATH");
		if(StringUtil.isStringEmptyOrNull(localPath)){
			// Used when DOWNLOADPATH is empty or unset.
			localPath = SystemConfigDealer.getInstance().getInstallDownloadDir();
		}
		File path = new File(localPath);	

		if(!path.exists()){
			// mkdirs also creates missing parents; on failure the dialog is shown and "" is
			// returned, so callers must treat "" as no usable folder.
			if(!path.mkdirs()){
				MessageDialog.openError(ShellUtils.getActiveShell(), "下载", "下载路径不可用，请选择一个有效的文件夹");
				return "";
			}
		}
		else if(path.exists() && !path.isDirectory()){
			// A path that exists as a regular file is rejected the same way.
			MessageDialog.openError(ShellUtils.getActiveShell(), "下载", "下载路径不可用，请选择一个有效的文件夹");
			return "";
		}
		return localPath;
	}
}
