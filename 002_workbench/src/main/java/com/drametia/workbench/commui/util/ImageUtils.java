/*
 * Encodes text as a QR matrix with ZXing and paints it into a one-bit white/black image. When a
 * logo can be loaded, it copies that image onto a full-colour one with the logo on a white patch
 * in the centre. If the encoder fails, it prints the stack trace and returns a blank size x size
 * image, so callers always get an image they must dispose.
 */
package com.drametia.workbench.commui.util;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Image helpers.
 */
public class ImageUtils {

	/**
	 * Builds a square QR code image of size x size pixels for the content, with the logo (a path
	 * relative to this class, may be null) drawn in its centre. The caller disposes the image.
	 */
	public static Image createQRCode(String content, String logoIcon, int size) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// High correction keeps the code readable under the logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Margin 1 keeps the quiet zone one module wide, which leaves more of the size for the
		// code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			// Null content is encoded as empty text. The matrix may not match size exactly, so
			// later steps use its own width and height.
			matrix = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException | IllegalArgumentException e) {
			e.printStackTrace();
			// Palette index 0 is white, so a fresh ImageData, whose pixels are all 0, is a blank
			// white image.
			return new Image(display, new ImageData(size, size, 1, whiteBlack()));
		}
		ImageData data = new ImageData(matrix.getWidth(), matrix.getHeight(), 1, whiteBlack());
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Set bits become index 1, black; clear bits stay white.
				data.setPixel(x, y, matrix.get(x, y) ? 1 : 0);
			}
		}
		Image qrImage = new Image(display, data);
		Image logo = logoIcon == null ? null : ResourceManager.getImage(ImageUtils.class, logoIcon);
		// With no logo, or a disposed one, the plain one-bit image is returned as is.
		if (logo == null || logo.isDisposed()) {
			return qrImage;
		}
		// Draw on a full-colour copy so the logo keeps its colours; the shared logo is not disposed.
		Image result = new Image(display, matrix.getWidth(), matrix.getHeight());
		GC gc = new GC(result);
		try {
			gc.drawImage(qrImage, 0, 0);
			Rectangle lb = logo.getBounds();
			// The logo is scaled to at most a quarter of size per side: size 200 and a 64x64 logo
			// give 50x50, drawn at (75,75) on a 200x200 matrix.
			int w = Math.min(lb.width, size / 4);
			int h = Math.min(lb.height, size / 4);
			int x = (matrix.getWidth() - w) / 2;
			int y = (matrix.getHeight() - h) / 2;
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			// A white border 2 pixels wide separates the logo from the code's modules.
			gc.fillRectangle(x - 2, y - 2, w + 4, h + 4);
			gc.drawImage(logo, 0, 0, lb.width, lb.height, x, y, w, h);
		} finally {
			gc.dispose();
			// The one-bit image served only as a drawing source; the caller owns the result.
			qrImage.dispose();
		}
		return result;
	}

	private static PaletteData whiteBlack() {
		return new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) });
	}
}
