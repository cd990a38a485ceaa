/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** Common header painting of the two shipped renderers: background, image, text, with a margin. */
abstract class ShelfRenderer extends AbstractRenderer {

	private int margin = 4;

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		PShelfItem item = (PShelfItem) value;
		int height = gc.getFontMetrics().getHeight();
		if (item.getImage() != null) {
			height = Math.max(height, item.getImage().getBounds().height);
		}
		return new Point(wHint, height + 2 * margin + 4);
	}

	@Override
	public void paint(GC gc, Object value) {
		PShelfItem item = (PShelfItem) value;
		Rectangle b = getBounds();
		paintBackground(gc, b, item.getParent());
		int x = b.x + margin + 2;
		Image image = item.getImage();
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, b.y + (b.height - ib.height) / 2);
			x += ib.width + 4;
		}
		String text = item.getText() == null ? "" : item.getText();
		gc.setFont(item.getParent().getFont());
		gc.setForeground(item.getParent().getForeground());
		Point ext = gc.textExtent(text);
		gc.drawText(text, x, b.y + (b.height - ext.y) / 2, true);
	}

	abstract void paintBackground(GC gc, Rectangle b, PShelf shelf);

	Color system(GC gc, int id) {
		return gc.getDevice().getSystemColor(id);
	}

	void line(GC gc, Rectangle b) {
		gc.setForeground(system(gc, SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
	}
}
