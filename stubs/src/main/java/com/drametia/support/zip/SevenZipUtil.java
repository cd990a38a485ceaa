/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

public class SevenZipUtil {

	/** Unpacks the .7z archive into destDir (made when missing); entries leaving destDir are refused. */
	public static void extract(File archive, String destDir) throws Exception {
		File dest = new File(destDir);
		if (!dest.isDirectory() && !dest.mkdirs()) throw new IOException("无法创建文件夹" + dest);
		String root = dest.getCanonicalPath() + File.separator;
		try (SevenZFile sevenZ = SevenZFile.builder().setFile(archive).get()) {
			SevenZArchiveEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = sevenZ.getNextEntry()) != null) {
				File target = new File(dest, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) throw new IOException("非法的压缩项:" + entry.getName());
				if (entry.isDirectory()) {
					if (!target.isDirectory() && !target.mkdirs()) throw new IOException("无法创建文件夹" + target);
					continue;
				}
				File parent = target.getParentFile();
				if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("无法创建文件夹" + parent);
				try (OutputStream out = new FileOutputStream(target)) {
					int n;
					while ((n = sevenZ.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
				// unix mode kept by p7zip in the high 16 bits of the attributes (flag 0x8000): restore the exec bit
				if (entry.getHasWindowsAttributes() && (entry.getWindowsAttributes() & 0x8000) != 0 && (entry.getWindowsAttributes() >>> 16 & 0100) != 0) {
					target.setExecutable(true, false);
				}
				if (entry.getHasLastModifiedDate()) {
					target.setLastModified(entry.getLastModifiedDate().getTime());
				}
			}
		}
	}
}
