/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.drametia.support.log.HyLogUtil;

public class FileUtil {

	public static File build(String base, String... parts) {
		return build(new File(base), parts);
	}

	public static File build(File base, String... parts) {
		File f = base;
		if (parts != null) {
			for (String p : parts) {
				f = new File(f, p);
			}
		}
		return f;
	}

	/** base and path joined by exactly one "/". */
	public static String buildURL(String base, String path) {
		if (StringUtil.isStringEmptyOrNull(base)) return path;
		if (StringUtil.isStringEmptyOrNull(path)) return base;
		boolean slashEnd = base.endsWith("/"), slashStart = path.startsWith("/");
		if (slashEnd && slashStart) return base + path.substring(1);
		if (slashEnd || slashStart) return base + path;
		return base + "/" + path;
	}

	/** Backslashes become "/" and repeated "/" collapse, keeping the "//" after a scheme ("http://"). */
	public static String formatPath(String path) {
		if (path == null) return null;
		String p = path.replace('\\', '/');
		int start = 0;
		int scheme = p.indexOf("://");
		if (scheme > 0 && p.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
			start = scheme + 3;
		}
		String head = p.substring(0, start);
		String rest = p.substring(start);
		boolean unc = start == 0 && rest.startsWith("//");
		rest = rest.replaceAll("/{2,}", "/");
		return head + (unc ? "/" : "") + rest;
	}

	/** A size as text: "512 B", "1.5 KB", "20.25 MB", "1.2 GB". */
	public static String calcSize(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.##").format(size) + " " + units[unit];
	}

	/** A usable file name (see StringUtil.isWin32Valid). */
	public static boolean checkFileNameLegality(String name) {
		return StringUtil.isWin32Valid(name);
	}

	public static boolean fileExist(String path) {
		return !StringUtil.isStringEmptyOrNull(path) && new File(path).exists();
	}

	public static boolean fileExist(File file) {
		return file != null && file.exists();
	}

	public static boolean directoryExist(String path) {
		return !StringUtil.isStringEmptyOrNull(path) && new File(path).isDirectory();
	}

	public static boolean directoryExist(File file) {
		return file != null && file.isDirectory();
	}

	/**
	 * Creates the folder part of path: all of it when it ends with a separator, else everything before the last
	 * separator (so a file path gets its folder). "" when the folder is there, else the reason.
	 */
	public static String createDir(String path) {
		if (StringUtil.isStringEmptyOrNull(path)) return "路径为空";
		String p = path.replace('\\', '/');
		int cut = p.lastIndexOf('/');
		String dirPath = p.endsWith("/") || cut < 0 ? p : p.substring(0, cut + 1);
		if (dirPath.length() == 0) return "";
		File dir = new File(dirPath);
		if (dir.isDirectory() || dir.mkdirs()) return "";
		return "无法创建文件夹" + dir.getPath();
	}

	public static boolean deleteFile(File file) {
		return file != null && file.isFile() && file.delete();
	}

	public static boolean deleteFile(String path) {
		return !StringUtil.isStringEmptyOrNull(path) && deleteFile(new File(path));
	}

	/** Deletes a file, or a folder with all it holds; true when nothing is left. */
	public static boolean deleteFolder(File file) {
		if (file == null || !file.exists()) return true;
		File[] children = file.listFiles();
		if (children != null && !Files.isSymbolicLink(file.toPath())) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		return file.delete();
	}

	public static boolean deleteFolder(String path) {
		return StringUtil.isStringEmptyOrNull(path) || deleteFolder(new File(path));
	}

	public static boolean copyFile(String src, String dest) {
		if (StringUtil.hasEmpty(src, dest)) return false;
		return copyFile(new File(src), new File(dest));
	}

	/** Copies a file (or a folder with its content) to dest, replacing what is there; parent folders are made. */
	public static boolean copyFile(File src, File dest) {
		return copyFile(src, dest, true);
	}

	/** As copyFile(src, dest); when overwrite is false an existing dest is left alone and false returned. */
	public static boolean copyFile(File src, File dest, boolean overwrite) {
		if (src == null || dest == null || !src.exists()) return false;
		if (!overwrite && dest.exists()) return false;
		try {
			copy(src, dest);
			return true;
		} catch (IOException e) {
			HyLogUtil.logError(FileUtil.class, "copy " + src + " -> " + dest + ": " + e);
			return false;
		}
	}

	public static boolean isCopyFile(File src, File dest, boolean overwrite) {
		return copyFile(src, dest, overwrite);
	}

	/** Copies a file or a folder (with its content) to dest. */
	public static boolean fileCopy(String src, String dest) {
		return copyFile(src, dest);
	}

	private static void copy(File src, File dest) throws IOException {
		if (src.getCanonicalFile().equals(dest.getCanonicalFile())) return;
		if (src.isDirectory()) {
			if (!dest.isDirectory() && !dest.mkdirs()) throw new IOException("无法创建文件夹" + dest);
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					copy(child, new File(dest, child.getName()));
				}
			}
		} else {
			File parent = dest.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("无法创建文件夹" + parent);
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}
	}

	/** Moves a file into destDir, or the content of a folder into destDir (made when missing); same names are replaced. */
	public static void cutFile(String src, String destDir) throws IOException {
		if (StringUtil.hasEmpty(src, destDir)) throw new IOException("路径为空");
		cutFile(new File(src), new File(destDir));
	}

	public static void cutFile(File src, File destDir) throws IOException {
		if (!src.exists()) throw new IOException("文件不存在:" + src.getPath());
		if (!destDir.isDirectory() && !destDir.mkdirs()) throw new IOException("无法创建文件夹" + destDir);
		if (src.isDirectory()) {
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					move(child, new File(destDir, child.getName()));
				}
			}
		} else {
			move(src, new File(destDir, src.getName()));
		}
	}

	private static void move(File src, File dest) throws IOException {
		if (src.getCanonicalFile().equals(dest.getCanonicalFile())) return;
		if (src.isDirectory() && dest.isDirectory()) {
			cutFile(src, dest);
			deleteFolder(src);
			return;
		}
		try {
			Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			copy(src, dest);
			if (!deleteFolder(src)) throw new IOException("无法删除" + src.getPath());
		}
	}

	/** The extension with its dot (".db" for "a.h2.db"), "" when there is none. */
	public static String getFileExtension(String path) {
		if (path == null) return "";
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	public static String getFileExtension(File file) {
		return file == null ? "" : getFileExtension(file.getName());
	}

	/** The last element of the path (name with extension). */
	public static String getFileName(String path) {
		if (path == null) return "";
		String p = path.replace('\\', '/');
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** The file's name without the given extension. */
	public static String getFileName(File file, String ext) {
		String name = file.getName();
		if (!StringUtil.isStringEmptyOrNull(ext) && name.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) {
			return name.substring(0, name.length() - ext.length());
		}
		return name;
	}

	/** The text after the last "/" (or "\"), without a query. */
	public static String getFileNameByUrl(String url) {
		if (url == null) return "";
		String u = url;
		int q = u.indexOf('?');
		if (q >= 0) u = u.substring(0, q);
		return u.substring(Math.max(u.lastIndexOf('/'), u.lastIndexOf('\\')) + 1);
	}

	/** path without its extension ("a/b.png" -> "a/b"); a dot before the last separator does not count. */
	public static String getTrueFileName(String path) {
		if (path == null) return "";
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return dot > sep ? path.substring(0, dot) : path;
	}

	/** The parent folder of path, ending with a separator; "" when it has none. */
	public static String getParentPath(String path) {
		if (StringUtil.isStringEmptyOrNull(path)) return "";
		File parent = new File(path).getAbsoluteFile().getParentFile();
		return parent == null ? "" : includeTrailingBackslash(parent.getPath());
	}

	/** A folder stays as it is; for anything else its parent folder (no trailing separator). */
	public static String getDir(String path) {
		if (StringUtil.isStringEmptyOrNull(path)) return "";
		File f = new File(path);
		if (f.isDirectory()) return path;
		File parent = f.getAbsoluteFile().getParentFile();
		return parent == null ? "" : parent.getPath();
	}

	public static String includeTrailingBackslash(String path) {
		if (path == null) return File.separator;
		return path.endsWith("/") || path.endsWith("\\") ? path : path + File.separator;
	}

	public static boolean isFileLock(String path) {
		return !StringUtil.isStringEmptyOrNull(path) && isFileLock(new File(path));
	}

	/** true when another holder has the file locked (the main application keeps an open project locked). */
	public static boolean isFileLock(File file) {
		if (file == null || !file.isFile() || !file.canWrite()) return false;
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileChannel channel = raf.getChannel()) {
			FileLock lock = channel.tryLock();
			if (lock == null) return true;
			lock.release();
			return false;
		} catch (OverlappingFileLockException e) {
			return true;
		} catch (IOException e) {
			return true;
		}
	}

	/** Files under dir whose name contains part and ends with one of exts (extension case ignored). */
	public static List<File> searchFiles(File dir, String part, String[] exts, boolean recurse) {
		List<File> result = new ArrayList<File>();
		search(dir, part == null ? "" : part, exts, recurse, false, result);
		return result;
	}

	/** As searchFiles, with the name compared ignoring case. */
	public static List<File> searchFileslsIgnoreCase(File dir, String part, String[] exts, boolean recurse) {
		List<File> result = new ArrayList<File>();
		search(dir, part == null ? "" : part.toLowerCase(Locale.ROOT), exts, recurse, true, result);
		return result;
	}

	private static void search(File dir, String part, String[] exts, boolean recurse, boolean ignoreCase, List<File> result) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) return;
		for (File f : children) {
			if (f.isDirectory()) {
				if (recurse) search(f, part, exts, true, ignoreCase, result);
				continue;
			}
			String name = f.getName();
			String lower = name.toLowerCase(Locale.ROOT);
			if (!(ignoreCase ? lower : name).contains(part)) continue;
			if (exts == null || exts.length == 0) {
				result.add(f);
				continue;
			}
			for (String ext : exts) {
				if (ext != null && lower.endsWith(ext.toLowerCase(Locale.ROOT))) {
					result.add(f);
					break;
				}
			}
		}
	}
}
