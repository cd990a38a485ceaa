/*
 * Reads a whole file through a DigestInputStream and returns its MD5 digest as 32 lowercase hex
 * characters.
 */
package com.drametia.workbench.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * 功能介绍:
 * 文件MD5校验码（小写十六进制）
 */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 algorithm is reported as IOException, so callers handle a single
			// exception type.
			throw new IOException(e);
		}
		try (InputStream in = new DigestInputStream(new FileInputStream(file), md5)) {
			byte[] buffer = new byte[8192];
			// The reads alone feed the digest, so the loop body stays empty.
			while (in.read(buffer) != -1) {
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md5.digest()) {
			// %02x pads to two digits and treats a negative byte as unsigned, e.g. -1 gives "ff"
			// and 10 gives "0a".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
