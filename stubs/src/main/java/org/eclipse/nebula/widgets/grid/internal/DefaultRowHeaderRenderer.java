/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.AbstractRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** Row header cell: the item's header image and text, by default the 1-based row number. */
public class DefaultRowHeaderRenderer extends AbstractRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		Rectangle b = getBounds();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(b);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y + b.height - 1);
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
		int x = b.x + 3;
		Image image = getHeaderImage(item);
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, b.y + (b.height - ib.height) / 2);
			x += ib.width + 3;
		}
		String text = getHeaderText(item);
		if (text != null && !text.isEmpty()) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			Point ext = gc.textExtent(text);
			int tx = image == null ? b.x + (b.width - ext.x) / 2 : x;
			gc.drawText(text, tx, b.y + (b.height - ext.y) / 2, true);
		}
	}

	protected Image getHeaderImage(GridItem item) {
		return item.getHeaderImage();
	}

	protected String getHeaderText(GridItem item) {
		String text = item.getHeaderText();
		if (text == null) {
			GridItem parent = item.getParentItem();
			int index = parent == null ? item.getParent().indexOf(item) : parent.indexOf(item);
			text = String.valueOf(index + 1);
		}
		return text;
	}
}
