/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.layout;

import org.eclipse.swt.layout.GridLayout;

public class LayOutUtil {

	/** One column, no margins and no spacing: the child fills the parent. */
	public static GridLayout createFillGridLayout() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		return layout;
	}

	/** One column without margins, default spacing. */
	public static GridLayout createNonMarginGridLayout() {
		return createNonMarginGridLayout(1, false);
	}

	public static GridLayout createNonMarginGridLayout(int numColumns, boolean makeColumnsEqualWidth) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}
}
