/* Replacement for org.eclipse.nebula.widgets.carousel (Nebula Carousel, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.carousel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;

/**
 * One circle per carousel image, the current one filled. With clickable true a click on a circle shows
 * that image.
 */
public class ImageSelector extends Canvas {

	private static final int GAP = 6;
	private final Carousel carousel;

	public ImageSelector(Carousel carousel, int style, boolean clickable) {
		super(carousel, style | SWT.DOUBLE_BUFFERED);
		this.carousel = carousel;
		addListener(SWT.Paint, e -> paint(e.gc));
		if (clickable) {
			addListener(SWT.MouseUp, e -> {
				int index = indexAt(e.x);
				if (index >= 0 && index != carousel.getSelection()) {
					carousel.setSelection(index);
					carousel.getImageContainer().fireSelectionEvent();
				}
			});
		}
	}

	private int startX() {
		int count = carousel.getImages().size();
		int d = carousel.getCircleDiameter();
		int width = count * d + Math.max(0, count - 1) * GAP;
		return (getClientArea().width - width) / 2;
	}

	private int indexAt(int x) {
		int d = carousel.getCircleDiameter();
		int start = startX();
		for (int i = 0; i < carousel.getImages().size(); i++) {
			int cx = start + i * (d + GAP);
			if (x >= cx && x < cx + d) {
				return i;
			}
		}
		return -1;
	}

	private void paint(GC gc) {
		gc.setAntialias(SWT.ON);
		int d = carousel.getCircleDiameter();
		int y = (getClientArea().height - d) / 2;
		int start = startX();
		gc.setBackground(carousel.getCircleBackground());
		gc.setForeground(carousel.getCircleBackground());
		for (int i = 0; i < carousel.getImages().size(); i++) {
			int x = start + i * (d + GAP);
			if (i == carousel.getSelection()) {
				gc.fillOval(x, y, d, d);
			} else {
				gc.drawOval(x, y, d - 1, d - 1);
			}
		}
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int count = carousel.getImages().size();
		int d = carousel.getCircleDiameter();
		int width = count * d + Math.max(0, count - 1) * GAP + 4;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? d + 8 : hHint);
	}
}
