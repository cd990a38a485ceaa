/*
 * Asks the user for a password and reports whether it was accepted; the value passed in is
 * compared with the digest MD5Util.getMD5 returns for the typed text, so callers pass the stored
 * digest rather than the plain password.
 */
package com.drametia.workbench.project.action;

import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.encrypt.MD5Util;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.dialog.CheckPasswordDialog;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class CheckPasswordAction {

	
	/**
	 * Returns true only when the dialog closes with OK; cancelling or any other close gives false.
	 */
	public boolean run(final String password) {
		Shell shell = ShellUtils.getActiveShell();
		CheckPasswordDialog dialog = new CheckPasswordDialog(shell, password, buildValidator(password));
		if(dialog.open() == Window.OK) {
			return true;
		}
		return false;
	}
	
	private IInputValidator buildValidator(final String password) {
		return new IInputValidator() {
			
			@Override
			public String isValid(String fileName) {
				if (StringUtil.isEmpty(fileName)) {
					return "请输入密码";
				}
				// The typed text is hashed before the comparison, so password must already hold
				// the hashed form.
				if (!StringUtil.sameStr(password, MD5Util.getMD5(fileName))) {
					return "密码错误";
				}
				return null;
			}

		};
	}
	
	/**
	 * Cuts the name at its last dot, e.g. report.v2.txt becomes report.v2; directories and names
	 * without a dot come back unchanged.
	 */
	public String getOldFileNameNoExtension(FileWrapper fileWrapper) {
		String oldFileName = fileWrapper.getName();
		
		if (fileWrapper.isDirectory()) {
			return oldFileName;
		} else {
			int index = oldFileName.lastIndexOf(".");
			if (index != -1) {
				oldFileName = oldFileName.substring(0, index);
			}
			return oldFileName;
		}
	}
	

}
