/*
 * File helpers for cost template files and for price period files with the .tbj and .zhj
 * extensions kept in the workbench month-file directory. Creation methods read or receive bytes
 * and write them to a new file that must not already exist. Failures become a
 * RemoteBusinessException with a user message, while a RemoteBusinessException already raised
 * passes through unchanged. Listing methods scan the month directory, filter by extension and
 * optional QueryInfo conditions, sort by path and build ReportPeriodDataModel entries, which can
 * be paged through ResponseDataNPageBuilder.
 */
package com.drametia.workbench.datamaintain.utils;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.workbench.jdbcimpl.serviceImpl.PeriodInfoServiceImpl;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.ResponseDataNPageBuilder;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class DataFileUtil {
	
	/**
	 * Appended to cost template names in upper case.
	 */
	private static final String SUFFIX = ".XML";

	// 创建费用模板文件
	public static boolean createLocalCostTabFile(String path,String name) {
		File file;
		// The path is concatenated with the name without a separator, so it must end with one. For
		// example, "dir/" and "a" give "dir/a.XML". Missing directories are created first, and
		// true is returned only after a new empty file is created.
		try {
			File dirs = new File(path);
			if(!dirs.exists()||!dirs.isDirectory()){
				boolean flag = dirs.mkdirs();
				if(!flag){
					// An empty IOException is thrown so the shared catch turns it into the generic
					// business error. The RemoteBusinessException for an existing file is not an
					// IOException, so it escapes with its own message.
					throw new IOException();
				}
			}
			file = new File(path + name + SUFFIX);
			if (file.exists()) {
				throw new RemoteBusinessException("已经存在文件名为：" + name + "的费用模板文件！");
			} else {
				boolean flag = file.createNewFile();
				if(!flag){
					throw new IOException();
				}
				return true;
			}
		} catch (IOException e) {
			throw new RemoteBusinessException("后台写费用模板文件出现错误！");
		}
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks. A missing file or read error becomes a
	 * RemoteBusinessException, and the stream is closed in finally.
	 */
	public static byte[] genFileContent(String filePath) {
		int size = 0;
		byte[] temp = new byte[1024];
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			throw new RemoteBusinessException("费用模板文件【】不存在。");
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
		try {
			while ((size = input.read(temp)) != -1) {
				output.write(temp, 0, size);
			}
		} catch (IOException e) {
			throw new RemoteBusinessException("读取费用模板文件【】出错。");
		}finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte[] fileContent = output.toByteArray();
		return fileContent;
	}

	// 创建信息价包文件
	public static byte[] createReportPeriodFile(String newFullName, String templateFullName, boolean isOverWrite,
			String overWriteFileFullName) {
		// A blank template name returns null and writes nothing.
		if (templateFullName == null || templateFullName.trim().equals("")) {
			return null;
		} else {
			try {
				// 先释放文件
				// the file name only, e.g. D:\m\a.zhj gives a.zhj
				String fileName = new File(templateFullName).getName();
				PeriodInfoServiceImpl.closeDB4OFile(fileName);
				// 从物理文件中取出文件
				byte[] fileContent = readFile(templateFullName);
				// When overwriting, the file at overWriteFileFullName is released and deleted
				// before the new file is created. If that is the same path as newFullName, the
				// deletion is what lets the exists check below pass.
				if (isOverWrite) {
					// 先释放文件
					String overWriteFileName = new File(overWriteFileFullName).getName();
					PeriodInfoServiceImpl.closeDB4OFile(overWriteFileName);

					if (!removeFile(overWriteFileFullName)) {
						throw new RemoteBusinessException("您选则的信息价文件【" + templateFullName + "】已经被锁定，无法覆盖！");
					}
				}
				File file = new File(newFullName);
				// An existing target is rejected rather than replaced.
				if (file.exists()) {
					throw new RemoteBusinessException("已经存在信息价文件文件【" + newFullName + "】");
				} else {
					boolean flag = file.createNewFile();
					if(!flag){
						throw new IOException();
					}
					if (!file.canWrite()) {
						throw new RemoteBusinessException("目标信息价文件为只读，无法写入！");
					}
					FileOutputStream out = new FileOutputStream(file);
					out.write(fileContent);
					out.close();
					// The returned bytes are exactly the template content that was written.
					return fileContent;
				}
			} catch (RemoteBusinessException be) {
				// Business exceptions are rethrown as they are so their message is not replaced by
				// the generic one below.
				throw be;
			} catch (Exception e) {
				throw new RemoteBusinessException("后台写信息价文件出现错误！");
			}
		}
	}

	public static void createReportPeriodFile(String newFullName, byte[] contents) {
		// A blank target name returns silently without writing.
		if (newFullName == null || newFullName.trim().equals("")) {
			return;
		} else {
			try {
				File file = new File(newFullName);
				if (file.exists()) {
					throw new RemoteBusinessException("已经存在信息价文件文件【" + newFullName + "】");
				} else {
					boolean flag = file.createNewFile();
					if(!flag){
						throw new IOException();
					}
					if (!file.canWrite()) {
						throw new RemoteBusinessException("目标信息价文件为只读，无法写入！");
					}
					FileOutputStream out = new FileOutputStream(file);
					out.write(contents);
					out.close();
				}
			} catch (RemoteBusinessException be) {
				throw be;
			} catch (Exception e) {
				throw new RemoteBusinessException("后台写信息价文件出现错误！");
			}
		}
	}

	/**
	 * True for any existing path, whether file or directory.
	 */
	public static boolean isFileExit(String fullFileName) {
		File file = new File(fullFileName);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	public static boolean removeFile(String fullFileName) {
		// Null or blank gives false. A file that does not exist gives true, because it is already
		// absent. A successful delete gives true, and a failed delete falls through to false.
		if (fullFileName == null || fullFileName.trim().equals("")) {
			return false;
		} else {
			try {
				if (fullFileName == null || fullFileName.trim().equals("")) {
					return true;
				}
				File file = new File(fullFileName);
				if (!file.exists()) {
					return true;
				} else {
					if (file.delete()) {
						return true;
					}
				}
			} catch (Exception e) {
				throw new RemoteBusinessException("后台删除文件出现错误！");
			}
		}
		return false;
	}

	/**
	 * Like genFileContent, but the read error message includes the path and the cause.
	 */
	public static byte[] readFile(String filePath) {
		BufferedInputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			throw new RemoteBusinessException("本地物理文件不存在！");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		try {
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();
		} catch (IOException e) {
			throw new RemoteBusinessException("读取文件【" + filePath + "】发生错误如下：\n\n" + e.getMessage());
		}
		byte[] content = out.toByteArray();
		return content;
	}

	private static String getUUID() {
		UUID uuid = UUID.randomUUID();
		return (uuid.toString());
	}

	/**
	 * Prefixes a random UUID string with USER- for custom codes or SYS- otherwise, giving, for
	 * example, "SYS-" followed by the 36-character UUID text.
	 */
	public static String genMonCode(boolean isCust) {
		if (isCust) {
			return "USER-" + getUUID();
		} else {
			return "SYS-" + getUUID();
		}
	}

	/**
	 * No filters are applied; only paging.
	 */
	public static IResponseDataNPage getMachineFileList(IRequestPage requestPage) {
		return selectMachineFileList(null, requestPage);
	}

	public static IResponseDataNPage getMaterialFileList(IRequestPage requestPage) {
		return selectMaterialFileList(null, requestPage);
	}

	/**
	 * Lists every .tbj file unfiltered and unpaged.
	 */
	public static List<ReportPeriodDataModel> queryMachineFiles() {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".tbj", null, allMonFiles);
		return allMonFiles;
	}

	/**
	 * Lists every .zhj file unfiltered and unpaged.
	 */
	public static List<ReportPeriodDataModel> queryMaterialFiles() {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".zhj", null, allMonFiles);
		return allMonFiles;
	}

	/**
	 * The full filtered list is built first and then sliced to the requested page. The total
	 * passed on is the unpaged size.
	 */
	public static IResponseDataNPage selectMachineFileList(QueryInfo[] queryInfos, IRequestPage requestPage) {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".tbj", queryInfos, allMonFiles);
		// 获得当前页的数据
		List<ReportPeriodDataModel> tempList = ResponseDataNPageBuilder.buildResponseData(allMonFiles, requestPage);
		// 构造返回的分页响应信息
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, tempList, allMonFiles.size());
	}

	public static IResponseDataNPage selectMaterialFileList(QueryInfo[] queryInfos, IRequestPage requestPage) {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".zhj", queryInfos, allMonFiles);
		// 获得当前页的数据
		List<ReportPeriodDataModel> tempList = ResponseDataNPageBuilder.buildResponseData(allMonFiles, requestPage);
		// 构造返回的分页响应信息
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, tempList, allMonFiles.size());
	}

	private static void genFileList(final String extendName, final QueryInfo[] queryInfos,
			List<ReportPeriodDataModel> allMonFiles) {
		// If the directory is missing or not a directory, the caller's list is left unchanged.
		String filePath = WorkbenchSystemPathInfo.getMonthFilePath();
		File f = new File(filePath);
		// 判断文件是否存在，且是否为目录
		if (!f.exists() || !f.isDirectory()) {
			return;
		}
		// 过滤文件
		File[] files = f.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Only names ending in the extension.
				if (pathname.getName().endsWith(extendName)) {
					// Every non-null QueryInfo must pass. With "!=", the file whose name equals
					// the value plus the extension is excluded. Any other operation drops the
					// value's first and last characters and requires the rest in the name; for
					// example, "%abc%" keeps names containing abc.
					if (null != queryInfos && queryInfos.length > 0) {
						for (QueryInfo queryInfo : queryInfos) {
							if (null != queryInfo) {
								String operation = queryInfo.getOperation();
								String value = queryInfo.getPropertyValue();
								if (operation.equals("!=")) {
									if (pathname.getName().equals(value + extendName)) {
										return false;
									}
								} else {
									if (pathname.getName().indexOf(value.substring(1, value.length() - 1)) < 0) {
										return false;
									}
								}
							}
						}
					}
					return true;
				} else {
					return false;
				}
			}
		});
		if (files != null && files.length > 0) {
			// 归档文件排序
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					// All files come from one directory, so comparing full paths ignoring case
					// orders them by name.
					return o1.getPath().compareToIgnoreCase(o2.getPath());
				}
			});
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String fileName = file.getName();
				// Strips the extension, so "a.zhj" becomes "a".
				fileName = fileName.substring(0, fileName.length() - extendName.length());
				ReportPeriodDataModel reportPeriodDataModel = new ReportPeriodDataModel();
				reportPeriodDataModel.setName(fileName);
				reportPeriodDataModel.setPeriodType(getPeriodType(fileName));
				allMonFiles.add(reportPeriodDataModel);
			}
		}
	}

	private static String getPeriodType(String fileName) {
		// Empty or null names give an empty type. Otherwise a name containing the fixed marker
		// text returns that text, and any other name returns empty.
		if (StringUtil.isStringEmptyOrNull(fileName)) {
			return "";
		}

		if (fileName.contains("海迈综合价")) {
			return "海迈综合价";
		}

		return "";
	}

	/**
	 * Same filtering as the paged variant, but returns the whole list.
	 */
	public static List<ReportPeriodDataModel> queryMachineFiles(QueryInfo[] queryInfos) {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".tbj", queryInfos, allMonFiles);
		return allMonFiles;
	}

	public static List<ReportPeriodDataModel> queryMaterialFiles(QueryInfo[] queryInfos) {
		List<ReportPeriodDataModel> allMonFiles = new ArrayList<ReportPeriodDataModel>();
		genFileList(".zhj", queryInfos, allMonFiles);
		return allMonFiles;
	}

}
