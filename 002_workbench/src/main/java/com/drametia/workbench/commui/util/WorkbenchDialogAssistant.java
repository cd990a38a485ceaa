/*
 * Static shortcuts that open the workbench information, error, success, warning, confirm and
 * question dialogs on ShellUtils.getActiveShell(), so callers pass only a message. The shell is
 * looked up again on every call and is null when no workbench window exists.
 */
package com.drametia.workbench.commui.util;

import com.drametia.workbench.commui.dialog.WorkbenchInfomationDialog;

public class WorkbenchDialogAssistant {


	public static void openInfomation(String msg) {
		WorkbenchInfomationDialog.openInfoDialog(ShellUtils.getActiveShell(), msg);
	}
	
	public static void openError(String msg) {
		WorkbenchInfomationDialog.openErrorDialog(ShellUtils.getActiveShell(), msg);
	}
	
	public static void openSuccess(String msg) {
		WorkbenchInfomationDialog.openSuccessDialog(ShellUtils.getActiveShell(), msg);
	}
	
	public static void openWarning(String msg) {
		WorkbenchInfomationDialog.openWarningDialog(ShellUtils.getActiveShell(), msg);
	}
	
	public static boolean openConfirm(String msg) {
		return WorkbenchInfomationDialog.openConfirmDialog(ShellUtils.getActiveShell(), msg);
	}
	
	public static int showConfirm(String msg) {
		return WorkbenchInfomationDialog.showConfirmDialog(ShellUtils.getActiveShell(),msg);
	}
	
	public static int  openQuestion(String msg) {
		// Uses 是 and 否 as the button captions and returns configConfirm's int unchanged.
		return openQuestion("是", "否", msg);
	}
	
	public static int  openQuestion(String cofirmTitle,String denyTitle,String msg) {
		// The dialog title is always 确认提示. The captions are passed in confirm, deny order.
		return  WorkbenchInfomationDialog.configConfirm(ShellUtils.getActiveShell(),"确认提示",msg,cofirmTitle,denyTitle);
	}
}
