/*
 * Stages report-period files in a fresh timestamped temp directory and packs them, with a
 * CRLF-separated name list, into a zip archive. export runs initExport, unpacks the existing
 * archive and reads its name list, moves each chosen file into the staging directory, repacks to
 * the same path and removes the staging directory. getPigonholeFile unpacks the archive at the
 * pigeonhole path into a new staging directory, and zipNewPigonholeFile later repacks whatever
 * that directory holds. exportPath and exportList are shared by all these steps, so a staging
 * directory must come from initExport or setExportPath before packing.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import com.drametia.support.tools.FileUtil;
import com.drametia.support.zip.AZipUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.eclipse.nebula.widgets.opal.dialog.Dialog;
import org.eclipse.swt.SWT;

public class ZipExportEngine {
	private String exportPath;
	private List<String> exportList;

	private static final String DEFAULT_CONFIG_FILE = "BSconfig.txt";

	private static final String PDS_TMP_DIR = "PDS_DIR";

	public ZipExportEngine() {

	}

	public void setExportPath(String exportPath) {
		this.exportPath = exportPath;
	}

	private void initExport() {
		long time = System.currentTimeMillis();
		// For example, the temp path plus PDS_DIR plus the current millis plus a separator. The
		// millis give each call its own directory, and the trailing separator lets file names be
		// appended directly.
		exportPath = WorkbenchSystemPathInfo.getSystemTmpFilePath() + PDS_TMP_DIR + String.valueOf(time) + File.separator;
		File dir = new File(exportPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A new list, so names from an earlier run do not carry over.
		exportList = new ArrayList<String>();
	}

	protected String getFileExt() {
		return "*.zip";
	}

	/**
	 * Writes the recorded names, skipping the list file's own name, with CRLF between lines. It
	 * returns the file path, or null on an I/O error; packReport ignores the return value.
	 */
	private String exportConfigFile() {
		String fileName = exportPath + DEFAULT_CONFIG_FILE;

		try {
			FileWriter fw = new FileWriter(fileName);
			try {

				for (int i = 0; i < exportList.size(); i++) {
					String pdf = exportList.get(i);
					if (!pdf.trim().equals(DEFAULT_CONFIG_FILE)) {
						if (i > 0)
							fw.write("\r\n");
						fw.write(pdf);
					}
				}
			} finally {
				fw.close();
			}

		} catch (IOException ioe) {
			return null;
		}

		return fileName;

	}

	/**
	 * Returns 3 when the source is missing, 4 on any exception and 0 otherwise. The name is
	 * recorded even when the user declines to overwrite.
	 */
	private int exportSingleReportPeriod(File file) {
		if (!file.exists()) {
			return 3; // 报告期不存在
		}
		String fileName = file.getName();

		String desFileName = exportPath + fileName;

		try {
			File desFile = new File(desFileName);
			if (copyFileAfterCheck(file, desFile)) {
				// The source is removed only after a successful copy, so a confirmed export moves
				// the file rather than copying it.
				FileUtil.deleteFolder(file.getPath());
			}
			if (!fileName.contains(DEFAULT_CONFIG_FILE))
				exportList.add(fileName);

			return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			return 4; // 未知异常
		}
	}

	/**
	 * Shows a modal OK/Cancel dialog only when the destination already exists. Cancel returns
	 * false without copying; otherwise the result of FileUtil.copyFile is returned.
	 */
	public static boolean copyFileAfterCheck(File srcFile, File desFile) {
		if (desFile.exists()) {
			if (!Dialog.isConfirmed(null, "确认覆盖", desFile.getName()
					+ "报告期文件已经存在，确定覆盖？",
					SWT.NONE, Dialog.OpalDialogType.OK_CANCEL)) {
				return false;
			}
		}
		return FileUtil.copyFile(srcFile, desFile);

	}

	/**
	 * A missing archive is not an error, and neither is an archive without a list file. Names
	 * already listed in the archive are loaded into exportList so they survive the repack.
	 * Failures are rethrown as RuntimeException, which export turns into code 4.
	 */
	private void exportOldReportPeriod(String unzipFileName) {
		try {
			File file = new File(unzipFileName);
			if (!file.exists())
				return;

			unZip(unzipFileName, this.exportPath);
			file = new File(this.exportPath + File.separator
					+ DEFAULT_CONFIG_FILE);
			if (!file.exists())
				return;

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String temp = br.readLine();
			if (temp != null) {
				do {
					this.exportList.add(temp);
					temp = br.readLine();
				} while (temp != null);
			}

			br.close();
			return;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The old archive is deleted first. The whole staging directory, list file included, is zipped
	 * only if at least one name is recorded; with no names the old archive is gone and no new one
	 * is written.
	 */
	private void packReport(String exportFileName) {
		File file = new File(exportFileName);
		if (file.exists())
			emptyDir(file);
		exportConfigFile();
		if (exportList.size() > 0)
			AZipUtil.zip(exportPath, exportFileName, false);
	}

	/**
	 * Depth-first, because a directory can only be deleted once its children are gone.
	 */
	private void emptyDir(File file) {
		if (!file.exists())
			return;

		if (file.isDirectory()) {
			File[] subfiles = file.listFiles();
			if (subfiles != null && subfiles.length > 0) {
				for (File subFile : subfiles) {
					emptyDir(subFile);
				}
			}

			file.delete();
		} else {
			file.delete();
		}

	}

	public void deleteExportDir() {
		this.emptyExportDir();
		this.exportPath = null;

	}

	private void emptyExportDir() {
		File file = new File(exportPath);
		if (file.exists())
			emptyDir(file);
	}

	/**
	 * @param filePath
	 * @param items
	 * @return 返回字段：0代表成功 1代表 选择的报告期文件为空 3代表 报告期文件不存在 4代表 未知异常
	 */
	public int export(String filePath, List<String> items) {
		// result keeps the worst code across items. For example, one missing file (3) and one
		// failed copy (4) give 4, while all successes give 0.
		if (items == null || items.size() == 0)
			return 1; // 选择的报告期文件为空

		this.initExport();
		try {
			// The old archive is unpacked before the new items are copied, so its files count as
			// existing destinations and trigger the overwrite prompt.
			exportOldReportPeriod(filePath);
		} catch (RuntimeException ex) {
			this.deleteExportDir();
			return 4; // 未知异常
		}
		int result = 0;
		int count = items.size();
		for (int i = 0; i < count; i++) {
			String item = items.get(i);
			int temp = exportSingleReportPeriod(new File(item));
			if (temp > result)
				result = temp;
		}
		this.packReport(filePath);
		this.deleteExportDir();
		return result;
	}

	/**
	 * Returns -1 when no staging directory is set or it does not exist. Otherwise it records every
	 * top-level name except the list file and packs them to filePath.
	 */
	public int zipNewPigonholeFile(String filePath) {
		int result = 0; // 0 表示成功
		this.exportList = new ArrayList<String>();
		if(this.exportPath == null || this.exportPath.trim().equals(""))
			return -1;
		File file = new File(exportPath);
		if (!file.exists()) {
			result = -1;
			return result;
		}
		for (String fileName : file.list()) {
			if (!fileName.equals(DEFAULT_CONFIG_FILE))
				this.exportList.add(fileName);
		}
		this.packReport(filePath);
		return result;

	}

	/**
	 * The returned files live in the staging directory, which remains until deleteExportDir is
	 * called.
	 */
	public List<File> getPigonholeFile() {
		this.initExport();
		return this.getUunzipOldFile();
	}

	public String getExportPath() {
		return this.exportPath;
	}

	/**
	 * Returns null when the pigeonhole archive is missing, after clearing the staging directory,
	 * or on any exception. It returns an empty list when only the list file was unpacked, and in
	 * that case the staging directory is cleared too.
	 */
	private List<File> getUunzipOldFile() {
		try {
			
			File file = new File(WorkbenchSystemPathInfo.getPigonholePath());
			if (!file.exists()) {
				emptyExportDir();
				return null;
			}

			this.unZip(WorkbenchSystemPathInfo.getPigonholePath(),this.exportPath);
			file = new File(this.exportPath);
			if (!file.exists()) {
				return null;
			}
			List<File> fileList = new ArrayList<File>();

			for (String fileName : file.list()) {
				if (!fileName.contains(DEFAULT_CONFIG_FILE))
					fileList.add(new File(this.exportPath, fileName));
			}
			if (fileList.isEmpty()) {
				emptyExportDir();
			}

			return fileList;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits on either slash kind and creates each level in turn; for example, "a\b/c" creates a,
	 * a/b and a/b/c under directory. Exceptions are only printed.
	 */
	private void createDirectory(String directory, String subDirectory) {
		String dir[];
		File fl = new File(directory);
		try {
			if ((subDirectory == "") && fl.exists() != true)
				fl.mkdir();
			else if (subDirectory != "") {
				dir = subDirectory.replace('\\', '/').split("/");
				for (int i = 0; i < dir.length; i++) {
					File subFile = new File(directory + File.separator + dir[i]);
					if (subFile.exists() == false)
						subFile.mkdir();
					directory += File.separator + dir[i];
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	public void unZip(String zipFileName, String outputDirectory)
			throws Exception {
		try {
			// Entry names in the archive are decoded as GBK.
			ZipFile zipFile = new ZipFile(zipFileName, "gbk");

			Enumeration e = zipFile.getEntries();

			ZipEntry zipEntry = null;

			createDirectory(outputDirectory, "");
			while (e.hasMoreElements()) {
				zipEntry = (ZipEntry) e.nextElement();
				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Strips the trailing slash that directory entries carry.
					name = name.substring(0, name.length() - 1);

					File f = new File(outputDirectory + File.separator + name);
					// The entry is skipped if either its raw name or its name with backslashes
					// turned into slashes resolves outside the output directory.
					if (!isInsideDirectory(outputDirectory, f)
							|| !isInsideDirectory(outputDirectory, new File(outputDirectory + File.separator + name.replace('\\', '/'))))
						continue;
					f.mkdir();

				} else {

					String fileName = zipEntry.getName();
					fileName = fileName.replace('\\', '/');
					if (!isInsideDirectory(outputDirectory, new File(outputDirectory + File.separator + zipEntry.getName()))
							|| !isInsideDirectory(outputDirectory, new File(outputDirectory + File.separator + fileName)))
						continue;
					// Parent directories are created before the file is written.
					if (fileName.indexOf("/") != -1) {
						createDirectory(outputDirectory, fileName.substring(0, fileName.lastIndexOf("/")));
						fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
					}

					File f = new File(outputDirectory + File.separator+ zipEntry.getName());
					f.createNewFile();
					InputStream in = zipFile.getInputStream(zipEntry);
					FileOutputStream out = new FileOutputStream(f);

					// Copies the entry in 1 KB chunks.
					byte[] by = new byte[1024];
					int c;
					while ((c = in.read(by)) != -1) {
						out.write(by, 0, c);
					}
					out.close();
					in.close();
				}
			}

			zipFile.close();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Canonical paths resolve ".." and links. Adding the separator to the prefix keeps "/out2"
	 * from matching base "/out", and equality lets the base directory itself pass.
	 */
	private static boolean isInsideDirectory(String directory, File target) throws IOException {
		String base = new File(directory).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
}
