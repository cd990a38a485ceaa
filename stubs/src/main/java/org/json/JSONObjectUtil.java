/* Replacement for org.json.JSONObjectUtil (outside code, in no served library): only the members this project calls. */
package org.json;

import com.alibaba.fastjson.JSONObject;

/**
 * Null-safe readers over fastjson objects.
 */
public class JSONObjectUtil {

	/** The value's text, or null when the object or the key is absent. */
	public static String getString(JSONObject object, String key) {
		return object == null ? null : object.getString(key);
	}
}
