/* Part of the cloud stand-in (see CloudServer): the drive, kept as real folders and files. */
package com.drametia.stubs.cloudserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.alibaba.fastjson.JSONObject;
import com.drametia.stubs.cloudserver.CloudServer.Refusal;

/**
 * Each user's drive is the folder <root>/<userId>; its top is named "全部文件". Every folder and file gets a number
 * id when first seen (index.properties: id=userId/relative/path). A deleted item moves to <recycle>/<userId>/.
 */
class DriveStore {

	static final String TOP = "全部文件";

	private final File root;
	private final File recycle;
	private final File indexFile;
	private final Map<Long, String> idToKey = new HashMap<>();
	private final Map<String, Long> keyToId = new HashMap<>();
	private long nextId = 1;

	DriveStore(File root, File recycle) throws IOException {
		this.root = root;
		this.recycle = recycle;
		root.mkdirs();
		indexFile = new File(root, "index.properties");
		if (indexFile.isFile()) {
			Properties index = new Properties();
			try (InputStream in = new FileInputStream(indexFile)) {
				index.load(in);
			}
			for (String id : index.stringPropertyNames()) {
				put(Long.parseLong(id), index.getProperty(id));
			}
		}
	}

	synchronized Object call(String method, String user, Map<String, String> p, Map<String, Object[]> files) throws IOException {
		switch (method) {
		case "list":
			return list(folder(user, p.get("parentId")));
		case "get":
			File item = byId(user, p.get("id"));
			return item == null ? null : json(user, item);
		case "find":
			File found = new File(folder(user, p.get("parentId")), p.getOrDefault("name", ""));
			return found.exists() && !p.getOrDefault("name", "").isEmpty() ? json(user, found) : null;
		case "search":
			return search(user, p);
		case "createFolder":
			File parent = folder(user, p.get("parentId"));
			File folder = new File(parent, checkName(p.get("name")));
			if (folder.isFile()) {
				throw new Refusal(409, "存在同名文件");
			}
			folder.mkdirs();
			return json(user, folder);
		case "rename":
			return rename(user, p.get("id"), checkName(p.get("name")));
		case "delete":
			return delete(user, p.get("id"));
		case "upload":
			return upload(user, p.get("folder"), files.get("file"));
		case "exists":
			File dir = path(user, p.get("folder"), false);
			return dir != null && new File(dir, p.getOrDefault("name", "")).exists() && !p.getOrDefault("name", "").isEmpty();
		default:
			throw new Refusal(404, "没有这个方法: " + method);
		}
	}

	synchronized File download(String user, Map<String, String> p) {
		File file = byId(user, p.get("id"));
		if (file == null || !file.isFile()) {
			throw new Refusal(404, "文件不存在");
		}
		return file;
	}

	/** The drive (or its recycle bin) of a user as a plain web page. */
	synchronized String page(String user, boolean recycleBin) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>示例云</title></head><body>");
		if (user == null || !user.matches("[\\w.-]+")) {
			return html.append("<p>未登录</p></body></html>").toString();
		}
		html.append("<h3>示例云 - ").append(recycleBin ? "回收站" : TOP).append(" (").append(user).append(")</h3><ul>");
		File top = recycleBin ? new File(recycle, user) : new File(root, user);
		listHtml(top, html);
		return html.append("</ul></body></html>").toString();
	}

	private void listHtml(File dir, StringBuilder html) {
		for (File f : children(dir)) {
			html.append("<li>").append(f.getName().replace("<", "&lt;"));
			if (f.isDirectory()) {
				html.append("<ul>");
				listHtml(f, html);
				html.append("</ul>");
			}
			html.append("</li>");
		}
	}

	private List<JSONObject> list(File folder) throws IOException {
		List<JSONObject> items = new ArrayList<>();
		String user = userOf(folder);
		for (File f : children(folder)) {
			items.add(json(user, f));
		}
		return items;
	}

	/** Files and folders below the folder whose name contains "name" (ignoring case) and ends with "ext"; paged when size > 0. */
	private JSONObject search(String user, Map<String, String> p) throws IOException {
		String name = p.getOrDefault("name", "").toLowerCase();
		String ext = p.getOrDefault("ext", "").toLowerCase();
		List<File> hits = new ArrayList<>();
		collect(folder(user, p.get("parentId")), name, ext, hits);
		int size = Integer.parseInt(p.getOrDefault("size", "0"));
		int page = Integer.parseInt(p.getOrDefault("page", "0"));
		List<File> shown = size <= 0 ? hits : hits.subList(Math.min(page * size, hits.size()), Math.min((page + 1) * size, hits.size()));
		List<JSONObject> items = new ArrayList<>();
		for (File f : shown) {
			items.add(withParents(user, f));
		}
		JSONObject result = new JSONObject();
		result.put("items", items);
		result.put("total", hits.size());
		return result;
	}

	/** A search hit with the folders above it (as "parent", up to the top, which has none), as the drive lists them. */
	private JSONObject withParents(String user, File item) throws IOException {
		JSONObject json = json(user, item);
		if (!item.getParentFile().equals(userRoot(user))) {
			json.put("parent", withParents(user, item.getParentFile()));
		}
		return json;
	}

	private void collect(File dir, String name, String ext, List<File> hits) {
		for (File f : children(dir)) {
			String lower = f.getName().toLowerCase();
			if (lower.contains(name) && (ext.isEmpty() ? true : f.isFile() && lower.endsWith(ext))) {
				hits.add(f);
			}
			if (f.isDirectory()) {
				collect(f, name, ext, hits);
			}
		}
	}

	/** A file without an extension in the new name keeps its old one. */
	private boolean rename(String user, String id, String name) throws IOException {
		File item = byId(user, id);
		if (item == null) {
			throw new Refusal(404, "文件夹/文件不存在");
		}
		int dot = item.getName().lastIndexOf('.');
		if (item.isFile() && dot > 0 && name.indexOf('.') < 0) {
			name += item.getName().substring(dot);
		}
		File target = new File(item.getParentFile(), name);
		if (target.exists()) {
			throw new Refusal(409, "存在同名的文件夹/文件");
		}
		String oldKey = key(item);
		Files.move(item.toPath(), target.toPath());
		String newKey = key(target);
		for (Map.Entry<Long, String> e : new ArrayList<>(idToKey.entrySet())) {
			if (e.getValue().equals(oldKey) || e.getValue().startsWith(oldKey + "/")) {
				put(e.getKey(), newKey + e.getValue().substring(oldKey.length()));
			}
		}
		save();
		return true;
	}

	private boolean delete(String user, String id) throws IOException {
		File item = byId(user, id);
		if (item == null) {
			throw new Refusal(404, "文件夹/文件不存在");
		}
		String oldKey = key(item);
		File bin = new File(recycle, user);
		bin.mkdirs();
		Files.move(item.toPath(), new File(bin, System.currentTimeMillis() + "-" + item.getName()).toPath());
		for (Map.Entry<Long, String> e : new ArrayList<>(idToKey.entrySet())) {
			if (e.getValue().equals(oldKey) || e.getValue().startsWith(oldKey + "/")) {
				keyToId.remove(e.getValue());
				idToKey.remove(e.getKey());
			}
		}
		save();
		return true;
	}

	/** Stores the part in the folder named by the chain (missing folders are made); a same-named file is replaced. */
	private JSONObject upload(String user, String folderPath, Object[] part) throws IOException {
		if (part == null) {
			throw new Refusal(400, "没有上传的文件");
		}
		File folder = path(user, folderPath, true);
		File target = new File(folder, checkName((String) part[0]));
		if (target.isDirectory()) {
			throw new Refusal(409, "存在同名文件夹");
		}
		Files.move(((File) part[1]).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return json(user, target);
	}

	/** A "/"-joined folder chain, optionally starting with the top's name; made when create is set, else null if missing. */
	private File path(String user, String chain, boolean create) {
		File dir = userRoot(user);
		List<String> names = new ArrayList<>(Arrays.asList((chain == null ? "" : chain).replace('\\', '/').split("/")));
		if (!names.isEmpty() && names.get(0).equals(TOP)) {
			names.remove(0);
		}
		for (String name : names) {
			if (name.isEmpty()) {
				continue;
			}
			dir = new File(dir, checkName(name));
			if (dir.isFile()) {
				throw new Refusal(409, "存在同名文件: " + name);
			}
			if (!dir.exists()) {
				if (!create) {
					return null;
				}
				dir.mkdirs();
			}
		}
		return dir;
	}

	private File folder(String user, String id) {
		if (id == null || id.isEmpty() || Long.parseLong(id) <= 0) {
			return userRoot(user);
		}
		File folder = byId(user, id);
		if (folder == null || !folder.isDirectory()) {
			throw new Refusal(404, "文件夹不存在");
		}
		return folder;
	}

	private File byId(String user, String id) {
		String key = id == null || id.isEmpty() ? null : idToKey.get(Long.parseLong(id));
		if (key == null || !key.startsWith(user + "/")) {
			return null;
		}
		File item = new File(root, key);
		return item.exists() ? item : null;
	}

	private File userRoot(String user) {
		File dir = new File(root, user);
		dir.mkdirs();
		return dir;
	}

	private JSONObject json(String user, File item) throws IOException {
		JSONObject json = new JSONObject();
		json.put("id", idOf(item));
		json.put("name", item.getName());
		json.put("isFolder", item.isDirectory());
		String parentKey = key(item.getParentFile());
		json.put("path", TOP + parentKey.substring(user.length()));
		json.put("size", item.isFile() ? item.length() : 0);
		json.put("modifyDate", item.lastModified());
		return json;
	}

	private long idOf(File item) throws IOException {
		String key = key(item);
		Long id = keyToId.get(key);
		if (id == null) {
			id = nextId;
			put(id, key);
			save();
		}
		return id;
	}

	private void put(long id, String key) {
		String old = idToKey.put(id, key);
		if (old != null) {
			keyToId.remove(old);
		}
		keyToId.put(key, id);
		nextId = Math.max(nextId, id + 1);
	}

	private void save() throws IOException {
		Properties index = new Properties();
		for (Map.Entry<Long, String> e : idToKey.entrySet()) {
			index.setProperty(String.valueOf(e.getKey()), e.getValue());
		}
		try (OutputStream out = new FileOutputStream(indexFile)) {
			index.store(out, "drive item ids: id=userId/path");
		}
	}

	/** userId/relative/path of an item below the root. */
	private String key(File item) {
		return root.toPath().relativize(item.toPath()).toString().replace(File.separatorChar, '/');
	}

	private String userOf(File item) {
		String key = key(item);
		int slash = key.indexOf('/');
		return slash < 0 ? key : key.substring(0, slash);
	}

	private static File[] children(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
		return files;
	}

	private static String checkName(String name) {
		if (name == null || name.trim().isEmpty() || name.matches(".*[\\\\/:*?\"<>|].*") || name.equals(".") || name.equals("..")) {
			throw new Refusal(400, "名称不合法: " + name);
		}
		return name.trim();
	}
}
