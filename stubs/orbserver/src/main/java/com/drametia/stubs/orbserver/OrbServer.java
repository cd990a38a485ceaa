/* Stand-in for the enterprise space (orb) server: a plain program on 127.0.0.1 serving projects kept in a folder. */
package com.drametia.stubs.orbserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the project service (searchProject) under /orb/project/ and the workspace services under /orb/workspace/ the way
 * the enterprise space part calls them: HTTP 200 with JSON {code, description, data}, code 200 for success and 1001 and
 * above for a refusal (downloadFile answers the file's bytes). / is the web page the account panel links to.
 * <p>
 * The data folder holds projects/&lt;project&gt;/&lt;folders&gt;/&lt;files&gt; (each directory below projects/ is a
 * project), users.properties (&lt;user&gt;.password, &lt;user&gt;.token: a request's Authorization header must be a
 * token), authority.properties (&lt;project&gt; or * = comma-separated rights granted: edit, download; a project with
 * none answers data null) and ids.properties, where the server keeps the ids it gives entries (a project's id stands for
 * its top level wherever a folder id is asked). Entries: businessUrlPath is the folder chain below the project ("A/B" for
 * folder B in A, and for a file in B; "" for a file at the top level); for files updateTime is the moment of the last
 * upload in milliseconds, modifyDate the same moment as "yyyy-MM-dd HH:mm:ss".
 * <p>
 * Usage: java -jar orbserver-standin.jar &lt;data folder&gt; [port, default 18093]
 */
public class OrbServer {

	public static final int DEFAULT_PORT = 18093;

	public static final String EDIT = "edit";
	public static final String DOWNLOAD = "download";

	private static final int OK = 200;
	private static final int NOT_FOUND = 1001;
	private static final int NOT_SIGNED_IN = 1002;
	private static final int NO_RIGHT = 1003;
	private static final int EXISTS = 1004;
	private static final int WRONG_PASSWORD = 1005;
	private static final int BAD_NAME = 1006;

	private final File dataDir;
	private final File projectsDir;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** id -> path below projects/ ("项目/文件夹/文件"), and back. */
	private final Map<String, String> paths = new HashMap<>();
	private final Map<String, String> ids = new HashMap<>();
	private int nextId = 1000;
	private final Map<String, String> downloads = new HashMap<>();

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java -jar orbserver-standin.jar <data folder> [port]");
			System.exit(2);
		}
		OrbServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
		System.out.println("orb stand-in server on http://127.0.0.1:" + server.getPort() + "/orb/ serving " + server.dataDir);
	}

	/** Port 0 takes a free one (see getPort). */
	public static OrbServer start(File dataDir, int port) throws IOException {
		return new OrbServer(dataDir, port);
	}

	private OrbServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir.getAbsoluteFile();
		this.projectsDir = new File(this.dataDir, "projects");
		projectsDir.mkdirs();
		loadIds();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/orb/", this::handle);
		http.createContext("/", this::handleWebPage);
		http.setExecutor(executor);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** A refusal: answered as {code, description}. */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	/** The fields of a request: query, form or multipart text parts; uploaded files apart. */
	private static class Request {
		final Map<String, List<String>> fields = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String name) {
			List<String> values = fields.get(name);
			return values == null || values.isEmpty() ? "" : values.get(0).trim();
		}

		List<String> all(String name) {
			List<String> values = fields.get(name);
			return values == null ? Collections.<String>emptyList() : values;
		}

		void add(String name, String value) {
			fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().replaceAll("^/orb/+", "");
		Object data = null;
		int code = OK;
		String description = "成功";
		try {
			Request request = parse(exchange);
			synchronized (this) {
				String user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
				if (method.equals("workspace/downloadFile")) {
					File file = downloadFile(request.get("downloadId"));
					exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file.toPath(), out);
					}
					log(exchange, method, OK);
					return;
				}
				data = answer(method, request, user);
			}
		} catch (Refusal e) {
			code = e.code;
			description = e.getMessage();
		} catch (RuntimeException e) {
			code = NOT_FOUND;
			description = "服务器处理出错：" + e;
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("code", code);
		body.put("description", description);
		body.put("data", data);
		byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		log(exchange, method, code);
	}

	private static void log(HttpExchange exchange, String method, int code) {
		System.out.println("[orb] " + exchange.getRequestMethod() + " " + method + " -> " + code);
	}

	private Object answer(String method, Request r, String user) throws Refusal, IOException {
		switch (method) {
		case "project/searchProject":
			return searchProject(r.get("projectName"));
		case "workspace/getFolderAndFileListByExt":
			return list(container(r.get("projectId"), r.get("parentFolderId")), r.all("fileExts"));
		case "workspace/getFileListByNameAndExt":
			return search(container(r.get("projectId"), r.get("parentFolderId")), r.get("fileName"), r.all("fileExts"));
		case "workspace/findFileByName": {
			File file = new File(container(r.get("projectId"), r.get("parentFolderId")), r.get("fileName"));
			return file.exists() && !r.get("fileName").isEmpty() ? model(file) : null;
		}
		case "workspace/getUserFolderAuthority": {
			container(r.get("projectId"), r.get("folderId"));
			List<String> rights = rights(r.get("projectId"));
			return rights.isEmpty() ? null : rights;
		}
		case "workspace/beforeUploadFile":
			need(r.get("projectId"), EDIT);
			container(r.get("projectId"), r.get("parentFolderId"));
			checkName(r.get("fileNames"));
			return null;
		case "workspace/uploadFile":
			need(r.get("projectId"), EDIT);
			return store(container(r.get("projectId"), r.get("parentFolderId")), r);
		case "workspace/uploadFileWithFilePath": {
			need(r.get("projectId"), EDIT);
			File dir = container(r.get("projectId"), r.get("lastFolderId"));
			for (String name : r.get("filePath").split("/")) {
				if (!name.trim().isEmpty()) {
					checkName(name.trim());
					dir = new File(dir, name.trim());
					dir.mkdir();
					idOf(dir);
				}
			}
			return store(dir, r);
		}
		case "workspace/getDownloadId": {
			need(r.get("projectId"), DOWNLOAD);
			File file = child(container(r.get("projectId"), r.get("parentFolderId")), r.get("fileIds"), false);
			String downloadId = UUID.randomUUID().toString();
			downloads.put(downloadId, idOf(file));
			return downloadId;
		}
		case "workspace/newFolder": {
			need(r.get("projectId"), EDIT);
			String name = r.get("folderName");
			checkName(name);
			File dir = new File(container(r.get("projectId"), r.get("parentFolderId")), name);
			if (dir.exists()) {
				throw new Refusal(EXISTS, "已存在同名的文件夹：" + name);
			}
			dir.mkdir();
			return model(dir);
		}
		case "workspace/folderRename": {
			need(r.get("projectId"), EDIT);
			File dir = child(container(r.get("projectId"), r.get("parentFolderId")), r.get("folderId"), true);
			String name = r.get("folderName");
			checkName(name);
			File renamed = new File(dir.getParentFile(), name);
			if (renamed.exists()) {
				throw new Refusal(EXISTS, "已存在同名的文件夹：" + name);
			}
			String oldPath = pathOf(dir);
			if (!dir.renameTo(renamed)) {
				throw new Refusal(BAD_NAME, "无法重命名文件夹：" + dir.getName());
			}
			moveIds(oldPath, pathOf(renamed));
			return model(renamed);
		}
		case "workspace/deleteFile": {
			need(r.get("projectId"), EDIT);
			File file = child(container(r.get("projectId"), r.get("parentFolderId")), r.get("deleteFileId"), false);
			file.delete();
			forget(pathOf(file));
			return null;
		}
		case "workspace/deleteFolder": {
			need(r.get("projectId"), EDIT);
			File dir = child(container(r.get("projectId"), r.get("parentFolderId")), r.get("deleteFolderId"), true);
			if (!r.get("password").equals(users().getProperty(user + ".password", "").trim())) {
				throw new Refusal(WRONG_PASSWORD, "密码错误，不能删除文件夹");
			}
			String path = pathOf(dir);
			deleteTree(dir);
			forget(path);
			return null;
		}
		default:
			throw new Refusal(NOT_FOUND, "没有这个服务：" + method);
		}
	}

	// ---- users and rights

	/** The user whose token the request carries. */
	private String userOf(String token) throws Refusal {
		Properties users = users();
		for (String key : users.stringPropertyNames()) {
			if (key.endsWith(".token") && !users.getProperty(key).trim().isEmpty()
					&& users.getProperty(key).trim().equals(token == null ? "" : token.trim())) {
				return key.substring(0, key.length() - ".token".length());
			}
		}
		throw new Refusal(NOT_SIGNED_IN, "未登录或登录已失效，请重新登录");
	}

	private Properties users() {
		return properties("users.properties");
	}

	private List<String> rights(String projectId) throws Refusal {
		String project = new File(pathOf(project(projectId))).getName();
		Properties authority = properties("authority.properties");
		String granted = authority.getProperty(project, authority.getProperty("*", ""));
		List<String> rights = new ArrayList<>();
		for (String right : granted.split(",")) {
			if (!right.trim().isEmpty()) {
				rights.add(right.trim());
			}
		}
		return rights;
	}

	private void need(String projectId, String right) throws Refusal {
		if (!rights(projectId).contains(right)) {
			throw new Refusal(NO_RIGHT, EDIT.equals(right) ? "没有编辑权限" : "没有下载权限");
		}
	}

	private Properties properties(String name) {
		Properties p = new Properties();
		File file = new File(dataDir, name);
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (IOException e) {
				System.err.println("[orb] " + file + ": " + e);
			}
		}
		return p;
	}

	// ---- entries

	private List<Map<String, Object>> searchProject(String projectName) {
		List<Map<String, Object>> projects = new ArrayList<>();
		for (File dir : children(projectsDir)) {
			if (dir.isDirectory() && dir.getName().toLowerCase(Locale.ROOT).contains(projectName.toLowerCase(Locale.ROOT))) {
				Map<String, Object> project = new LinkedHashMap<>();
				project.put("id", idOf(dir));
				project.put("name", dir.getName());
				projects.add(project);
			}
		}
		return projects;
	}

	private File project(String projectId) throws Refusal {
		String path = paths.get(projectId);
		File dir = path == null || path.contains("/") ? null : new File(projectsDir, path);
		if (dir == null || !dir.isDirectory()) {
			throw new Refusal(NOT_FOUND, "项目不存在");
		}
		return dir;
	}

	/** The project's top level (folderId = the project's id) or a folder of the project. */
	private File container(String projectId, String folderId) throws Refusal {
		File project = project(projectId);
		if (folderId.equals(projectId)) {
			return project;
		}
		String path = paths.get(folderId);
		File dir = path == null || !path.startsWith(pathOf(project) + "/") ? null : new File(projectsDir, path);
		if (dir == null || !dir.isDirectory()) {
			throw new Refusal(NOT_FOUND, "文件夹不存在");
		}
		return dir;
	}

	/** The entry with this id directly in dir. */
	private File child(File dir, String id, boolean folder) throws Refusal {
		String path = paths.get(id);
		File file = path == null ? null : new File(projectsDir, path);
		if (file == null || !dir.equals(file.getParentFile()) || (folder ? !file.isDirectory() : !file.isFile())) {
			throw new Refusal(NOT_FOUND, folder ? "文件夹不存在" : "文件不存在");
		}
		return file;
	}

	private List<Map<String, Object>> list(File dir, List<String> exts) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (File file : children(dir)) {
			if (file.isDirectory() || matches(file, exts)) {
				result.add(model(file));
			}
		}
		return result;
	}

	private List<Map<String, Object>> search(File dir, String name, List<String> exts) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (File file : children(dir)) {
			if (file.isDirectory()) {
				result.addAll(search(file, name, exts));
			} else if (matches(file, exts) && file.getName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
				result.add(model(file));
			}
		}
		return result;
	}

	private static boolean matches(File file, List<String> exts) {
		if (exts.isEmpty()) {
			return true;
		}
		for (String ext : exts) {
			if (file.getName().toLowerCase(Locale.ROOT).endsWith(ext.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	/** Folders first, then files, each by name. */
	private static List<File> children(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return Collections.emptyList();
		}
		List<File> list = new ArrayList<>(Arrays.asList(files));
		list.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
		return list;
	}

	private Map<String, Object> model(File file) {
		String path = pathOf(file);
		Map<String, Object> model = new LinkedHashMap<>();
		model.put("id", idOf(file));
		model.put("name", file.getName());
		model.put("type", file.isDirectory() ? 1 : 2);
		model.put("size", file.isDirectory() ? 0 : file.length());
		model.put("updateTime", file.lastModified());
		model.put("modifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
		String folder = file.isDirectory() ? path : path.substring(0, path.lastIndexOf('/'));
		model.put("businessUrlPath", folder.contains("/") ? folder.substring(folder.indexOf('/') + 1) : "");
		return model;
	}

	private static void checkName(String name) throws Refusal {
		if (name.isEmpty() || name.matches(".*[\\\\/:*?\"<>|].*") || name.equals(".") || name.equals("..")) {
			throw new Refusal(BAD_NAME, "名称不合法：" + name);
		}
	}

	/** Writes the uploaded part "file" into dir, replacing a file of that name. */
	private Map<String, Object> store(File dir, Request r) throws Refusal, IOException {
		byte[] content = r.files.get("file");
		String name = r.fileNames.get("file");
		if (content == null || name == null) {
			throw new Refusal(NOT_FOUND, "没有上传的文件");
		}
		name = new File(name).getName();
		checkName(name);
		File file = new File(dir, name);
		if (file.isDirectory()) {
			throw new Refusal(EXISTS, "已存在同名的文件夹：" + name);
		}
		Files.write(file.toPath(), content);
		file.setLastModified(System.currentTimeMillis());
		return model(file);
	}

	private File downloadFile(String downloadId) throws Refusal {
		String path = paths.get(downloads.remove(downloadId));
		File file = path == null ? null : new File(projectsDir, path);
		if (file == null || !file.isFile()) {
			throw new Refusal(NOT_FOUND, "下载链接已失效");
		}
		return file;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	// ---- ids

	private String pathOf(File file) {
		return projectsDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
	}

	private String idOf(File file) {
		String path = pathOf(file);
		String id = ids.get(path);
		if (id == null) {
			id = String.valueOf(++nextId);
			ids.put(path, id);
			paths.put(id, path);
			saveIds();
		}
		return id;
	}

	private void forget(String path) {
		for (String p : new ArrayList<>(ids.keySet())) {
			if (p.equals(path) || p.startsWith(path + "/")) {
				paths.remove(ids.remove(p));
			}
		}
		saveIds();
	}

	private void moveIds(String oldPath, String newPath) {
		for (String p : new ArrayList<>(ids.keySet())) {
			if (p.equals(oldPath) || p.startsWith(oldPath + "/")) {
				String id = ids.remove(p);
				String moved = newPath + p.substring(oldPath.length());
				ids.put(moved, id);
				paths.put(id, moved);
			}
		}
		saveIds();
	}

	private void loadIds() {
		Properties saved = properties("ids.properties");
		for (String id : saved.stringPropertyNames()) {
			if (id.equals("next")) {
				nextId = Math.max(nextId, Integer.parseInt(saved.getProperty(id).trim()));
			} else if (new File(projectsDir, saved.getProperty(id)).exists()) {
				paths.put(id, saved.getProperty(id));
				ids.put(saved.getProperty(id), id);
				nextId = Math.max(nextId, id.matches("\\d+") ? Integer.parseInt(id) : nextId);
			}
		}
		assignIds(projectsDir);
		saveIds();
	}

	private void assignIds(File dir) {
		for (File file : children(dir)) {
			idOf(file);
			if (file.isDirectory()) {
				assignIds(file);
			}
		}
	}

	private void saveIds() {
		Properties saved = new Properties();
		saved.putAll(paths);
		saved.setProperty("next", String.valueOf(nextId));
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dataDir, "ids.properties")), StandardCharsets.UTF_8)) {
			saved.store(out, "ids the orb stand-in server gave the entries below projects/");
		} catch (IOException e) {
			System.err.println("[orb] cannot save ids: " + e);
		}
	}

	// ---- parsing

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request);
		}
		return request;
	}

	private static void parseForm(String form, Request request) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			request.add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Parts between "--boundary" lines: headers (UTF-8), an empty line, the content. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 2 <= data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
				break;
			}
			partStart += 2;
			int end = indexOf(data, delimiter, partStart);
			if (end < 0) {
				break;
			}
			int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headerEnd < 0 || headerEnd > end) {
				break;
			}
			String headers = new String(data, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headerEnd + 4, end);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				request.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				request.files.put(name, content);
			} else {
				request.add(name, new String(content, StandardCharsets.UTF_8));
			}
			start = end;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// ---- web page

	private void handleWebPage(HttpExchange exchange) throws IOException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>示例数智造价平台</title></head>"
				+ "<body><h1>示例数智造价平台</h1><p>企业空间服务（本机替身）的项目：</p><ul>");
		synchronized (this) {
			for (Map<String, Object> project : searchProject("")) {
				html.append("<li>").append(project.get("name")).append("</li>");
			}
		}
		html.append("</ul></body></html>");
		byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
