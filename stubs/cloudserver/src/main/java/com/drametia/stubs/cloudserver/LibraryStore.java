/* Part of the cloud stand-in (see CloudServer): the cloud material and quota libraries (HyBc). */
package com.drametia.stubs.cloudserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.stubs.cloudserver.CloudServer.Refusal;

/**
 * Per user (<root>/<userId>/materials.json by code, quotas.json by spec + code). Materials sent inside compositions
 * and quota items are kept as materials too. A material sent with recover=false that is already there is left as
 * it is.
 */
class LibraryStore {

	static final String VERSION = "1.0.0";

	private final File root;

	LibraryStore(File root) {
		this.root = root;
		root.mkdirs();
	}

	synchronized String call(String method, Map<String, String> p) throws IOException {
		switch (method) {
		case "validateMateExist": {
			JSONObject material = load(user(p), "materials").getJSONObject(p.getOrDefault("code", ""));
			return material == null ? "null" : material.toJSONString();
		}
		case "validateQuotaExist": {
			JSONObject result = new JSONObject();
			result.put("result", load(user(p), "quotas").containsKey(p.get("spec") + "|" + p.get("code")));
			return result.toJSONString();
		}
		case "saveOrUpdateBcMates":
			return save(array(p, "materials"), "materials");
		case "saveOrUpdateQuotas":
			return save(array(p, "Quotas"), "quotas");
		default:
			throw new Refusal(404, "没有这个方法: " + method);
		}
	}

	/** Nothing is kept when one item lacks its code, name or user. */
	private String save(JSONArray items, String kind) throws IOException {
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			String user = item.getString("userId");
			if (isEmpty(item.getString("code")) || isEmpty(item.getString("name")) || isEmpty(user) || !user.matches("[\\w.-]+")) {
				throw new Refusal(400, "第" + (i + 1) + "条缺少编码、名称或用户,未保存");
			}
		}
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			String user = item.getString("userId");
			JSONObject library = load(user, kind);
			String key = kind.equals("quotas") ? item.getString("spec") + "|" + item.getString("code") : item.getString("code");
			if (!library.containsKey(key) || !Boolean.FALSE.equals(item.getBoolean("recover"))) {
				library.put(key, item);
				count++;
			}
			store(user, kind, library);
			keepNestedMaterials(user, item.getJSONArray("items"));
		}
		JSONObject result = new JSONObject();
		result.put("result", true);
		result.put("count", count);
		return result.toJSONString();
	}

	private void keepNestedMaterials(String user, JSONArray items) throws IOException {
		if (items == null) {
			return;
		}
		JSONObject materials = load(user, "materials");
		for (int i = 0; i < items.size(); i++) {
			JSONObject material = items.getJSONObject(i).getJSONObject("material");
			if (material != null && !isEmpty(material.getString("code")) && !materials.containsKey(material.getString("code"))) {
				materials.put(material.getString("code"), material);
				store(user, "materials", materials);
				keepNestedMaterials(user, material.getJSONArray("items"));
			}
		}
	}

	private static JSONArray array(Map<String, String> p, String name) {
		try {
			JSONArray array = JSON.parseArray(p.get(name));
			if (array != null) {
				return array;
			}
		} catch (RuntimeException e) {
			// answered below
		}
		throw new Refusal(400, "参数" + name + "不是数组");
	}

	private JSONObject load(String user, String kind) throws IOException {
		File file = new File(new File(root, user), kind + ".json");
		return file.isFile() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
	}

	private void store(String user, String kind, JSONObject library) throws IOException {
		File dir = new File(root, user);
		dir.mkdirs();
		Files.write(new File(dir, kind + ".json").toPath(), library.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static String user(Map<String, String> p) {
		String user = p.get("userId");
		if (isEmpty(user) || !user.matches("[\\w.-]+")) {
			throw new Refusal(401, "未登录");
		}
		return user;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
