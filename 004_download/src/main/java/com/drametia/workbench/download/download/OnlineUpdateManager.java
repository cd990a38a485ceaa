/*
 * Tracks, per patch package guid, the download state of each patch file, and runs the installer
 * once every file of a package is finished. addStateToMap registers entries, and changeState is
 * called as files complete. After each change, isAllPatchsDownload decides whether
 * launchPatchInstallByNotify should build the parameter string and pass the last entry's local
 * file to launchPatchByFile, which runs it through IOSSupportService. launchPatchByHand is a
 * separate path driven by SoftwareUpdate records rather than tracked states. The singleton holds
 * both the guid-to-states map and the cached list of available updates.
 */
package com.drametia.workbench.download.download;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.PatchState;
import com.drametia.workbench.download.constant.ResourceTypeEnum;
import com.drametia.workbench.download.model.PatchDownloadState;
import com.drametia.workbench.download.model.SoftwareUpdate;
import com.drametia.workbench.download.util.DownLoadPathInfo;
import com.drametia.workbench.download.util.DownLoadTaskUtil;
import com.drametia.workbench.download.util.OnlineUpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineUpdateManager {
	/**
	 * 需要进行下载任务的补丁 map key为patchPackageGuid
	 */
	private  Map<String,List<PatchDownloadState>> downloadPatches = new ConcurrentHashMap<String, List<PatchDownloadState>>();	
		
	/**
	 * Loaded once, when the singleton is built, and replaced only by updateAvailableSoftwareUpdate
	 * when the list is empty.
	 */
	private List<SoftwareUpdate> availableUpdates = OnlineUpdateUtil.getAvailableSoftwareUpdate();
	
	private static OnlineUpdateManager instance;
	/**是否有强制更新**/
	private boolean isQuakeMustUpdate;
	private OnlineUpdateManager(){
		
	}
	
	/**
	 * 初始化,并获取可用的更新信息
	 */	
	public static OnlineUpdateManager getInstance(){
		if(null==instance){
			synchronized (OnlineUpdateManager.class) {
				instance = new OnlineUpdateManager();
			}
		}
		return instance;
	}
	public List<SoftwareUpdate> getAvailableUpdates() {
		return availableUpdates;
	}
	
	/**
	 * 根据Guid获得SoftwareUpdate
	 * @param guid
	 * @return
	 */
	public SoftwareUpdate getAvailableUpdateByGuid(String guid) {
		// An empty guid is rejected with an exception, whereas an empty update list simply yields
		// null. The first update whose guid is equal is returned.
		if(StringUtil.isStringEmptyOrNull(guid))
			throw new IllegalArgumentException("guid\u4e0d\u80fd\u4e3a\u7a7a");
		
		if(CollectionUtil.isEmpty(availableUpdates))
			return null;
		
		for(SoftwareUpdate softwareUpdate : availableUpdates) {
			if(guid.equals(softwareUpdate.getGuid())) {
				return softwareUpdate;
			}
		}
		return null;
	}
	
	public boolean isQuakeMustUpdate() {
		return isQuakeMustUpdate;
	}

	public void setQuakeMustUpdate(boolean isQuakeMustUpdate) {
		this.isQuakeMustUpdate = isQuakeMustUpdate;
	}

	/**
	 * 点击下载后，将资源的状态加到map中
	 * @param guid 
	 * @param state
	 */
	public  void addStateToMap(String guid, SoftwareUpdate su,PatchState state,String version){
		// An empty guid is ignored, but su must be non-null because its URL is read. An absent or
		// empty list is replaced with a new one. Duplicates are not checked, so each call appends
		// another entry.
		if(StringUtil.isStringEmptyOrNull(guid))
			return;
		List<PatchDownloadState> patches = downloadPatches.get(guid);
		if(CollectionUtil.isEmpty(patches)){
			patches = Collections.synchronizedList(new ArrayList<PatchDownloadState>());
			downloadPatches.put(guid, patches);
		}
		PatchDownloadState pds = new PatchDownloadState(FileUtil.getFileNameByUrl(su.getUrlPath()),state,version);
		// An entry that is already finished gets its expected local path at once, since
		// changeState will not be called for it.
		if(state==PatchState.FINISH){//下载完成 拿到文件路径
			pds.setLocalFilePath(getLocalPathByUrl(pds.getPatchFileName()));
		}
		patches.add(pds);
	}
	
	
	private String getLocalPathByUrl(String name){
		//获取更新下载地址目录
		String localPath = DownLoadPathInfo.getDownloadPath();
		// The path is the download root plus the SOFTWARE_UPDATE type name and a slash, normalised
		// by formatPath, with the file name appended.
		String  fullLocationPath = FileUtil.formatPath(localPath + "/"+ ResourceTypeEnum.SOFTWARE_UPDATE.getName() + "/");
		return fullLocationPath+name;
	}
	
	
	/**
	 * 清空该guid对应的补丁状态
	 * @param guid
	 */
	public void clearPatchesState(String guid){
		if(StringUtil.isStringEmptyOrNull(guid)) return;
		List<PatchDownloadState> patches = downloadPatches.get(guid);
		if(!CollectionUtil.isEmpty(patches)){
			// Only the list's contents are cleared; the empty list stays in the map until
			// addStateToMap replaces it.
			patches.clear();
		}		
	}
	
	
	
	/**
	 * 修改补丁下载状态，全部下载完成后启动安装
	 * 
	 * @param guid 补丁包guid
	 * @param patchName
	 * @param localFilePath
	 * @param tag
	 */
	public   void changeState(String guid,String patchName,String localFilePath,PatchState tag){
		// An unknown guid or an empty list returns without trying to launch anything.
		List<PatchDownloadState> patches = downloadPatches.get(guid);
		if(CollectionUtil.isEmpty(patches)) 
			return;		
		for(PatchDownloadState pds : patches){
			// Matching is by prefix: the reported name only has to start with the recorded file
			// name, and only the first matching entry is updated.
			if(patchName.startsWith(pds.getPatchFileName())){
				pds.setState(tag);	
				pds.setLocalFilePath(localFilePath);
				break;
			}
		}
		HyLogUtil.logInfo(OnlineUpdateManager.class,"\u4e0b\u8f7d\u540echangeState");
		//如果全部都已经下载好 启动安装
		if(isAllPatchsDownload(guid)){			
			launchPatchInstallByNotify(patches,guid);
		}
	}
	
	
	/**
	 * 删除列表中的一个补丁状态
	 * @param guid
	 * @param patchName
	 */
	public  void removeState(String guid,String patchName){
		List<PatchDownloadState> patchDownloadStates = downloadPatches.get(guid);
		if (patchDownloadStates == null)
			return;
		if(patchDownloadStates.isEmpty()){
			return;
		}
		Iterator<PatchDownloadState> iter = patchDownloadStates.iterator();
		while (iter.hasNext()) {
			PatchDownloadState patchDownloadState = iter.next();
			// Unlike changeState, this uses exact case-insensitive equality, and every matching
			// entry is removed through the iterator.
			if(patchDownloadState.getPatchFileName().equalsIgnoreCase(patchName)) iter.remove();
		}
	}
	
	
	/**
	 * 检查相关资源包是否下载完毕
	 * @param guid
	 * @return
	 */
	private boolean isAllPatchsDownload(String guid){
		// Unlike the public methods, an empty guid throws here. A guid with no entries counts as
		// not finished.
		if(StringUtil.isStringEmptyOrNull(guid)) 
			throw new IllegalArgumentException("\u53c2\u6570\u4e3aNULL");
		List<PatchDownloadState> patches = downloadPatches.get(guid);
		if(CollectionUtil.isEmpty(patches)) return false;
		for(PatchDownloadState pds : patches){
			if(!pds.isFinish()) return false;
		}
		return true;
	}
	
	/**
	 * 补丁包下载完毕后，启动更新
	 */
	private void launchPatchInstallByNotify(List<PatchDownloadState> patches, String guid){
		if(CollectionUtil.isEmpty(patches)) 
			return;
		// The parameter string only gates the launch; an empty string means the files are not
		// ready.
		String params = buildRunParamsByState(patches);
		if(StringUtil.isStringEmptyOrNull(params)) 
			return;
		
		HyLogUtil.logInfo(OnlineUpdateManager.class,"\u4e0b\u8f7d\u540e\u542f\u52a8\u66f4\u65b0launchPatchInstallByNotify");
		// The last entry in insertion order from addStateToMap supplies both the file to run and
		// the version used in logging.
		String localFilePath = patches.get(patches.size()-1).getLocalFilePath();
		if(!StringUtil.isStringEmptyOrNull(localFilePath)){
			File f = new File(DownLoadTaskUtil.removeCompressSuffix(localFilePath));			
			boolean exist = f.exists();			
		}
		String fileName = patches.get(patches.size()-1).getVersion();
		
		// The path goes through removeCompressSuffix unless it is empty, in which case it is
		// passed unchanged.
		launchPatchByFile(guid, fileName, StringUtil.isStringEmptyOrNull(localFilePath) ? localFilePath : DownLoadTaskUtil.removeCompressSuffix(localFilePath));
	}
	
	/***
	 * 手动执行补丁
	 * @param linbPatches
	 * @param guid
	 */
	public  void launchPatchByHand(List<SoftwareUpdate> linbPatches,String guid){
		if(CollectionUtil.isEmpty(linbPatches)) 
			return;
		
		// buildRunParamsByStateByUpdate sorts linbPatches in place with
		// SoftwareUpdateBS.getCompare. Because of that, the first and last elements read below
		// follow that sorted order.
		String params = buildRunParamsByStateByUpdate(linbPatches);
		if(StringUtil.isStringEmptyOrNull(params)) 
			return;
		HyLogUtil.logInfo(OnlineUpdateManager.class,"\u68c0\u67e5\u5230\u7684\u66f4\u65b0\u6570\u91cf"+linbPatches.size());
		SoftwareUpdate update = linbPatches.get(linbPatches.size()-1);
		SoftwareUpdate su=linbPatches.get(0);

		String localPath = OnlineUpdateUtil.getDownloadLocalPathRoot(su);
		// The folder comes from the first sorted update and the file name from the last one's URL.
		// The file is invoked only if it exists; otherwise the method does nothing.
		localPath = localPath + DownLoadTaskUtil.getDownloadFileName(update.getUrlPath());
		
		if(!StringUtil.isStringEmptyOrNull(localPath)){
			File f = new File(localPath);			
			boolean exist = f.exists();
			if(exist){
				IOSSupportService service = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
				service.invoke(localPath, new String[0]);
				return;
			}						
		}
	}
		
	/***
	 * 执行补丁安装文件
	 * @param guid
	 * @param fileVersion
	 * @param localFilePath
	 */
	public   void launchPatchByFile(String guid,String fileVersion, String localFilePath){		
		// The current application version appears only in the log line of the else branch.
		String version = ApplicationInfo.fetchAppVersoin().getVersionWithV();
		if (!StringUtil.isStringEmptyOrNull(localFilePath) && new File(localFilePath).exists()) {
			HyLogUtil.logInfo(OnlineUpdateManager.class, "\u5f00\u59cb\u5b89\u88c5-launchPatchByFile");
			IOSSupportService service = (IOSSupportService) ServiceFactory.createService(IOSSupportService.class);
			service.invoke(localFilePath, new String[0]);
		} else{
			//version为当前版本号
			HyLogUtil.logInfo(OnlineUpdateManager.class, 
					"\u5f00\u59cb\u5b89\u88c5-\u4e0d\u662f\u6700\u65b0\u7248\u672c\u9000\u51falaunchPatchByFile--fileVersion:"
							+ fileVersion + "--version:" + version + "--guid:" + guid
							+ "--localFilePath:" + localFilePath);			
		}		
	}
	
	
	/**
	 * 根据补丁状态组装执行参数
	 * @param patches
	 * @return
	 */
	private String buildRunParamsByState(List<PatchDownloadState> patches){
		if(CollectionUtil.isEmpty(patches)) 
			return "";
		String localRootPath = "";
		
		// For a single patch, the root is the folder of its local file, and the file with its
		// compressed suffix removed must exist, or "" is returned and no launch happens. Several
		// patches use the default download root instead.
		if(patches.size()==1){
			String localFilePath = patches.get(0).getLocalFilePath();
			if(StringUtil.isStringEmptyOrNull(localFilePath) 
					|| !new File(DownLoadTaskUtil.removeCompressSuffix(localFilePath)).exists()){
				return "";
			}
			localRootPath = new File(localFilePath).getParent();
		}
		else{
			localRootPath = OnlineUpdateUtil.getDownloadLocalPathRoot();
		}
		// The result has the form "root,name1,name2", with the trailing comma cut below. For
		// example, root "R" with files "a" and "b" gives "R,a,b".
		StringBuilder sb = new StringBuilder(localRootPath + ",");
		for(PatchDownloadState pds : patches){
			String patchFileName = pds.getPatchFileName();
			patchFileName = DownLoadTaskUtil.removeCompressSuffix(patchFileName);
			sb.append(patchFileName + ",");
		}
		String paramStr = sb.toString();
		return paramStr.substring(0, paramStr.length()-1);
	}
	
	/**
	 * 根据更新信息组装执行参数
	 * @param linbPatches
	 * @return
	 */
	private String buildRunParamsByStateByUpdate(List<SoftwareUpdate> linbPatches){
		if(CollectionUtil.isEmpty(linbPatches)) 
			return "";
		String localRootPath = "";
		
		Collections.sort(linbPatches,SoftwareUpdateBS.getCompare());
		SoftwareUpdate su=linbPatches.get(0);
		localRootPath = OnlineUpdateUtil.getDownloadLocalPathRoot(su);
		StringBuilder sb = new StringBuilder(localRootPath + ",");
		for(SoftwareUpdate pds : linbPatches){
			String patchFileName = pds.getUrlPath();
			patchFileName = DownLoadTaskUtil.getDownloadFileName(patchFileName);
			sb.append(patchFileName + ",");
		}
		String paramStr = sb.toString();
		return paramStr.substring(0, paramStr.length()-1);
	}
	
	
	/**
	 * 可用的更新信息为空时重新获取
	 */
	public List<SoftwareUpdate> updateAvailableSoftwareUpdate() {
		// A non-empty cached list is never fetched again here.
		if(CollectionUtil.isEmpty(availableUpdates)){
			availableUpdates = OnlineUpdateUtil.getAvailableSoftwareUpdate();
		}
		return availableUpdates;
	}

}
