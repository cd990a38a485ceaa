/*
 * Holds the published software list and its update records in static fields. Both are loaded from
 * the services the first time the class is used, and loaded again whenever the software list is
 * found empty. getSoftwareByGuid searches that list for an entry matching a guid whose server
 * version is accepted as newer than the installed one. Update records are fetched only after a
 * non-empty software list.
 */
package com.drametia.workbench.download.util;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.download.SoftwareUpdateBS;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.model.SoftwareUpdate;

import java.util.List;

/**
 * 缓存管理器
 */
public class CacheManager {
	private static List<Software> allSoftwares;
	private static List<SoftwareUpdate> allSoftwareUpdates;
	
	/**获取所有软件资源信息
	 * @return List<Software>
	 */
	public static List<Software> getAllSoftwares(){
		return allSoftwares;
	}
	
	/**获取软件升级资源信息
	 * @return List<SoftwareUpdate>
	 */
	public static List<SoftwareUpdate> getAllSoftwareUpdates(){
		return allSoftwareUpdates;
	}
	
	static{init();}
	/**
	 * 初始化缓存
	 */
	public static void init(){
		HyLogUtil.logInfo(CacheManager.class,"从服务查询所有的软件");
		// The installed application's guid selects which published software the service returns.
		String guid = ApplicationInfo.fetchAppVersoin().getGuid();
		allSoftwares = SoftwareUtil.getAllPublishedSoftwaresByGuid(guid);
		HyLogUtil.logInfo(CacheManager.class,"从服务查询所有的软件升级");
		// When the list comes back empty, allSoftwareUpdates keeps its previous value, which is
		// null on the first run.
		if(!CollectionUtil.isEmpty(allSoftwares))
			allSoftwareUpdates = OnlineUpdateUtil.getAllSoftwareUpdates();
	}
	/**
	 * 根据guid获取软件信息
	 * @param guid
	 * @return
	 */
	public static Software getSoftwareByGuid(String guid){
		// 启动时服务器不可用则缓存为空，此时重新获取
		if(CollectionUtil.isEmpty(allSoftwares)) init();
		HyLogUtil.logInfo(CacheManager.class,guid+"|"+allSoftwares.size());
		if(!StringUtil.isStringEmptyOrNull(guid) && !CollectionUtil.isEmpty(allSoftwares)){
			
			// The installed version as returned by getVersionWithV is what isNeedVersion compares
			// with each entry's version.
			String version = ApplicationInfo.fetchAppVersoin().getVersionWithV();
			if(StringUtil.isEmpty(version)){
				HyLogUtil.logInfo(CacheManager.class,"未获取到当前安装版本信息");
				return null;
			}
			
			// The first entry in list order that matches the guid, ignoring case, and that
			// isNeedVersion accepts is returned; null means no such entry.
			for (Software software : allSoftwares) {
				if(guid.equalsIgnoreCase(software.getGuid())
						//服务器上的版本更高
						&& SoftwareUpdateBS.isNeedVersion(version, software.getVersion())){
					HyLogUtil.logInfo(CacheManager.class,"guid匹配,服务器版本:"+software.getVersion());
					return software;
				}
			}
			HyLogUtil.logInfo(CacheManager.class,"guid无匹配");
			return null;
		}
		return null;
	}
}
