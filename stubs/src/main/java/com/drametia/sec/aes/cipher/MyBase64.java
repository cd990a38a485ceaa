/* Replacement for com.drametia.sec (outside library, not served): only the members this project calls. */
package com.drametia.sec.aes.cipher;

import java.util.Base64;

public class MyBase64 {

	/** Standard Base64 (line breaks and other non-alphabet bytes are skipped). */
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
