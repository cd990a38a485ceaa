package com.drametia.workbench.enterprisespace.service;

import com.drametia.support.http.HttpRuntimeException;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import java.io.File;
import java.util.List;

/**
 * Remote file and folder operations on the enterprise space, each scoped by a project id.
 * getFolderAndFileList and getUserFolderAuthority may return null instead of an empty list when
 * the response has no data. A failed download deletes desFile. beforeUploadFile returns nothing,
 * so a refusal can only appear as an exception.
 */
public interface IFileSystemService {

	/**
	 * @description: 获取目录下的全部文件列表
	 *
	 * @param projectId 项目id
	 * @param parentFolderId 父目录id
	 * @param fileExts 文件后缀
	 * @return  目录下的全部文件列表
	 * @throws HttpRuntimeException
	 */
	List<EnterpriseSpaceFileModel> getFolderAndFileList(String projectId, String parentFolderId, List<String> fileExts) throws HttpRuntimeException;

	/**
	 * @description: 根据名称查询文件
	 *
	 * @param projectId 项目id
	 * @param parentFolderId 父目录id
	 * @param fileName 查询文件名称
	 * @param fileExts 文件后缀
	 * @return  查询文件名所在目录下的全部文件列表
	 * @throws HttpRuntimeException
	 */
	List<EnterpriseSpaceFileModel> getFileListByName(String projectId, String parentFolderId,String fileName, List<String> fileExts) throws HttpRuntimeException;

	/**
	 * @description: 根据名称查询文件
	 *
	 * @param projectId 项目id
	 * @param parentFolderId 父目录id
	 * @param fileName 查询文件名称
	 * @return
	 * @throws HttpRuntimeException
	 */
	EnterpriseSpaceFileModel findFileByName(String projectId, String parentFolderId,String fileName) throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param file
	 * @throws HttpRuntimeException
	 */
	void uploadFile(String projectId, String parentFolderId, File file) throws HttpRuntimeException;

	/**
	 * Addresses the upload target by lastFolderId and a filePath instead of a parent folder id.
	 * The implementation posts it to a separate endpoint from uploadFile.
	 */
	void uploadFileByPath(String projectId,String lastFolderId ,String filePath, File file) throws HttpRuntimeException;


	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param fileName
	 * @throws HttpRuntimeException
	 */
	void beforeUploadFile(String projectId, String parentFolderId, String fileName) throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param fileId
	 * @param desFile
	 * @throws HttpRuntimeException
	 */
	void downloadFile(String projectId, String parentFolderId, String fileId, File desFile)
			throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param folderName
	 * @throws HttpRuntimeException
	 */
	void newFolder(String projectId, String parentFolderId, String folderName)
			throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param folderId
	 * @param folderName
	 * @throws HttpRuntimeException
	 */
	void renameFolder(String projectId, String parentFolderId, String folderId, String folderName)
			throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param deleteFileId
	 * @throws HttpRuntimeException
	 */
	void deleteFile(String projectId, String parentFolderId, String deleteFileId)
			throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param deleteFolderId
	 * @throws HttpRuntimeException
	 */
	void deleteFolder(String projectId, String parentFolderId, String deleteFolderId)
			throws HttpRuntimeException;

	/**
	 * @description:
	 *
	 * @param projectId
	 * @param folderId
	 * @return
	 */
	List<String> getUserFolderAuthority(String projectId, String folderId) throws HttpRuntimeException;

}
