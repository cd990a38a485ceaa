/*
 * Keeps a static set of refresh listeners and broadcasts file events to them on the SWT display
 * thread. Refresh and recent-file notices are queued with asyncExec and return at once. Deletion
 * goes through syncExec, so the caller waits for the outcome, which comes back through the shared
 * result flag. Both delete paths return false when no listener is registered, and both set result
 * to true before asking listeners.
 */
package com.drametia.workbench.service;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.inf.IRefeshService;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

public class RefreshServiceManager {
	
	/**
	 * Being a HashSet, it keeps one entry for a listener added twice, and its iteration order is
	 * not defined.
	 */
	private static Set<IRefeshService> refeshServices = new HashSet<IRefeshService>();

	public static void addRefeshServices(IRefeshService refeshService) {
		if (refeshService == null) return;
		refeshServices.add(refeshService);
	}
	
	public static void removeRefeshServices(IRefeshService refeshService) {
		if (refeshService == null) return;
		refeshServices.remove(refeshService);
	}

	public static void fireRefeshServices(final int appType, final String filePath, final double total, final String createDate) {
		if (CollectionUtil.isEmpty(refeshServices)) return;
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				for (IRefeshService iRefeshService : refeshServices) {
					iRefeshService.refreshFile(appType, filePath, total, createDate);
				}
			}
		});
	}

	public static void fireSaveRecentFileServices(final int appType, final String filePath) {//保存最近文件
		if (CollectionUtil.isEmpty(refeshServices)) return;
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				for (IRefeshService iRefeshService : refeshServices) {
					iRefeshService.saveRecentFile(appType, filePath);
				}
			}
		});
	}
	
	/**
	 * Shared by both delete paths and doDelete: each call sets it to true, and the first listener
	 * that fails sets it to false.
	 */
	protected static boolean result = true;
	
	public static boolean fireDeleteFileFileServices(final String filePath) {
		if (CollectionUtil.isEmpty(refeshServices)) return false;
		result = true;
		// syncExec: the answer is the delete's result (callers come from IPC threads)
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				doDelete(filePath);
			}

		});
		return result;
	}

	private static void doDelete(String filePath) {
		for (IRefeshService iRefeshService : refeshServices) {
			// Only listeners whose class name contains that text are asked. The loop stops at the
			// first failed delete, so later matching listeners are not asked.
			if (iRefeshService.getClass().getName().contains("ProjectExplorerViewerForRecentFileComposite")) { // 只传递给ProjectExplorerViewerForRecentFileComposite去删除文件，并记录删除结果
				if (!iRefeshService.deleteFile(filePath)) {
					result = false;
					break;
				}
			}
		}
	}

	/**
	 * 同步删除文件，不异步执行.
	 */
	public static boolean deleteFileFileServices(String filePath) {
		if (CollectionUtil.isEmpty(refeshServices)) return false;
		result = true;
		// Runs doDelete on the calling thread instead of handing it to the display.
		doDelete(filePath);
		return result;
	}
	
}
