/* Replacement for org.json.JSONObjectUtil (outside code, in no served library): only the members this project calls. */
package org.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Null-safe readers over fastjson objects.
 */
public class JSONObjectUtil {

	/** The value's text, or null when the object or the key is absent. */
	public static String getString(JSONObject object, String key) {
		return object == null ? null : object.getString(key);
	}

	/** The raw value, or null when the object or the key is absent. */
	public static Object get(JSONObject object, String key) {
		return object == null ? null : object.get(key);
	}

	/** 0 when absent. */
	public static int getInt(JSONObject object, String key) {
		return object == null ? 0 : object.getIntValue(key);
	}

	/** 0 when absent. */
	public static double getDouble(JSONObject object, String key) {
		return object == null ? 0D : object.getDoubleValue(key);
	}

	/** false when absent. */
	public static boolean getBoolean(JSONObject object, String key) {
		return object == null ? false : object.getBooleanValue(key);
	}

	/** A copy sharing no nested object with the source (null for null). */
	public static JSONObject deepClone(JSONObject object) {
		return object == null ? null : JSON.parseObject(object.toJSONString());
	}
}
