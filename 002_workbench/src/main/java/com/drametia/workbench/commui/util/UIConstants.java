/*
 * Shared constants: single-character keys for move up, move down, analysis, SaveQuotaAsCust, fee,
 * copy, cut and paste, plus three perspective ID strings.
 */
package com.drametia.workbench.commui.util;

public class UIConstants {
	public static final char MoveUpKey = 'u';
	public static final char MoveDownKey = 'i';
	public static final char AnalysisKey = 'b';
	public static final char SaveQuotaAsCustKey = 'p';
	public static final char FeeKey = 't';

	public static final char COPY_KEY = 'c';
	public static final char CUT_KEY = 'x';
	public static final char PASTE_KEY = 'v';
	public static final String PERSPECTIVE_ID = "com.drametia.atom.shell.atomshellperspective";
	public static final String MANAGER_PERSPECTIVE_ID = "com.drametia.mole.molemanager.ManagerPerspective";
	public static final String CONTRAST_PERSPECTIVE_ID = "com.drametia.atom.shell.frame.ContrastProjectPerspective";

}
