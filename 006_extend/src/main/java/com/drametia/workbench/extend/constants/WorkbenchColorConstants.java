/*
 * Holds the workbench's shared SWT colors. Each one is created once, when the class is first
 * loaded, by asking ResourceManager for a system color or an RGB color.
 */
package com.drametia.workbench.extend.constants;

import com.drametia.mole.resourcemanager.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class WorkbenchColorConstants {
	
	//按钮背景色
	static public final Color WHITE_COLOR = ResourceManager.getSystemColor(SWT.COLOR_WHITE);
	
	/**
	 * Button backgrounds: a blue for the main button style and a near-white gray for the plain
	 * one.
	 */
	static public final Color BUTTON_BACKGROUP_COLOR = ResourceManager.getColor(0,153,255);
	static public final Color BUTTON_GRAY_BACKGROUP_COLOR = ResourceManager.getColor(240,240,240);
	//分割条背景色
	static public final Color SEPARATOR_BACKGROUP_COLOR = ResourceManager.getColor(210,226,251);
	
	/**
	 * The title background is a lighter blue than the button and dialog-title color (0,153,255).
	 */
	static public final Color TITLE_BACKGROUP_Color = ResourceManager.getColor(61,177,255);
	//拟态框title背景色
	static public final Color DIALOG_TITLE_BACKGROUP_COLOR = ResourceManager.getColor(0,153,255);
	
	/**
	 * Label highlight shades for the selected and mouse-over states; the mouse-over shade is the
	 * paler of the two.
	 */
	static public final Color HANDLABAL_SELECTED_COLOR  = ResourceManager.getColor(193,232,254);	
	static public final Color HANDLABAL_MOUSEENTER_COLOR = ResourceManager.getColor(227,236,251);
	static public final Color GRAY_BACKGROUP_COLOR = ResourceManager.getColor(119,183,233);
}
