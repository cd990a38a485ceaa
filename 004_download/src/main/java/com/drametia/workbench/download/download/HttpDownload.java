/*
 * Downloads one file over HTTP for a Task, first into a "temp" subfolder of the target folder,
 * then copies it into the target folder and deletes the temporary copy. downloadFile builds the
 * full URL from a relative path and calls downLoad, which calls readNwriteFile. It then turns the
 * outcome into a result message and sets the Task state to COMPLETED or FAILED. readNwriteFile
 * streams the body, writes the total and downloaded sizes onto the Task, and checks the Task state
 * between chunks, so another thread can suspend or cancel the transfer through that shared object.
 */
package com.drametia.workbench.download.download;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.model.Task;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class HttpDownload {
	/**
	 * Host prefix used only when the ALIYUN_SEVER global parameter is empty or null.
	 */
	private static String ROOT_PATH = "http://files.example/";

	/**
	 * 建立http连接并下载文件
	 * 
	 * @param urlPath
	 *            文件相对地址
	 * @param targetFolderPath
	 *            保存目录
	 * @param task
	 *            下载任务
	 * @return 结果信息
	 */
	public static String downloadFile(String urlPath, String targetFolderPath,
			Task task) {
		String resultMessage = "";
		try {
			// The name is taken before encoding, so the local file keeps its raw characters:
			// "dir/a b.7z" gives "a b.7z". A path with no slash throws IllegalArgumentException,
			// which the generic catch below turns into FAILED.
			String fileName = getFileName(urlPath);
			try {
				// Encode the whole path, then restore the slashes and turn form-style '+' into
				// %20. For example, "dir/a b.7z" becomes "dir%2Fa+b.7z" and then "dir/a%20b.7z".
				// If encoding fails, the raw path is logged and used as is.
				urlPath = URLEncoder.encode(urlPath, "UTF-8").replace("%2F", "/").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				HyLogUtil
						.logError("HttpDownload: URLEncoder.encode(urlPath, 'UTF-8') \u5f02\u5e38");
				e.printStackTrace();
			}
			String svr = GlobalParams.getParams().getProperty("ALIYUN_SEVER");
			if (!StringUtil.isStringEmptyOrNull(svr)) {
				urlPath = svr + urlPath;
			} else {
				urlPath = ROOT_PATH + urlPath;
			}
			HyLogUtil.logInfo("HttpDownload" + urlPath);
			downLoad(urlPath, targetFolderPath, fileName, task);
			// Reached only when downLoad returns normally, which is after the file has been copied
			// to its final place.
			resultMessage = "SUCCESS";
			task.setState(TaskState.COMPLETED.name());
		} catch (UnknownHostException e) {
			resultMessage = "\u670d\u52a1\u5668\u5730\u5740\u89e3\u6790\u9519\u8bef";
			task.setState(TaskState.FAILED.name());
		} catch (IOException e) {
			resultMessage = "\u7aef\u53e3\u5f02\u5e38\uff0c\u53ef\u80fd\u670d\u52a1\u5668\u672a\u542f\u52a8";
			task.setState(TaskState.FAILED.name());
			HyLogUtil.logError("HttpDownload" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage = "\u4e0b\u8f7d\u5f02\u5e38:" + e.getMessage();
			task.setState(TaskState.FAILED.name());
		}
		return resultMessage;
	}

	/**
	 * 先下载到临时目录，再拷贝到目标目录
	 * 
	 * @throws Exception
	 */
	private static void downLoad(final String urlStr,
			final String targetFolderPath, final String fileName,
			final Task task) throws Exception {
		URL url = null;
		try {

			HyLogUtil.logInfo("HttpDownload--" + urlStr);

			// mkdir creates only the last level, but the mkdirs calls below for the temp folder
			// also create any missing parents.
			File saveDir = new File(targetFolderPath);
			if (!saveDir.exists()) {
				saveDir.mkdir();
			}
			HyLogUtil.logInfo(targetFolderPath);
			HyLogUtil.logInfo("HttpDownload--info:\u5199\u5230\u6587\u4ef6:" + targetFolderPath
					+ File.separator + fileName);

			String tempSavePath = saveDir.getPath() + File.separator + "temp";
			File dir = new File(tempSavePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String tempSaveFile = tempSavePath + File.separator + fileName;
			// The target folder only receives the file once the whole body has been read. If the
			// copy or delete throws, the temp file stays behind.
			readNwriteFile(task, urlStr, tempSaveFile);

			String savePath = saveDir + File.separator + fileName;
			FileUtil.copyFile(tempSaveFile, savePath);
			FileUtil.deleteFile(tempSaveFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			HyLogUtil.logError("HttpDownload:\u4e0b\u8f7d\u5f02\u5e38:" + e.getMessage());
			throw e;
		}
		HyLogUtil.logInfo("HttpDownload--info:" + url + " download success");
	}

	/**
	 * IOException from close is swallowed so that the finally block in readNwriteFile can go on to
	 * close the second stream.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Returns false without any I/O when either path is empty. Otherwise it returns true after a
	 * full write, or rethrows after deleting the partial file.
	 */
	public static boolean readNwriteFile(Task task, String srcUri,
			String destUri) throws Exception {
		if (StringUtil.hasEmpty(new String[] { srcUri, destUri }))
			return false;
		int cnt = 0;
		File dir = new File(destUri).getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		byte buff[] = new byte[2048];

		try {
			// 发送下载请求
			URL url = new URL(srcUri);
			URLConnection connection = url.openConnection();
			// getContentLength gives -1 when the server sends no length, and that value is stored
			// on the task unchanged.
			int totalSize = connection.getContentLength();
			task.setTotalSize(totalSize);
			InputStream in = connection.getInputStream();

			bin = new BufferedInputStream(in);
			File destFile = new File(destUri);
			bout = new BufferedOutputStream(new FileOutputStream(destFile));
			int len = -1;
			while ((len = in.read(buff)) != -1) {
				// 暂停时等待恢复，取消时中止
				while (TaskState.SUSPENDED.name().equals(task.getState()))
					Thread.sleep(100);
				// The cancel check runs after a chunk is read but before it is written, so the
				// chunk just read is discarded.
				if (TaskState.CANCELED.name().equals(task.getState()))
					throw new InterruptedIOException("\u4e0b\u8f7d\u5df2\u53d6\u6d88");
				bout.write(buff, 0, len);
				cnt += len;
				// The cumulative count is pushed after every chunk so that observers of the task
				// can show progress.
				task.setDownLoadedSize(cnt);
			}

			bout.flush();
			return true;
		} catch (Exception e) {
			// 失败时删除未完成的文件
			File destFile = new File(destUri);
			if (destFile.exists()) {
				FileUtil.deleteFile(destFile);
			}
			throw e;
		} finally {
			close(bin);
			close(bout);
		}
	}

	/**
	 * 从url地址获取文件名
	 * 
	 * @param urlPaths
	 * @return
	 */
	public static String getFileName(String urlPaths) {
		int i = urlPaths.lastIndexOf("/");
		if (i == -1)
			throw new IllegalArgumentException("url\u5730\u5740\u9519\u8bef");
		// Everything after the last slash is returned, which is an empty string when the path ends
		// in '/'.
		return urlPaths.substring(i + 1);
	}

}
