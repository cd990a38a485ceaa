/*
 * Wraps the HyCloudUtil remote file calls used by the cloud explorer behind one lazily created
 * shared instance. It keeps a root folder model with id -1 whose items getRootFiles refreshes,
 * while getSubFiles stores a listing on the folder model passed in, so the models hold the last
 * listing fetched. Each remote call catches HyCloudRuntimeException, shows its message in a
 * notifier on the active shell, and returns a fallback: an empty list, false or null. In the name
 * lookups and folder creation, parent ids of zero or below are sent as null, meaning the top
 * level.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.widgets.Display;

public class HmYunFileManager {

	public final static String ALL_FILE = "全部文件";

	private static HmYunFileManager manager;

	private HyCloudFileRootModel rootModel = new HyCloudFileRootModel();

	
	/**云文件管理器实例
	 * 
	 */
	public static HmYunFileManager getManager() {
		// Created on the first call and then reused, so callers share one instance and its root
		// model.
		if (manager == null) {
			manager = new HmYunFileManager();
		}
		return manager;
	}
	
	public HyCloudFileRootModel getRootModel() {
		return rootModel;
	}

	
	public void setRootModel(HyCloudFileRootModel rootModel) {
		this.rootModel = rootModel;
	}


	private HmYunFileManager() {
		rootModel.setName(ALL_FILE);
		rootModel.setPath(ALL_FILE);
		// The -1 id marks the root: createFolder and the name searches turn ids of zero or below
		// into null, so passing this model addresses the top level.
		rootModel.setId(-1l);
		rootModel.setIsFolder(true);
	}

	/** 获取根目录的
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<HyCloudFileModel> getRootFiles() {
		// Starting from an empty list means a failed call replaces the root's items with nothing
		// instead of leaving the previous listing.
		List<HyCloudFileModel> listFile = new ArrayList<>();
		try {
			listFile  = HyCloudUtil.listFile(null);
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		rootModel.setItems(listFile);
		return rootModel.getItems();
	}

	/** 获取指定目录文件
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<HyCloudFileModel> getSubFiles(HyCloudFileModel model) {
		List<HyCloudFileModel> listFile = new ArrayList<>();
		try {
			listFile  =  HyCloudUtil.listFile(model.getId());
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		model.setItems(listFile);
		return model.getItems();
	}

	/** 重命名文件夹
	 * @param newName
	 * 
	 */
	public boolean rename(HyCloudFileModel model, String newName) {
		try {
			return HyCloudUtil.updateResourceName(model.getId(),model.getIsFolder(),newName);
		} catch (HyCloudRuntimeException e) {
			// Only this handler posts the notification through asyncExec, so it is shown later on
			// the UI thread and the method returns false at once.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
				}
			});
		}
		return false;
	}
	

	public HyCloudFileModel findResourceByID(long resourceID,boolean isFolder) {
		try {
			return HyCloudUtil.findResourceByID(resourceID,isFolder);
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		return null;
	}

	public HyCloudFileModel findResourceByName(Long resourceID, String name) {
		try {
			if(resourceID!=null && resourceID<=0){
				resourceID = null;
			}
			return HyCloudUtil.findResourceByName(resourceID,name);
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		return null;
	}

	public boolean deleteFile(HyCloudFileModel model) {
		try {
			return HyCloudUtil.delete(model.getId(),model.getIsFolder());
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		return false;
	}

	public HyCloudFileModel createFolder(HyCloudFileModel model, String name) {
		Long id = null;
		if(model!=null && model.getId()>0){
			id = model.getId();
		}
		try {
			//名称不能冲突
			HyCloudFileModel findModel = findResourceByName(id,name);
			// An existing resource with the same name under the same parent is returned instead of
			// creating a second one, so callers cannot tell found from created; a lookup error is
			// already reported inside findResourceByName and yields null here, which leads on to
			// creation.
			if(findModel!=null){
				return findModel;
			}
			return	HyCloudUtil.createFolder(id,name);
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(),NotificationType.INFO, "错误消息", e.getMessage());
		}
		return null;
	}

	/**模糊搜索支持的文件
	 * @param parentModel 
	 * @param name
	 * @return
	 */
	public List<HyCloudFileModel> findSupportFileByName(HyCloudFileModel parentModel, String name) {
		List<HyCloudFileModel> result = new ArrayList<>();
		// A null parent returns an empty list without any remote call; the root model, with id -1,
		// searches with a null id.
		if(parentModel==null ){return result;}
		Long id = null;
		if( parentModel!=null && parentModel.getId()>0){
			id = parentModel.getId();
		}
		try {
			result = HyCloudUtil.findResourcesByName(id,name);	
		} catch (HyCloudRuntimeException e) {
			Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO, "错误消息", e.getMessage());
		}
		return result;
	}


}
