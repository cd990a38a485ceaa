/*
 * Sends the plugin's HTTP requests to the server root path taken from OrbPropertyUtil and checks
 * the answers. Every request carries the login token as its Authorization header and uses a 10
 * second socket timeout plus a configurable connect timeout. Form or multipart posts and
 * query-string gets create a fresh client per call; clientExecute runs the request, requires a
 * non-empty 200 response, and rejects JSON bodies whose "code" is 1000 or more. The file-download
 * variant of get writes the body to disk before that code check. Failures surface as
 * HttpRuntimeException labelled with the tail of the request url.
 */
package com.drametia.workbench.enterprisespace.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.file.OrbPropertyUtil;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.orb.IOrbService;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.NumberUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class OrbServiceUtil {

	private static int SOCKET_TIME_OUT = 10000;// 客户端10秒没收到服务器数据，则超时
	/**
	 * The property is read as minutes: "0.5" gives 0.5*60*1000 = 30000 ms. A missing or
	 * non-numeric value gives 2000 ms. Used as the connect timeout of every request.
	 */
	public static int getLoginTimeOut() {
		String time = GlobalParams.getParams().getProperty("orbLoginTimeOut");
		if (NumberUtil.isDouble(time)) {
			return (int) (Double.valueOf(time) * 60 * 1000);
		} else {
			return 2000;
		}
	}

	/**
	 * 获取登陆Token
	 * 
	 * @return token
	 */
	public static String getToken() {
		// Without an IOrbService the token is "", so requests still go out with an empty
		// Authorization header.
		IOrbService orbService = ServiceFactory.createService(IOrbService.class);
		if (orbService == null) {
			return "";
		}
		return orbService.getToken();
	}

	public static String getPassword() {
		IOrbService orbService = ServiceFactory.createService(IOrbService.class);
		if (orbService == null) {
			return "";
		}
		return orbService.getUserPassword();
	}
	
	// 上传
	public static String upLoadpost(String url, List<NameValuePair> params) throws HttpRuntimeException {
		HttpEntity entity = getEntity(params);
		return upLoadpost(url, entity);
	}

	/**
	 * Sends the map as a multipart entity.
	 */
	public static String upLoadpost(String url, Map<String, Object> params) throws HttpRuntimeException {
		HttpEntity entity = RequestInvoker.getMultipartEntityByMap(params);
		return upLoadpost(url, entity);
	}

	/**
	 * Differs from post only in asking for text/plain via getUpLoadpostHttpPost.
	 */
	private static String upLoadpost(String url, HttpEntity entity) throws HttpRuntimeException {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = getUpLoadpostHttpPost(FileUtil.buildURL(OrbPropertyUtil.getWorkbenchInstance().getOrb_root_path(), url));
		httppost.setEntity(entity);
		return clientExecute(url, httpclient, httppost);
	}
	
	private static HttpPost getUpLoadpostHttpPost(String url) {
		HttpPost httppost = new HttpPost(url);
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(SOCKET_TIME_OUT)
				.setConnectTimeout(OrbServiceUtil.getLoginTimeOut()).build();// 设置请求和传输超时时间
		httppost.setConfig(requestConfig);
		httppost.setHeader("Accept", "text/plain");
		httppost.setHeader("Authorization", getToken());
		return httppost;
	}

	// 传参
	public static String post(String url, List<NameValuePair> params) throws HttpRuntimeException {
		HttpEntity entity = getEntity(params);
		return post(url, entity);
	}

	public static String post(String url, Map<String, Object> params) throws HttpRuntimeException {
		HttpEntity entity = RequestInvoker.getMultipartEntityByMap(params);
		return post(url, entity);
	}

	/**
	 * The relative url is joined to the server root path; the original relative url is kept for
	 * error labels.
	 */
	private static String post(String url, HttpEntity entity) throws HttpRuntimeException {
		// 创建客户端，相当于打开了浏览器
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = getHttpPost(FileUtil.buildURL(OrbPropertyUtil.getWorkbenchInstance().getOrb_root_path(), url));
		httppost.setEntity(entity);
		return clientExecute(url, httpclient, httppost);
	}

	private static HttpEntity getEntity(List<NameValuePair> params) {
		UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(params, Consts.UTF_8);
		reqEntity.setContentEncoding("UTF-8");
		return reqEntity;
	}

	private static HttpPost getHttpPost(String url) {
		HttpPost httppost = new HttpPost(url);
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(SOCKET_TIME_OUT)
				.setConnectTimeout(OrbServiceUtil.getLoginTimeOut()).build();
		httppost.setConfig(requestConfig);
		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Authorization", getToken());
		return httppost;
	}
	
	/**
	 * Parameters go into the query string. A malformed URI becomes an HttpRuntimeException, which
	 * the called helper throws itself.
	 */
	public static String get(String url, List<NameValuePair> params) throws HttpRuntimeException {
		HttpGet httpGet = null;
		try {
			httpGet = getHttpGet(FileUtil.buildURL(OrbPropertyUtil.getWorkbenchInstance().getOrb_root_path(), url), params);
		} catch (URISyntaxException e) {
			throw createHttpRuntimeException(url, "创建HttpGet异常", e.getMessage());
		}
		httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Authorization", getToken());
		return clientExecute(url, HttpClients.createDefault(), httpGet);
	}

	/**
	 * Saves the response body to desFile and then checks it as JSON. If the body does not parse,
	 * the method returns quietly with the file kept. If it parses with a code of 1000 or more, it
	 * throws even though desFile has already been written.
	 */
	public static void get(String url, List<NameValuePair> params, File desFile) {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpGet httpGet = null;
		// 创建httpget实例，url拼接uri
		try {
			httpGet = getHttpGet(FileUtil.buildURL(OrbPropertyUtil.getWorkbenchInstance().getOrb_root_path(), url), params);
		} catch (URISyntaxException e) {
			throw createHttpRuntimeException(url, "创建HttpGet异常", e.getMessage());
		}
		// 执行get方法获得返回结果
		httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Authorization", getToken());
		try {
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream is = entity == null ? null : entity.getContent();
			if (is == null) {
				throw createHttpRuntimeException(url, "服务器返回空内容", "服务器返回空内容");
			}
			
			StatusLine statusLine = response.getStatusLine();
			// Every non-200 status throws with the same fixed source label, whatever the url.
			if (statusLine.getStatusCode() != 200) {
				throw new HttpRuntimeException("EnterpriseSpaceService.searchProject", "服务器返回信息错误", "服务器返回信息错误");
			}
			if (statusLine != null && statusLine.getStatusCode() >= 1000) {
				throw createHttpRuntimeException(url, convertStreamToString(is), statusLine.getStatusCode());
			}
			// Reads the entity content a second time to copy it; the stream fetched above was used
			// only for the null check.
			FileUtils.copyInputStreamToFile(entity.getContent(), desFile);

			JSONObject json = null;
			try {
				String strResult = FileUtils.readFileToString(desFile);
				json = JSONObject.parseObject(strResult);
			} catch (JSONException e1) {
				return;
			}
			// A body that parses to null keeps the default "0", which passes the check below.
			String code = "0";
			if (json != null) {
				code = json.getString("code");
			}
			if (NumberUtil.isDouble(code) && Double.valueOf(code) >= 1000) {
				throw createHttpRuntimeException(url, json.getString("description"), code);
			}
		} catch (ClientProtocolException e) {
			throw new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), "连接服务器失败", e.getMessage());
		} catch (IOException e) {
			throw new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), "IO异常", e.getMessage());
		} finally {
			closeClient(httpclient);
		}
		return;
	}

	/**
	 * Runs the request, closes the client in finally, and returns the raw body text. Example: a
	 * 200 response with {"code":"1001","description":"x"} throws with description x. Code "0" or a
	 * non-numeric code returns the body.
	 */
	private static String clientExecute(String url, CloseableHttpClient httpclient, HttpRequestBase httpUriRequest) {
		String result = null;
		try {
			HttpResponse response = httpclient.execute(httpUriRequest);
			HttpEntity entity = response.getEntity();
			InputStream is = entity == null ? null : entity.getContent();
			if (is == null) {
				throw createHttpRuntimeException(url, "服务器返回空内容", "服务器返回空内容");
			}
			// 获取文件状态码
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != 200) {
				throw new HttpRuntimeException("EnterpriseSpaceService.searchProject", "服务器返回信息错误", "服务器返回信息错误");
			}
			if (statusLine != null && statusLine.getStatusCode() >= 1000) {
				throw createHttpRuntimeException(url, convertStreamToString(is), statusLine.getStatusCode());
			}
			result = convertStreamToString(is);
			JSONObject json = JSONObject.parseObject(result);
			String code = json.getString("code");
			if (NumberUtil.isDouble(code) && Double.valueOf(code) >= 1000) {
				throw createHttpRuntimeException(url, json.getString("description"), code);
			}
		} catch (ClientProtocolException e) {
			throw new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), "连接服务器失败", e.getMessage());
		} catch (IOException e) {
			throw new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), "IO异常", e.getMessage());
		} finally {
			closeClient(httpclient);
		}
		return result;
	}

	/**
	 * Takes the message from the body's "description" field, or a fixed message when the body is
	 * not JSON. The method throws the exception it builds, so it never returns.
	 */
	private static HttpRuntimeException createHttpRuntimeException(String url, String inputStreamData, int statusCode) {
		String description = null;
		try {
			JSONObject json = JSONObject.parseObject(inputStreamData);
			description = json.getString("description");
		} catch (Exception e) {
			description = "服务器返回信息错误";
		}
		// The source label is the url tail from its last slash, e.g. "space/file/list" gives
		// "/file/list".
		HttpRuntimeException e = new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), description,
				"服务器返回信息错误");
		throw e;
	}

	/**
	 * Throws rather than returns, so a caller's "throw createHttpRuntimeException(...)" leaves the
	 * method through this call.
	 */
	public static HttpRuntimeException createHttpRuntimeException(String url, String description, String message) {
		HttpRuntimeException e = new HttpRuntimeException(url.substring(url.lastIndexOf("/"), url.length()), description,
				message);
		throw e;
	}

	// 读取inputStream数据
	private static String convertStreamToString(InputStream is) {
		try {
			return IOUtil.readStreamAsString(is, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	// 关闭httpclient
	private static void closeClient(CloseableHttpClient httpclient) {
		try {
			if (httpclient != null) {
				httpclient.close();
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Builds the query string from params and applies the same timeouts as the posts; headers are
	 * left to the caller.
	 */
	private static HttpGet getHttpGet(String url, List<NameValuePair> params) throws URISyntaxException {
		URIBuilder builder = new URIBuilder(url);
		builder.setParameters(params);
		HttpGet httpGet = new HttpGet(builder.build());
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(SOCKET_TIME_OUT)
				.setConnectTimeout(OrbServiceUtil.getLoginTimeOut()).build();
		httpGet.setConfig(requestConfig);
		return httpGet;
	}
	
}
