/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.sharememeory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Wire format shared by SMClient and SMServer: a request is a wait flag (boolean) and a length-prefixed UTF-8
 * JSON text {"method", "params": [{"type", "value"}...], "types": [class names]}; the reply (only when the flag is
 * set) is one length-prefixed UTF-8 text.
 */
class SMProtocol {

	static final String METHOD = "method";
	static final String PARAMS = "params";
	static final String TYPES = "types";
	static final String TYPE = "type";
	static final String VALUE = "value";

	private static final int MAX_LEN = 64 * 1024 * 1024;

	static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	static String readString(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0 || len > MAX_LEN) throw new IOException("bad length " + len);
		byte[] b = new byte[len];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	/** The class a type tag stands for when a request lists no classes. */
	static Class<?> tagClass(String tag) {
		if (tag == null) return Object.class;
		switch (tag.toLowerCase()) {
		case "string":
			return String.class;
		case "int":
		case "integer":
			return Integer.class;
		case "long":
			return Long.class;
		case "double":
			return Double.class;
		case "boolean":
			return Boolean.class;
		default:
			return Object.class;
		}
	}

	static Class<?> forName(String name, ClassLoader loader) throws ClassNotFoundException {
		switch (name) {
		case "boolean":
			return boolean.class;
		case "int":
			return int.class;
		case "long":
			return long.class;
		case "double":
			return double.class;
		case "float":
			return float.class;
		case "short":
			return short.class;
		case "byte":
			return byte.class;
		case "char":
			return char.class;
		default:
			return Class.forName(name, false, loader);
		}
	}
}
