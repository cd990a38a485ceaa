/* Replacement for com.drametia.hycloud (outside library, not served): only the members this project calls. */
package com.drametia.hycloud.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.model.HyCloudFileModel;

/**
 * Client of the cloud drive over HTTP: base URL, user and token come from setConfig. Ids are the drive's; a null
 * folder id is the top ("全部文件"). A cloud folder is given as a "/"-joined name chain that may start with the top's
 * name ("全部文件/A/B"). Every failure of the drive is a HyCloudRuntimeException.
 */
public class HyCloudUtil {

	private static final int TIMEOUT = 10000;

	private static volatile String baseUrl;
	private static volatile String userId;
	private static volatile String token;

	/** The third argument is not used (its only caller passes null). */
	public static void setConfig(String url, String userId, String unused, String token) {
		HyCloudUtil.baseUrl = url == null || url.isEmpty() || url.endsWith("/") ? url : url + "/";
		HyCloudUtil.userId = userId;
		HyCloudUtil.token = token;
	}

	public static List<HyCloudFileModel> listFile(Long parentId) {
		return toModels((JSONArray) call(get("api/list", "parentId", parentId)));
	}

	public static HyCloudFileModel findResourceByID(long id, boolean isFolder) {
		HyCloudFileModel model = toModel((JSONObject) call(get("api/get", "id", id)));
		return model != null && model.getIsFolder() == isFolder ? model : null;
	}

	/** The item of that exact name directly in the folder, or null. */
	public static HyCloudFileModel findResourceByName(Long parentId, String name) {
		return toModel((JSONObject) call(get("api/find", "parentId", parentId, "name", name)));
	}

	/** Items anywhere below the folder whose name contains the text (ignoring case), each with its parent folders. */
	public static List<HyCloudFileModel> findResourcesByName(Long parentId, String name) {
		JSONObject page = (JSONObject) call(get("api/search", "parentId", parentId, "name", name));
		return toModels(page.getJSONArray("items"));
	}

	public static HyCloudFileModel createFolder(Long parentId, String name) {
		return toModel((JSONObject) call(post("api/createFolder", "parentId", parentId, "name", name)));
	}

	/** A file keeps its extension when the new name has none. */
	public static boolean updateResourceName(Long id, Boolean isFolder, String name) {
		return Boolean.TRUE.equals(call(post("api/rename", "id", id, "name", name)));
	}

	/** Moves the item to the drive's recycle bin. */
	public static boolean delete(Long id, Boolean isFolder) {
		return Boolean.TRUE.equals(call(post("api/delete", "id", id)));
	}

	/** Stores the local file in the cloud folder (missing folders are made, a same-named file is replaced); null if the local file is missing. */
	public static HyCloudFileModel uploadFile(String localPath, String cloudFolder) {
		File file = localPath == null ? null : new File(localPath);
		if (file == null || !file.isFile()) {
			return null;
		}
		HttpPost post = prepare(new HttpPost(url("api/upload")));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
				.setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		builder.addTextBody("userId", str(userId), text);
		builder.addTextBody("folder", str(cloudFolder), text);
		builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		post.setEntity(builder.build());
		return toModel((JSONObject) call(post));
	}

	/** Writes the file's content to destPath; false if it cannot be written there. */
	public static boolean downloadFile(HyCloudFileModel model, String destPath) {
		HttpGet request = get("api/download", "id", model.getId());
		File dest = new File(destPath);
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(request)) {
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200) {
				check(response.getStatusLine().getStatusCode(), entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8));
			}
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(dest)) {
				in.transferTo(out);
			}
			return true;
		} catch (IOException e) {
			dest.delete();
			if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
				throw failure("连接示例云失败");
			}
			return false;
		}
	}

	public static boolean fileExists(String fileName, String cloudFolder) {
		return Boolean.TRUE.equals(call(get("api/exists", "folder", cloudFolder, "name", fileName)));
	}

	/** Project files of the whole drive; page counts from 1, the result's page from 0. */
	public static Pageable<HyCloudFileModel> listAllJJFiles(int page, int size) {
		return searchJJFiles("", page, size);
	}

	public static Pageable<HyCloudFileModel> searchJJFiles(String key, int page, int size) {
		JSONObject result = (JSONObject) call(get("api/search", "name", key, "ext", FileExtension.FILE_EXTENSION, "page", page - 1,
				"size", size));
		int total = result.getIntValue("total");
		int pages = size <= 0 ? 1 : (total + size - 1) / size;
		return new Pageable<HyCloudFileModel>(toModels(result.getJSONArray("items")), page - 1, pages);
	}

	private static String url(String method) {
		if (baseUrl == null || baseUrl.isEmpty()) {
			throw failure("示例云地址未配置");
		}
		return baseUrl + method;
	}

	private static HttpGet get(String method, Object... params) {
		try {
			URIBuilder builder = new URIBuilder(url(method));
			builder.addParameter("userId", str(userId));
			for (int i = 0; i < params.length; i += 2) {
				if (params[i + 1] != null) {
					builder.addParameter((String) params[i], params[i + 1].toString());
				}
			}
			return prepare(new HttpGet(builder.build()));
		} catch (URISyntaxException e) {
			throw failure("示例云地址错误");
		}
	}

	private static HttpPost post(String method, Object... params) {
		HttpPost post = prepare(new HttpPost(url(method)));
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("userId", str(userId)));
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				pairs.add(new BasicNameValuePair((String) params[i], params[i + 1].toString()));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return post;
	}

	private static <T extends HttpRequestBase> T prepare(T request) {
		request.setHeader("Authorization", str(token));
		request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT * 6).build());
		return request;
	}

	/** Sends the request and returns the "data" of the answer {"code":0,"data":...}. */
	private static Object call(HttpRequestBase request) {
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse response = client.execute(request)) {
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
			return check(response.getStatusLine().getStatusCode(), body).get("data");
		} catch (IOException e) {
			throw failure("连接示例云失败");
		}
	}

	private static JSONObject check(int status, String body) {
		JSONObject answer;
		try {
			answer = JSON.parseObject(body);
		} catch (RuntimeException e) {
			answer = null;
		}
		if (answer == null) {
			throw failure("示例云返回错误(" + status + ")");
		}
		if (status != 200 || answer.getIntValue("code") != 0) {
			String description = answer.getString("description");
			throw failure(description == null || description.isEmpty() ? "示例云返回错误(" + status + ")" : description);
		}
		return answer;
	}

	private static HyCloudRuntimeException failure(String description) {
		return new HyCloudRuntimeException("示例云：" + description, description);
	}

	private static List<HyCloudFileModel> toModels(JSONArray array) {
		List<HyCloudFileModel> models = new ArrayList<HyCloudFileModel>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				models.add(toModel(array.getJSONObject(i)));
			}
		}
		return models;
	}

	private static HyCloudFileModel toModel(JSONObject json) {
		if (json == null) {
			return null;
		}
		HyCloudFileModel model = new HyCloudFileModel();
		model.setId(json.getLong("id"));
		model.setName(json.getString("name"));
		model.setIsFolder(json.getBooleanValue("isFolder"));
		model.setPath(json.getString("path"));
		model.setSize(json.getLongValue("size"));
		model.setModifyDate(json.getLongValue("modifyDate"));
		model.setParent(toModel(json.getJSONObject("parent")));
		return model;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}
