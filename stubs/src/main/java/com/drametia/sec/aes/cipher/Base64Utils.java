/* Replacement for com.drametia.sec (outside library, not served): only the members this project calls. */
package com.drametia.sec.aes.cipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Standard Base64 of a text's UTF-8 bytes, and back. */
public class Base64Utils {

	public static String encodeStr(String text) {
		return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeStr(String encoded) {
		return encoded == null ? null : new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
