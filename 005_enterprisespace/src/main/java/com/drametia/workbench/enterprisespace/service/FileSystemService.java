/*
 * Wraps the workspace server's file endpoints. Each method builds request parameters and calls
 * OrbServiceUtil get, post or upLoadpost on SERVICE plus an endpoint path. Query methods then
 * parse the "data" field of the JSON reply into EnterpriseSpaceFileModel objects or strings. Most
 * calls pass parameters as NameValuePair lists, while upload checks and uploads use an ordered map
 * so a File can sit beside text fields. Download is a two-step exchange: getDownloadId fetches an
 * id that downloadFile then sends to the download endpoint.
 */
package com.drametia.workbench.enterprisespace.service;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.constants.file.OrbPropertyUtil;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description: 企业服务器文件管理
 */
public class FileSystemService implements IFileSystemService {

	/**
	 * Workspace server base URL, read once when the class loads; each endpoint constant below is
	 * appended to it.
	 */
	private static final String SERVICE = OrbPropertyUtil.getWorkbenchInstance().getWorkspace_path();
	private static final String GET_FOLDER_AND_FILE_LIST_METHOD = "/getFolderAndFileListByExt"; // 获取目录和文件列表
	private static final String GET_FILE_LIST_BY_NAME = "/getFileListByNameAndExt"; // 根据名称获取文件列表
	private static final String UPLOAD_FILE_METHOD = "/uploadFile"; // 文件上传
	private static final String BEFORE_UPLOAD_FILE_METHOD = "/beforeUploadFile";// 文件上传之前判断是否可上传

	private static final String UPLOAD_FILE_BY_PATH_METHOD = "/uploadFileWithFilePath"; // 文件上传

	private static final String GET_DOWNLOAD_ID_METHOD = "/getDownloadId"; // 获取下载ID
	private static final String DOWNLOAD_FILE_METHOD = "/downloadFile"; // 文件下载
	private static final String NEW_FOLDER_METHOD = "/newFolder"; // 创建文件夹
	private static final String RENAME_FOLDER_METHOD = "/folderRename"; // 重命名文件夹
	private static final String DELETE_FILE_METHOD = "/deleteFile"; // 删除文件
	private static final String DELETE_FOLDER_METHOD = "/deleteFolder"; // 删除文件夹
	private static final String FIND_FILE_BY_NAME = "/findFileByName"; // 通过文件名称,获取文件信息
	private static final String GET_USER_FOLDER_AUTHORITY = "/getUserFolderAuthority"; // 获取当前用户对文件夹的权限

	/**
	 * @description: 获取文件夹和文件列表
	 *
	 * @param projectId 项目ID
	 * @param parentFolderId 上一级文件夹ID
	 * @param fileExts 后缀数组
	 * @return
	 * @throws HttpRuntimeException
	 */
	@Override
	public List<EnterpriseSpaceFileModel> getFolderAndFileList(String projectId, String parentFolderId,
			List<String> fileExts) throws HttpRuntimeException {

		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		// Each extension is sent as its own "fileExts" parameter, e.g. ["txt","doc"] gives
		// fileExts=txt and fileExts=doc. A null or empty list sends none.
		if (!CollectionUtil.isEmpty(fileExts)) {
			for (String fileExt : fileExts) {
				parameters.add(new BasicNameValuePair("fileExts", fileExt));
			}
		}
		// Listing uses GET, while the mutating endpoints below use POST.
		String result = OrbServiceUtil.get(SERVICE + GET_FOLDER_AND_FILE_LIST_METHOD, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			String data = json.getString("data");
			// A reply without data gives null rather than an empty list, so callers must check for
			// null.
			if(data == null){
				return null;
			}
			return JSONObject.parseArray(data, EnterpriseSpaceFileModel.class);
		} catch (HttpRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpRuntimeException("FileSystemService.getFolderAndFileList", "服务器返回信息错误", e.getMessage());
		}
	}
	@Override
	public List<EnterpriseSpaceFileModel> getFileListByName(String projectId, String parentFolderId,String fileName,
													   List<String> fileExts) throws HttpRuntimeException {

		// Same request as getFolderAndFileList plus a fileName filter, sent to the name-search
		// endpoint.
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("fileName", fileName));

		if (!CollectionUtil.isEmpty(fileExts)) {
			for (String fileExt : fileExts) {
				parameters.add(new BasicNameValuePair("fileExts", fileExt));
			}
		}
		String result = OrbServiceUtil.get(SERVICE + GET_FILE_LIST_BY_NAME, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			return JSONObject.parseArray(json.getString("data"), EnterpriseSpaceFileModel.class);
		} catch (HttpRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpRuntimeException("FileSystemService.getFileListByName", "服务器返回信息错误", e.getMessage());
		}
	}
	@Override
	public EnterpriseSpaceFileModel findFileByName(String projectId, String parentFolderId,String fileName)
			throws HttpRuntimeException {

		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("fileName", fileName));

		String result = OrbServiceUtil.get(SERVICE + FIND_FILE_BY_NAME, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			// Here the data field holds a single object rather than an array.
			return  (EnterpriseSpaceFileModel) JSONObject.parseObject(json.getString("data"), EnterpriseSpaceFileModel.class);
		} catch (HttpRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpRuntimeException("FileSystemService.findFileByName", "服务器返回信息错误", e.getMessage());
		}
	}

	/**
	 * @description: 文件上传之前判断是否可上传
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param fileName
	 * @throws HttpRuntimeException
	 */
	@Override
	public void beforeUploadFile(String projectId, String parentFolderId, String fileName) throws HttpRuntimeException {
		// LinkedHashMap keeps the parameters in insertion order when iterated; the single file
		// name goes under the key "fileNames".
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("projectId", projectId);
		parameters.put("parentFolderId", parentFolderId);
		parameters.put("fileNames", fileName);

		// The reply is not read, so this method reports nothing back beyond what
		// OrbServiceUtil.post throws.
		OrbServiceUtil.post(SERVICE + BEFORE_UPLOAD_FILE_METHOD, parameters);
	}
	/**
	 * @description: 文件上传
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param file
	 * @throws HttpRuntimeException
	 */
	@Override
	public void uploadFile(String projectId, String parentFolderId, File file) throws HttpRuntimeException {
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("projectId", projectId);
		parameters.put("parentFolderId", parentFolderId);
		// The File object itself is placed in the map and handed to upLoadpost along with the two
		// ids.
		parameters.put("file", file);

		OrbServiceUtil.upLoadpost(SERVICE + UPLOAD_FILE_METHOD, parameters);
	}

	@Override
	public void uploadFileByPath(String projectId, String lastFolderId, String filePath, File file)
			throws HttpRuntimeException {
		// Unlike uploadFile, the target is given as the last existing folder id plus a filePath
		// string, not as a parent folder id.
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("projectId", projectId);
		parameters.put("lastFolderId", lastFolderId);
		parameters.put("filePath", filePath);
		parameters.put("file", file);

		OrbServiceUtil.upLoadpost(SERVICE + UPLOAD_FILE_BY_PATH_METHOD, parameters);
	}
	/**
	 * @description: 文件下载
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param fileId
	 * @param desFile
	 * @throws HttpRuntimeException
	 */
	@Override
	public void downloadFile(String projectId, String parentFolderId, String fileId, File desFile)
			throws HttpRuntimeException {
		// The first step must finish before the download request, because the download endpoint
		// takes only this id. If the reply had no data, the id is null and is still sent.
		String downloadId = getDownloadId(projectId, parentFolderId, fileId);

		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("downloadId", downloadId));
		try {
			// This three-argument get takes desFile as the destination of the response body.
			OrbServiceUtil.get(SERVICE + DOWNLOAD_FILE_METHOD, parameters, desFile);
		} catch (HttpRuntimeException e) {
			// A failed transfer may leave a partial file, so it is removed before rethrowing. Only
			// HttpRuntimeException triggers this cleanup.
			if (desFile.exists()) {
				desFile.delete();
			}
			throw e;
		}
	}

	/**
	 * @description: 获取下载id
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param fileId
	 * @return
	 */
	private static String getDownloadId(String projectId, String parentFolderId, String fileId) {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		// The parameter name is plural but carries the single id passed in.
		parameters.add(new BasicNameValuePair("fileIds", fileId));
		// Unlike the listing calls, this request is a POST.
		String result = OrbServiceUtil.post(SERVICE + GET_DOWNLOAD_ID_METHOD, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			String data = json.getString("data");
			if(data == null){
				return null;
			}
			return data;
		} catch (HttpRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpRuntimeException("FileSystemService.getDownloadId", "服务器返回信息错误", e.getMessage());
		}
	}

	/**
	 * @description: 新建文件夹
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param folderName
	 * @throws HttpRuntimeException
	 */
	@Override
	public void newFolder(String projectId, String parentFolderId, String folderName) throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("folderName", folderName));

		OrbServiceUtil.post(SERVICE + NEW_FOLDER_METHOD, parameters);
	}

	/**
	 * @description: 重命名文件夹
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param folderId
	 * @param folderName
	 * @throws HttpRuntimeException
	 */
	@Override
	public void renameFolder(String projectId, String parentFolderId, String folderId, String folderName)
			throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("folderId", folderId));
		parameters.add(new BasicNameValuePair("folderName", folderName));

		OrbServiceUtil.post(SERVICE + RENAME_FOLDER_METHOD, parameters);
	}

	/**
	 * @description: 删除文件
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param deleteFileId
	 * @throws HttpRuntimeException
	 */
	@Override
	public void deleteFile(String projectId, String parentFolderId, String deleteFileId) throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("deleteFileId", deleteFileId));

		OrbServiceUtil.post(SERVICE + DELETE_FILE_METHOD, parameters);
	}

	/**
	 * @description: 删除文件夹
	 *
	 * @param projectId
	 * @param parentFolderId
	 * @param deleteFolderId
	 * @throws HttpRuntimeException
	 */
	@Override
	public void deleteFolder(String projectId, String parentFolderId, String deleteFolderId)
			throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("parentFolderId", parentFolderId));
		parameters.add(new BasicNameValuePair("deleteFolderId", deleteFolderId));
		// Deleting a folder also sends the password from OrbServiceUtil.getPassword(), which
		// deleteFile does not.
		parameters.add(new BasicNameValuePair("password", OrbServiceUtil.getPassword()));

		OrbServiceUtil.post(SERVICE + DELETE_FOLDER_METHOD, parameters);
	}

	/**
	 * 获取用户文件夹权限
	 * @param projectId
	 * @param folderId
	 * @return List<String>  list数组结构，解析失败时返回null
	 */
	@Override
	public List<String> getUserFolderAuthority(String projectId, String folderId) throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectId", projectId));
		parameters.add(new BasicNameValuePair("folderId", folderId));

		// Failures from the POST itself are not caught here and reach the caller.
		String result = OrbServiceUtil.post(SERVICE + GET_USER_FOLDER_AUTHORITY, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			String data =json.getString("data");
			if(data == null){
				return null;
			}
			return JSONObject.parseArray(data,String.class);
		} catch (JSONException e) {
			return null;
		}
	}
}
