/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.http;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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

/**
 * One HTTP call on Apache httpclient: parameters go into the query of a GET or the UTF-8 form body of a POST; the
 * answer is the body text of a 200 response. Anything else throws HttpRuntimeException.
 */
public class RequestInvoker {

	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 60000;

	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

	/** Connection timeout in milliseconds. */
	public RequestInvoker timeOut(int millis) {
		this.connectTimeout = millis;
		return this;
	}

	/** A request parameter; the value is sent as its text (a fastjson array or object as JSON). */
	public RequestInvoker setParameter(String name, Object value) {
		parameters.put(name, value);
		return this;
	}

	public String get(String url) {
		HttpGet request;
		try {
			URIBuilder builder = new URIBuilder(url);
			for (NameValuePair pair : toPairs()) {
				builder.addParameter(pair.getName(), pair.getValue());
			}
			request = new HttpGet(builder.build());
		} catch (URISyntaxException | IllegalArgumentException | NullPointerException e) {
			throw new HttpRuntimeException(url, "请求地址错误", "请求地址错误：" + url);
		}
		return execute(url, request);
	}

	public String post(String url) {
		HttpPost request;
		try {
			request = new HttpPost(url);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new HttpRuntimeException(url, "请求地址错误", "请求地址错误：" + url);
		}
		request.setEntity(new UrlEncodedFormEntity(toPairs(), StandardCharsets.UTF_8));
		return execute(url, request);
	}

	/** A multipart body: File values as file parts (UTF-8 names), everything else as UTF-8 text (null as ""). */
	public static HttpEntity getMultipartEntityByMap(Map<String, Object> params) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.RFC6532);
		builder.setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object value = e.getValue();
				if (value instanceof File) {
					File file = (File) value;
					builder.addBinaryBody(e.getKey(), file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
				} else {
					builder.addTextBody(e.getKey(), value == null ? "" : value.toString(), text);
				}
			}
		}
		return builder.build();
	}

	private List<NameValuePair> toPairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> e : parameters.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue().toString()));
		}
		return pairs;
	}

	private String execute(String url, HttpRequestBase request) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectTimeout).setSocketTimeout(READ_TIMEOUT).build();
		request.setConfig(config);
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(request)) {
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
			if (status != HttpStatus.SC_OK) {
				throw new HttpRuntimeException(url, "服务器返回错误(" + status + ")", "服务器返回错误(" + status + ")：" + body);
			}
			return body;
		} catch (IOException e) {
			throw new HttpRuntimeException(url, "连接服务器失败", "连接服务器失败：" + e.getMessage());
		}
	}
}
