/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Flat headers in the shelf background (widget background when selected or hovered). */
public class PaletteShelfRenderer extends ShelfRenderer {

	@Override
	void paintBackground(GC gc, Rectangle b, PShelf shelf) {
		gc.setBackground(isSelected() || isHover() ? system(gc, SWT.COLOR_WIDGET_LIGHT_SHADOW) : shelf.getBackground());
		gc.fillRectangle(b);
		line(gc, b);
	}
}
