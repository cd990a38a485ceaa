/* Replacement for com.drametia.mole (outside library, not served): only the members this project calls. */
package com.drametia.mole.resourcemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;

/**
 * Cached SWT images, colours and fonts (shared: callers must not dispose them).
 * getImage(anchor, path) and getFileAsInputStream(anchor, path) look path up from the root of the anchor's bundle
 * (its class loader), then relative to the anchor's package. A missing image gives a blank 16x16 image.
 */
public class ResourceManager {

	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();
	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();
	private static final Map<FontData, Font> FONTS = new HashMap<FontData, Font>();
	private static Image missingImage;

	private static Display display() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	public static synchronized Image getImage(Class<?> anchor, String path) {
		if (path == null || path.length() == 0) return null;
		Class<?> owner = anchor == null ? ResourceManager.class : anchor;
		String key = owner.getName() + "|" + path;
		Image image = IMAGES.get(key);
		if (image == null || image.isDisposed()) {
			image = createImage(getFileAsInputStream(owner, path), path);
			IMAGES.put(key, image);
		}
		return image;
	}

	/** An image file (absolute, or relative to the workbench folder), else a resource of this bundle. */
	public static synchronized Image getImage(String path) {
		if (path == null || path.length() == 0) return null;
		String key = "|" + path;
		Image image = IMAGES.get(key);
		if (image == null || image.isDisposed()) {
			image = createImage(getFileAsInputStream(path), path);
			IMAGES.put(key, image);
		}
		return image;
	}

	private static Image createImage(InputStream in, String path) {
		if (in == null) {
			HyLogUtil.logError(ResourceManager.class, "图片不存在: " + path);
			return getMissingImage();
		}
		try {
			return new Image(display(), new ImageData(in));
		} catch (RuntimeException e) {
			HyLogUtil.logError(ResourceManager.class, "图片读取失败: " + path + " " + e);
			return getMissingImage();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	private static Image getMissingImage() {
		if (missingImage == null || missingImage.isDisposed()) {
			ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			data.alphaData = new byte[16 * 16];
			missingImage = new Image(display(), data);
		}
		return missingImage;
	}

	/** The resource from the root of the anchor's bundle, else relative to the anchor's package; null when absent. */
	public static InputStream getFileAsInputStream(Class<?> anchor, String path) {
		if (path == null) return null;
		Class<?> owner = anchor == null ? ResourceManager.class : anchor;
		String rootPath = path.startsWith("/") ? path.substring(1) : path;
		InputStream in = null;
		ClassLoader cl = owner.getClassLoader();
		if (cl != null) in = cl.getResourceAsStream(rootPath);
		if (in == null) in = owner.getResourceAsStream(path);
		return in;
	}

	/** A file (absolute, or relative to the workbench folder), else a resource of this bundle; null when absent. */
	public static InputStream getFileAsInputStream(String path) {
		if (path == null) return null;
		File file = new File(path);
		if (!file.isAbsolute()) file = new File(PlatFormUtil.getWorkBenchPath(), path);
		if (file.isFile()) {
			try {
				return new FileInputStream(file);
			} catch (IOException e) {
				HyLogUtil.logError(ResourceManager.class, "文件读取失败: " + file + " " + e);
			}
		}
		return getFileAsInputStream(ResourceManager.class, path);
	}

	public static Color getColor(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	public static synchronized Color getColor(RGB rgb) {
		Color color = COLORS.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(display(), rgb);
			COLORS.put(rgb, color);
		}
		return color;
	}

	public static Color getSystemColor(int id) {
		return display().getSystemColor(id);
	}

	public static Font getFont(String name, int height, int style) {
		return getFont(new FontData(name, height, style));
	}

	public static synchronized Font getFont(FontData fontData) {
		FontData key = new FontData(fontData.getName(), fontData.getHeight(), fontData.getStyle() & (SWT.BOLD | SWT.ITALIC));
		Font font = FONTS.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(display(), key);
			FONTS.put(key, font);
		}
		return font;
	}
}
