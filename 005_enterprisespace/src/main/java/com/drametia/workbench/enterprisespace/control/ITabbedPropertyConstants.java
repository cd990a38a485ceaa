/*
 * Shared margin and spacing values for laying out controls.
 */
package com.drametia.workbench.enterprisespace.control;

public interface ITabbedPropertyConstants {

	/*
	 * 控件之间的空格间隔
	 */	
	int HMARGIN = 6;
	int VMARGIN = 6;
	int HSPACE = 5;
	int VSPACE = 4;
	int CENTER_SPACE = 10;
}
