/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class FileDialogCreator {

	/**
	 * Open-file dialog with the given filter names and extensions ("*.a;*.b"); multi allows
	 * several files. Returns the (first) chosen path, null when cancelled.
	 */
	public static String openSelectionDialog(Shell shell, String[] names, String[] exts, String title, boolean multi) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN | (multi ? SWT.MULTI : SWT.SINGLE));
		if (title != null) {
			dialog.setText(title);
		}
		if (names != null) {
			dialog.setFilterNames(names);
		}
		if (exts != null) {
			dialog.setFilterExtensions(exts);
		}
		return dialog.open();
	}

	/** Lets the user pick one Excel workbook; null when cancelled. */
	public static String selExcelFile(Shell shell) {
		return openSelectionDialog(shell, new String[] { "Excel (*.xls;*.xlsx)" }, new String[] { "*.xls;*.xlsx" },
				"选择Excel文件", false);
	}
}
