/*
 * Carousel image container that always paints with double buffering. It draws the current image
 * centred in its client area and scales it down when it is too large. moveTo swaps the image at
 * once, fires the selection event, then redraws the carousel's selector.
 */
package com.drametia.workbench.commui.carousel;

import org.eclipse.nebula.widgets.carousel.Carousel;
import org.eclipse.nebula.widgets.carousel.ImageContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ImageContainerEx extends ImageContainer {

	public ImageContainerEx(Carousel parent, int style) {
		// The style argument is not used; SWT.DOUBLE_BUFFERED is always passed up.
		super(parent,SWT.DOUBLE_BUFFERED);
	}

	protected void addPainListener() {
		addListener(SWT.Paint, e -> {
				GC gc = e.gc;
				gc.setAntialias(SWT.ON);
				gc.setInterpolation(SWT.HIGH);

				if (image == null) {
					return;
				}

				Rectangle clientArea = getClientArea();
				Rectangle imageBounds = image.getBounds();


				// An image that fits is drawn at its own size and centred, so a 200x100 image in a
				// 300x150 area lands at (50, 25).
				if ((imageBounds.width <= clientArea.width) && (imageBounds.height <= clientArea.height)) {
					gc.drawImage(image, (clientArea.width - imageBounds.width) / 2, (clientArea.height
							- imageBounds.height) / 2);
				} else {
					// scale the image
					Point point = reduceImageSoItFits(image);
					int newWidth = point.x;
					int newHeight = point.y;
					// The whole source image is drawn into the reduced size, and the offsets
					// centre that smaller box in the client area.
					gc.drawImage(image, 0, 0, imageBounds.width, imageBounds.height, (clientArea.width - newWidth)
							/ 2, (clientArea.height - newHeight) / 2, newWidth, newHeight);
				}
		});
	}
	public void moveTo(int newSelection, int direction) {
		slide(newSelection, direction);
		// The event fires only after the new image is set, and the selector is redrawn afterwards
		// so its indicator matches the new selection.
		fireSelectionEvent();
		carousel.getImageSelector().redraw();
	}
	// shows the target image at once, without animation
	private void slide(int target, int direction) {
		image = carousel.getImages().get(target);
		redraw();
	}
}
