/*
 * A static facade over the file system and enterprise space services, used by the views to search
 * projects and to list, find, upload, download, create, rename and delete files and folders. A
 * single shared root model is built at class load and refilled by each project search. Failures
 * are handled three ways depending on the method: logged with an empty list or null returned,
 * shown in an information dialog with false returned, or passed on as HttpRuntimeException. A
 * caller must check the signature to know which applies.
 */
package com.drametia.workbench.enterprisespace.util;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.service.EnterpriseSpaceService;
import com.drametia.workbench.enterprisespace.service.FileSystemService;
import com.drametia.workbench.enterprisespace.service.IEnterpriseSpaceService;
import com.drametia.workbench.enterprisespace.service.IFileSystemService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrbServiceManager {
	public final static String ALL_FILE = "我的项目";
	private static IFileSystemService fileSystemService = new FileSystemService(); 
	private static IEnterpriseSpaceService enterpriseSpaceService = new EnterpriseSpaceService();
	
	/**
	 * Shared tree root with id "-1"; project search results become its children.
	 */
	private static EnterpriseSpaceFileRootModel rootModel = new EnterpriseSpaceFileRootModel();
	static {
		rootModel.setName(ALL_FILE);
		rootModel.setLocalPath(ALL_FILE);
		rootModel.setId("-1");
		rootModel.setIsFolder(true);
	}
    
    public static EnterpriseSpaceFileRootModel getRootModel() {
        return rootModel;
    }
    
    /**
     * Replaces the root's children with the matches. On a request failure the error is logged and
     * the root is emptied rather than left with old results.
     */
    public static List<BaseSpaceModel> searchProject(String projectName) {
    	List<BaseSpaceModel> items = null;
    	
    	try {
    		items = enterpriseSpaceService.searchProject(projectName);
        } catch (HttpRuntimeException e) {
            HyLogUtil.logError(e.getMessage());
            items = new ArrayList<BaseSpaceModel>();
        }
        rootModel.setItems(items);
        return rootModel.getItems();
    }
    
    /**
     * Lists the folder whose id is spaceModel's id within its project, keeping only files with the
     * project file extension. Failures give an empty list.
     */
    public static List<EnterpriseSpaceFileModel> getFolderAndMqdFileList(BaseSpaceModel spaceModel) {
    	List<String> extFilter = new ArrayList<String>();
        extFilter.add(FileExtension.FILE_EXTENSION);
        
        try {
        	return fileSystemService.getFolderAndFileList(spaceModel.getProjectId(), spaceModel.getId(), extFilter);
        } catch (HttpRuntimeException e) {
        	HyLogUtil.logError(e.getDescription());
        	return new ArrayList<EnterpriseSpaceFileModel>();
        }
    }
    
    /**
     * Same extension filter as the folder listing, narrowed by name; a failed request logs and
     * returns an empty list, so empty also covers errors.
     */
    public static List<EnterpriseSpaceFileModel> getFileListByName(String projectId, String parentFolderId, String name) {
    	List<String> extFilter = new ArrayList<String>();
        extFilter.add(FileExtension.FILE_EXTENSION);
        
        try {
        	return fileSystemService.getFileListByName(projectId, parentFolderId, name, extFilter);
        } catch (HttpRuntimeException e) {
        	HyLogUtil.logError(e.getDescription());
        	return new ArrayList<EnterpriseSpaceFileModel>();
        }
    }
    
    public static List<EnterpriseSpaceFileModel> getFileListByName(BaseSpaceModel spaceModel, String name) {
    	return getFileListByName(spaceModel.getProjectId(), spaceModel.getId(), name);
    }
    
    /**
     * True when the lookup finds a model; request errors propagate instead of counting as absent.
     */
    public static boolean isFileExist(String projectId, String parentFolderId, String fileName) throws HttpRuntimeException {
    	EnterpriseSpaceFileModel model = fileSystemService.findFileByName(projectId, parentFolderId, fileName);
      
        if (null != model) {
        	return true;
        }
        return false;
    }
    
    public static boolean isFileExist(EnterpriseSpaceFileModel fileModel) throws HttpRuntimeException {
    	return isFileExist(fileModel.getProjectId(), fileModel.getParentId(), fileModel.getName());
    }
    
    /**
     * Looks the file up by its parent id and name, not its own id. Null means either not found or
     * a failed request (the failure is logged).
     */
    public static EnterpriseSpaceFileModel findFileByName(EnterpriseSpaceFileModel fileModel) {
    	try {
    		return findFileByName(fileModel.getProjectId(), fileModel.getParentId(), fileModel.getName());
    	} catch (HttpRuntimeException e) {
    		HyLogUtil.logError(e.getDescription());
    		return null;
    	}
    }
    
    public static EnterpriseSpaceFileModel findFileByName(String projectId, String parentFolderId, String name) throws HttpRuntimeException {
    	return fileSystemService.findFileByName(projectId, parentFolderId, name);
    }
    
    /**
     * The declared exception never escapes, because the failure is caught, logged and turned into
     * an empty list.
     */
    public static List<EnterpriseSpaceFileModel> getFolderAndFileList(String projectId, String folderId, List<String> filterExt) throws HttpRuntimeException {
    	try {
    		return fileSystemService.getFolderAndFileList(projectId, folderId, filterExt);
    	} catch (HttpRuntimeException e) {
    		HyLogUtil.logError(e.getDescription());
    		return new ArrayList<EnterpriseSpaceFileModel>();
    	}
    }
    
    public static void uploadFile(BaseSpaceModel spaceModel, File file) throws HttpRuntimeException {
    	uploadFile(spaceModel.getProjectId(), spaceModel.getId(), file);
    }
    
    /**
     * beforeUploadFile runs first with only the file name; if it throws, the upload itself is
     * never attempted.
     */
    public static void uploadFile(String projectId, String parentFolderId, File file) throws HttpRuntimeException {
    	fileSystemService.beforeUploadFile(projectId, parentFolderId, file.getName());
    	fileSystemService.uploadFile(projectId, parentFolderId, file);
    }
    
    /**
     * Returns true or throws, so false never reaches the caller.
     */
    public static boolean uploadFileByPath(String projectId, String parentFolderId, String path, File file) throws HttpRuntimeException {
    	fileSystemService.uploadFileByPath(projectId, parentFolderId, path, file);
    	return true;
    }
    
    public static void downloadFile(EnterpriseSpaceFileModel fileModel, File desFile) throws HttpRuntimeException {
    	fileSystemService.downloadFile(fileModel.getProjectId(), fileModel.getParentId(), fileModel.getId(), desFile);
    }
    
    /**
     * Creates the folder under parentFileModel's id. A failure is shown to the user in a dialog
     * and reported as false.
     */
    public static boolean newFolder(EnterpriseSpaceFileModel parentFileModel, String folderName) throws HttpRuntimeException {
    	try {
    		fileSystemService.newFolder(parentFileModel.getProjectId(), parentFileModel.getId(), folderName);
            return true;
    	} catch (HttpRuntimeException e) {
    		DialogAssistant.openInfomation(e.getDescription());
            return false;
    	}
        
    }
    
    /**
     * Unlike the model-based overload, errors propagate to the caller.
     */
    public static boolean newFolder(String projectId, String parentFolderId, String folderName) throws HttpRuntimeException {
    	fileSystemService.newFolder(projectId, parentFolderId, folderName);
		return true;
    }
    
    /**
     * Both rename overloads show failures in a dialog and return false.
     */
    public static boolean renameFolder(EnterpriseSpaceFileModel selectedModel, String newFolderName) throws HttpRuntimeException {
    	try {
    		fileSystemService.renameFolder(selectedModel.getProjectId(), selectedModel.getParentId(), selectedModel.getId(), newFolderName);
            return true;
        } catch (HttpRuntimeException e) {
        	DialogAssistant.openInfomation(e.getDescription());
            return false;
        }
    	
    }
    
    public static boolean renameFolder(String projectId, String parentFolderId, String folderId, String newFolderName) throws HttpRuntimeException {
    	try {
            fileSystemService.renameFolder(projectId, parentFolderId, folderId, newFolderName);
            return true;
        } catch (HttpRuntimeException e) {
        	DialogAssistant.openInfomation(e.getDescription());
            return false;
        }
    }
    
    /**
     * A folder goes straight to the service, not through deleteFolder below, so both branches let
     * errors propagate. The method returns true or throws.
     */
    public static boolean deleteFileOrFolder(EnterpriseSpaceFileModel fileModel) throws HttpRuntimeException {
    	if(fileModel.isFolder()){
			fileSystemService.deleteFolder(fileModel.getProjectId(), fileModel.getParentId(), fileModel.getId());
		} else {
			deleteFile(fileModel.getProjectId(), fileModel.getParentId(), fileModel.getId());
		}
		return true;
    }
    
    public static boolean deleteFile(String projectId, String parentFolderId, String fileId) throws HttpRuntimeException {
    	fileSystemService.deleteFile(projectId, parentFolderId, fileId);
		return true;
    }
    
    /**
     * Catches the failure, shows it in a dialog and returns false.
     */
    public static boolean deleteFolder(String projectId, String parentFolderId, String folderId) throws HttpRuntimeException {
    	try {
			fileSystemService.deleteFolder(projectId, parentFolderId, folderId);
			return true;
		} catch (HttpRuntimeException e) {
			DialogAssistant.openInfomation(e.getDescription());
            return false;
		}
    }
    
    /**
     * Identifies the entry by spaceModel's parent id and name. Any request failure is rethrown
     * unchanged.
     */
    public static EnterpriseSpaceFileModel findFileByNameEx(BaseSpaceModel spaceModel) throws HttpRuntimeException {
    	try {
    		return fileSystemService.findFileByName(
            		spaceModel.getProjectId(), 
            		spaceModel.getParentId(), 
            		spaceModel.getName());
    	} catch (HttpRuntimeException e) {
    		throw e;
    	}
    }
    
    public static List<String> getUserFolderAuthority(String projectId, String folderId) throws HttpRuntimeException {
    	return fileSystemService.getUserFolderAuthority(projectId, folderId);
    }
    
}
