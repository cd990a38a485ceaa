/*
 * Finds workbench windows and their shells for the UI code: the active window, the first open
 * window, the window under the mouse pointer, and a window's position in the workbench window
 * list. getActiveShell and getPrimaryShell build on getWindow and getPrimaryWindow, and
 * toggleFullScreen builds on getActiveShell. The lookups return null, and toggleFullScreen does
 * nothing, when no window is open.
 */
package com.drametia.workbench.commui.util;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ShellUtils {

	/**
	 * 获取当前活动窗口
	 * 
	 * @return
	 */
	public static IWorkbenchWindow getWindow() {
		// When no window is active, this falls back to the first window. It returns null only when
		// the workbench has no windows at all.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			return window;
		}
		// 如果当前没有活动窗口，返回第一个窗口
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		if (windows.length > 0) {
			return windows[0];
		}
		return null;
	}

	/**
	 * 获取鼠标所在窗体
	 * 
	 * @return
	 */
	public static IWorkbenchWindow getWindowAtCursor() {
		// getCursorControl gives null when the pointer is not over one of this display's controls.
		// Otherwise the pointer control's shell is compared with each window's shell, so a pointer
		// over a separate dialog shell matches no window.
		Control cursorControl = Display.getDefault().getCursorControl();
		if (cursorControl == null) {
			return null;
		}
		Shell cursorShell = cursorControl.getShell();
		for (IWorkbenchWindow workbenchWindow : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			if (workbenchWindow.getShell().equals(cursorShell)) {
				return workbenchWindow;
			}
		}
		return null;
	}

	/**
	 * 获取第一个窗口
	 * 
	 * @return
	 */
	public static IWorkbenchWindow getPrimaryWindow() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		if (windows.length > 0) {
			return windows[0];
		}
		return null;
	}

	/**
	 * 获取当前窗口的shell
	 * 
	 * @return
	 */
	public static Shell getActiveShell() {
		IWorkbenchWindow window = getWindow();
		if (window != null) {
			return window.getShell();
		}
		return null;
	}

	/**
	 * 获取第一个窗口的shell
	 * 
	 * @return
	 */
	public static Shell getPrimaryShell() {
		IWorkbenchWindow window = getPrimaryWindow();
		if (window != null) {
			return window.getShell();
		}
		return null;
	}

	/**
	 * 将是否全屏取反
	 */
	public static void toggleFullScreen() {
		Shell shell = getActiveShell();
		if (shell != null) {
			shell.setFullScreen(!shell.getFullScreen());
		}
	}

	/**
	 * 获取窗口下标
	 * 
	 * @param window
	 * @return
	 */
	public static int getWindowIndex(IWorkbenchWindow window) {
		// The result is the position in getWorkbenchWindows(), matched with equals. A null window,
		// or one not in the list, also gives 0.
		if (window != null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].equals(window)) {
					return i;
				}
			}
		}
		return 0;
	}

}
