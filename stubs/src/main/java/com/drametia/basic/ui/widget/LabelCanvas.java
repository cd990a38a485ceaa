/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Image with a caption below it; the active image is shown while the mouse is over it.
 */
public class LabelCanvas extends Canvas {

	private static final int GAP = 4;
	private final Image image;
	private final Image activeImage;
	private final String text;
	private boolean hover;

	public LabelCanvas(Composite parent, Image image, Image activeImage, String text) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.image = image;
		this.activeImage = activeImage;
		this.text = text == null ? "" : text;
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.MouseEnter, e -> {
			hover = true;
			redraw();
		});
		addListener(SWT.MouseExit, e -> {
			hover = false;
			redraw();
		});
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		gc.setFont(getFont());
		Point ts = gc.textExtent(text);
		gc.dispose();
		Rectangle ib = image != null ? image.getBounds() : new Rectangle(0, 0, 0, 0);
		int width = Math.max(ib.width, ts.x) + 4;
		int height = ib.height + GAP + ts.y + 4;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		Image shown = hover && activeImage != null ? activeImage : image;
		int y = area.y + 2;
		if (shown != null) {
			Rectangle ib = shown.getBounds();
			gc.drawImage(shown, area.x + (area.width - ib.width) / 2, y);
			y += ib.height + GAP;
		}
		gc.setFont(getFont());
		gc.setForeground(getForeground());
		Point ts = gc.textExtent(text);
		gc.drawText(text, area.x + (area.width - ts.x) / 2, y, true);
	}
}
