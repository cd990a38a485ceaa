package com.drametia.workbench.enterprisespace.composite;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Draws a base image and pins an overlay to one of its four corners.
 */
public class EnterpriseSpaceFileOverlayImageDescriptor extends CompositeImageDescriptor {
	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;

	private ImageDescriptor fBase = null;
	private ImageDescriptor fOverlay = null;
	private Point fSize = null;
	private int fPosition = TOP_RIGHT;

	/**
	 * Uses the top-right corner, with the size taken from the base image.
	 */
	public EnterpriseSpaceFileOverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay) {
		this(base, overlay, null, TOP_RIGHT);
	}

	/**
	 * Creates an overlay image descriptor.
	 * 
	 * @param base
	 *            an image descriptor used as the base image
	 * @param overlay
	 *            an image descriptor for the overlay image
	 * @param position
	 *            the position of the overlay image
	 */
	public EnterpriseSpaceFileOverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay, int position) {
		this(base, overlay, null, position);
	}

	/**
	 * Creates an overlay image descriptor.
	 * 
	 * @param base
	 *            an image descriptor used as the base image
	 * @param overlay
	 *            an image descriptor for the overlay image
	 * @param size
	 *            the size of the resulting image
	 * @param position
	 *            the position of the overlay image
	 */
	public EnterpriseSpaceFileOverlayImageDescriptor(ImageDescriptor base, ImageDescriptor overlay, Point size,
			int position) {
		fBase = base;
		fOverlay = overlay;
		fSize = size;
		// Without an explicit size, the base image's size is used. Base must then be non-null,
		// because its data is read here.
		if (fSize == null) {
			ImageData id = base.getImageData();
			fSize = new Point(id.width, id.height);
		}
		fPosition = position;
	}

	@Override
	protected void drawCompositeImage(int width, int height) {
		ImageData bg;
		// A missing base or missing image data falls back to JFace's default image, so drawing
		// still proceeds.
		if (fBase == null || (bg = fBase.getImageData()) == null) {
			bg = DEFAULT_IMAGE_DATA;
		}
		drawImage(bg, 0, 0);

		if (fOverlay == null)
			return;

		// Cases 0 to 3 are the position constants. Any other value draws the base alone.
		switch (fPosition) {
		case 0:
			drawTopLeft(fOverlay);
			break;
		case 1:
			drawTopRight(fOverlay);
			break;
		case 2:
			drawBottomLeft(fOverlay);
			break;
		case 3:
			drawBottomRight(fOverlay);
			break;
		default:
			break;
		}
	}

	private void drawTopLeft(ImageDescriptor overlay) {
		if (overlay == null)
			return;

		ImageData id = overlay.getImageData();
		drawImage(id, 0, 0);
	}

	private void drawTopRight(ImageDescriptor overlay) {
		if (overlay == null)
			return;

		ImageData id = overlay.getImageData();
		// The overlay is right-aligned. For example, a 16-wide image with a 7-wide overlay gives x
		// = 16 - 7 = 9. An overlay wider than the size gives a negative x.
		int x = getSize().x;
		x -= id.width;

		drawImage(id, x, 0);
	}

	private void drawBottomLeft(ImageDescriptor overlay) {
		if (overlay == null)
			return;

		ImageData id = overlay.getImageData();
		int y = getSize().y;
		y -= id.height;

		drawImage(id, 0, y);
	}

	private void drawBottomRight(ImageDescriptor overlay) {
		if (overlay == null)
			return;

		ImageData id = overlay.getImageData();
		int x = getSize().x;
		x -= id.width;

		int y = getSize().y;
		y -= id.height;

		drawImage(id, x, y);
	}

	@Override
	protected Point getSize() {
		return fSize;
	}
}
