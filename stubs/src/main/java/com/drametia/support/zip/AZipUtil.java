/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

import com.drametia.support.log.HyLogUtil;

public class AZipUtil {

	/** Entry names are written in GBK, as the readers of these archives (ZipFile(name, "gbk")) expect. */
	private static final String ENTRY_ENCODING = "GBK";

	/**
	 * Zips src (a folder or a file) into zipFile. With includeRoot false a folder's content sits at the top of the
	 * archive; with true it sits under the folder's name. Failures are logged; false is returned.
	 */
	public static boolean zip(String src, String zipFile, boolean includeRoot) {
		File source = new File(src);
		if (!source.exists()) {
			HyLogUtil.logError(AZipUtil.class, "压缩源不存在:" + src);
			return false;
		}
		File target = new File(zipFile);
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory()) parent.mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
			out.setEncoding(ENTRY_ENCODING);
			if (source.isDirectory()) {
				String prefix = includeRoot ? source.getName() + "/" : "";
				if (includeRoot) out.putNextEntry(new ZipEntry(prefix));
				addChildren(out, source, prefix, target.getCanonicalFile());
			} else {
				addFile(out, source, source.getName());
			}
			return true;
		} catch (IOException e) {
			HyLogUtil.logError(AZipUtil.class, "压缩失败:" + zipFile + " " + e.getMessage());
			return false;
		}
	}

	private static void addChildren(ZipOutputStream out, File dir, String prefix, File skip) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) return;
		for (File child : children) {
			if (child.getCanonicalFile().equals(skip)) continue;
			if (child.isDirectory()) {
				out.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
				out.closeEntry();
				addChildren(out, child, prefix + child.getName() + "/", skip);
			} else {
				addFile(out, child, prefix + child.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		entry.setTime(file.lastModified());
		out.putNextEntry(entry);
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		out.closeEntry();
	}
}
