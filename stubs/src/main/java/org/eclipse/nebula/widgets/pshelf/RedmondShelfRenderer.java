/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Headers with a vertical gradient from white to the shelf background (stronger when selected or hovered). */
public class RedmondShelfRenderer extends ShelfRenderer {

	@Override
	void paintBackground(GC gc, Rectangle b, PShelf shelf) {
		gc.setForeground(system(gc, SWT.COLOR_WHITE));
		gc.setBackground(isSelected() || isHover() ? system(gc, SWT.COLOR_LIST_SELECTION) : shelf.getBackground());
		gc.fillGradientRectangle(b.x, b.y, b.width, b.height, true);
		line(gc, b);
	}
}
