/* Replacement for com.drametia.sec (outside library, not served): only the members this project calls. */
package com.drametia.sec.aes.cipher;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) with the JDK; the key is the MD5 of the key text's UTF-8 bytes; cipher text is
 * standard Base64. decrypt(encrypt(text, key), key) gives text back.
 */
public class AESUtils {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String text, String key) throws GeneralSecurityException {
		if (text == null) throw new IllegalBlockSizeException("text is null");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text, String key) throws GeneralSecurityException {
		return decrypt(text, key, StandardCharsets.UTF_8.name());
	}

	/** The decrypted bytes read in charset; text that is no cipher text of this class fails with a GeneralSecurityException. */
	public static String decrypt(String text, String key, String charset) throws GeneralSecurityException {
		if (text == null) throw new IllegalBlockSizeException("text is null");
		byte[] data;
		try {
			data = Base64.getDecoder().decode(text.trim());
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException("not Base64: " + e.getMessage());
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		return new String(cipher.doFinal(data), Charset.forName(charset));
	}

	private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
