package com.drametia.workbench.hycloud.yun;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Draws a base image with an optional overlay in one corner. Positions other than the four
 * constants draw only the base.
 */
public class HmYunFileOverlayImageDescriptor   extends CompositeImageDescriptor{


	/**
	 * top left corner
	 */
	public static final int TOP_LEFT = 0;

	/**
	 * top right corner
	 */
	public static final int TOP_RIGHT = 1;

	/**
	 * bottom left corner
	 */
	public static final int BOTTOM_LEFT = 2;

	/**
	 * bottom right corner
	 */
	public static final int BOTTOM_RIGHT = 3;
	private ImageDescriptor fBase = null;
	private ImageDescriptor fOverlay = null;
	private Point fSize = null;
	private int fPosition = TOP_RIGHT;
	/**
	 * @param base the base image
	 * @param overlay the overlay image, can be <code>null</code>
	 * 
	 */
	public HmYunFileOverlayImageDescriptor(ImageDescriptor base,ImageDescriptor overlay) {
		this(base,overlay,null,TOP_RIGHT);
	}
	/**
	 * @param base the base image
	 * @param overlay the overlay image, can be <code>null</code>
	 * 
	 */
	public HmYunFileOverlayImageDescriptor(ImageDescriptor base,ImageDescriptor overlay, int position) {
		this(base,overlay,null,position);
	}
	/**
	 * @param base the base image, can be <code>null</code> only if a size is given
	 * @param overlay the overlay image, can be <code>null</code>
	 * @param size the size of the resulting image
	 * 
	 */
	public HmYunFileOverlayImageDescriptor(ImageDescriptor base,ImageDescriptor overlay, Point size, int position) {
		fBase = base;
		fOverlay = overlay;
		fSize= size;
		// Without an explicit size the base image's size is used, so base must be non-null in that
		// case.
		if (fSize == null) {
			ImageData id = base.getImageData();
			fSize= new Point(id.width, id.height);
		}
		fPosition= position;
	}
	

	@Override
	protected void drawCompositeImage(int width, int height) {
		ImageData bg;
		// A missing base, or a base without image data, falls back to DEFAULT_IMAGE_DATA.
		if (fBase == null || (bg = fBase.getImageData()) == null)
			bg = DEFAULT_IMAGE_DATA;
		drawImage(bg, 0, 0);

		if (fOverlay == null)
			return;

		switch (fPosition) {
		case TOP_LEFT:
			drawTopLeft(fOverlay);
			break;
		case TOP_RIGHT:
			drawTopRight(fOverlay);
			break;
		case BOTTOM_LEFT:
			drawBottomLeft(fOverlay);
			break;
		case BOTTOM_RIGHT:
			drawBottomRight(fOverlay);
			break;
		}
	}

	/**
	 * Draw the overlay into the top left corner.
	 */
	private void drawTopLeft(ImageDescriptor overlay) {
		if (overlay == null)
			return;
		ImageData id = overlay.getImageData();
		drawImage(id, 0, 0);
	}

	/**
	 * Draw the overlay into the top right corner.
	 */
	private void drawTopRight(ImageDescriptor overlay) {
		if (overlay == null)
			return;
		ImageData id = overlay.getImageData();
		// Right-aligns the overlay. On a 32-wide canvas, a 16-wide overlay starts at x 16.
		int x = getSize().x;
		x -= id.width;
		drawImage(id, x, 0);
	}

	/**
	 * Draw the overlay into the bottom left corner.
	 */
	private void drawBottomLeft(ImageDescriptor overlay) {
		if (overlay == null)
			return;
		ImageData id = overlay.getImageData();
		int y = getSize().y;
		y -= id.height;
		drawImage(id, 0, y);
	}

	/**
	 * Draw the overlay into the bottom right corner.
	 */
	private void drawBottomRight(ImageDescriptor overlay) {
		if (overlay == null)
			return;
		ImageData id = overlay.getImageData();
		// Both offsets are measured from the canvas size, so a 16×16 overlay on a 32×32 canvas
		// lands at (16, 16).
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
