/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/** Message boxes parented on the active shell; callable from any thread (runs on the UI thread). */
public class DialogAssistant {

	private static final String TITLE = "提示";

	public static void openInfomation(String msg) {
		open(MessageDialog.INFORMATION, msg, "确定");
	}

	public static void openError(String msg) {
		open(MessageDialog.ERROR, msg, "确定");
	}

	public static void openWarning(String msg) {
		open(MessageDialog.WARNING, msg, "确定");
	}

	public static boolean openConfirm(String msg) {
		return open(MessageDialog.CONFIRM, msg, "确定", "取消") == 0;
	}

	/** 0 = yes, anything else (no, closed) = not yes. */
	public static int openQuestion(String msg) {
		return open(MessageDialog.QUESTION, msg, "是", "否");
	}

	private static int open(int kind, String msg, String... buttons) {
		AtomicInteger result = new AtomicInteger(-1);
		Runnable r = () -> {
			MessageDialog dialog = new MessageDialog(ShellUtils.getActiveShell(), TITLE, null, msg == null ? "" : msg, kind, 0, buttons);
			result.set(dialog.open());
		};
		Display display = Display.getCurrent();
		if (display != null) {
			r.run();
		} else {
			Display.getDefault().syncExec(r);
		}
		return result.get();
	}
}
