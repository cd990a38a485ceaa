/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.intf;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/** Look of the grids and where their schemes live; set once through ThemeManager.setGridUIProvider. */
public interface IGridUIService {

	Font getGridFont();

	Font getGridSelectFont();

	String getGridFontName();

	String getGridFontHeight();

	int getGridItemHeight();

	boolean showToolTip();

	String getDefaultGridSchemaPath();

	String getUserGridSchemaPath();

	int getScrollCount(Event event);

	Rectangle getWindowRect(Control control);
}
