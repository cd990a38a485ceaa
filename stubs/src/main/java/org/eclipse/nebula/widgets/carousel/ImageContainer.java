/* Replacement for org.eclipse.nebula.widgets.carousel (Nebula Carousel, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.carousel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;

/** Shows the carousel's current image, centred, scaled down to fit. Its painter comes from addPainListener(). */
public class ImageContainer extends Canvas {

	protected Image image;
	protected Carousel carousel;

	public ImageContainer(Carousel carousel, int style) {
		super(carousel, style | SWT.DOUBLE_BUFFERED);
		this.carousel = carousel;
		addPainListener();
	}

	/** Adds the paint handler; subclasses replace it. */
	protected void addPainListener() {
		addListener(SWT.Paint, e -> {
			if (image == null) {
				return;
			}
			GC gc = e.gc;
			Rectangle area = getClientArea();
			Rectangle ib = image.getBounds();
			Point size = reduceImageSoItFits(image);
			gc.drawImage(image, 0, 0, ib.width, ib.height, (area.width - size.x) / 2, (area.height - size.y) / 2, size.x, size.y);
		});
	}

	/** Size of the image scaled down (keeping its ratio) to fit the client area; unchanged when it fits. */
	protected Point reduceImageSoItFits(Image img) {
		Rectangle area = getClientArea();
		Rectangle ib = img.getBounds();
		if (ib.width <= area.width && ib.height <= area.height || ib.width == 0 || ib.height == 0) {
			return new Point(ib.width, ib.height);
		}
		double ratio = Math.min((double) area.width / ib.width, (double) area.height / ib.height);
		return new Point((int) (ib.width * ratio), (int) (ib.height * ratio));
	}

	public void setImage(Image image) {
		checkWidget();
		this.image = image;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void moveNext() {
		move(1);
	}

	public void movePrevious() {
		move(-1);
	}

	private void move(int delta) {
		int count = carousel.getImages().size();
		if (count == 0) {
			return;
		}
		carousel.selection = ((carousel.selection + delta) % count + count) % count;
		setImage(carousel.getImages().get(carousel.selection));
		fireSelectionEvent();
		carousel.getImageSelector().redraw();
	}

	/** Tells the carousel's selection listeners about the current image. */
	protected void fireSelectionEvent() {
		Event event = new Event();
		event.index = carousel.selection;
		carousel.notifyListeners(SWT.Selection, event);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = 0;
		int height = 0;
		for (Image img : carousel.getImages()) {
			Rectangle ib = img.getBounds();
			width = Math.max(width, ib.width);
			height = Math.max(height, ib.height);
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}
}
