/*
 * Supplies SWT images from shared icons, from classpath files under icons/, and from the
 * platform's program icons for file extensions, caching the last two in the global JFace image
 * registry. Program icons are stored under their lowercase extension, while classpath icons and
 * putImage entries carry the HY_YUN_ prefix, so getImageByKey finds only what was stored under
 * exactly the key it is given. The getter methods look up the registry before putting, because the
 * registry rejects a second put for an existing key.
 */
package com.drametia.workbench.hycloud.yun.util;

import com.drametia.mole.resourcemanager.define.ShareIcons;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * 获取文件中的Image对象，以提供给SWT和JFace进行图形展示。 图片对象会根据图片名称缓存，以提高重复获得时的效率
 * 同时所有get获取的图片，避免进行dispose处理。 所有通过put传入的图片句柄，则需要在外部自行管理，包括dispose处理
 */
public class ImageUtil {
	/* 图片缓存前缀，防止与其他插件产生key冲突 */
	private static final String YUN_IMAGE_PRE = "HY_YUN_";
	/* 图标文件的路径，相对于类路径根目录 */
	private static final String ICON_PATH = "icons/"; //$NON-NLS-1$

	/**
	 * @return 文件夹的图片
	 */
	public static Image getDirectoryImage() {
		// Shared icons are fetched from ShareIcons by file name and are not cached here.
		return ShareIcons.getIcons("文件夹16.png");
	}

	/**
	 * @return 文件的图片
	 */
	public static Image getFileImage() {
		return ShareIcons.getIcons("工程文件16.png");
	}

	/**
	 * @return 大幅的文件夹图片
	 */
	public static Image getLargeDirectoryImage() {
		return ShareIcons.getIcons("文件夹32.png");
	}

	/**
	 * @return 大幅的文件图片
	 */
	public static Image getLargeFileImage() {
		return ShareIcons.getIcons("工程文件32.png");
	}

	/**
	 * 获取当前程序支持的图片句柄，这是一个特殊的方法，相关图片句柄要额外管理，不得擅自dispose
	 * 
	 * @param extension
	 *            文件后缀名，转为小写后直接当做key使用
	 * @param imageData
	 *            图片数据
	 * @return 缓存的图片句柄，若缓存中不存在则根据imageData创建并缓存，避免重复装载；两者都没有时返回空
	 */
	public static Image getProgramImage(String extension, ImageData imageData) {
		// Keyed by the lowercase extension with no prefix, so "TXT" and "txt" share one entry.
		Image image = JFaceResources.getImageRegistry().get(extension.toLowerCase());
		if (null != image) {
			return image;
		} else if (null != imageData) {
			// Once put, the image belongs to the registry, and the second get returns that stored
			// instance.
			JFaceResources.getImageRegistry().put(extension.toLowerCase(), new Image(null, imageData));
			return JFaceResources.getImageRegistry().get(extension.toLowerCase());
		}

		return null;
	}

	/**
	 * 比较两个图片的属性，主要比较点阵信息
	 * 
	 * @param src
	 *            图片数据a
	 * @param dist
	 *            图片数据b
	 * @return true-相同的图片，false-不同的图片
	 */
	public static boolean compareImageData(ImageData src, ImageData dist) {
		if (null == src || null == dist) {
			return false;
		}

		// Null pixel data in src counts as a mismatch even when dist's data is also null.
		if (null == src.data || !Arrays.equals(src.data, dist.data)) {
			return false;
		}

		// The alpha arrays must both be null, or else be equal element by element.
		if (null != src.alphaData) {
			if (!Arrays.equals(src.alphaData, dist.alphaData))
				return false;
		} else {
			if (null != dist.alphaData)
				return false;
		}

		return true;
	}

	/**
	 * 根据指定的后缀名，返回当前系统该文件对应的文件图标。
	 * 
	 * @param extension
	 *            文件后缀名
	 * @return 与指定文件后缀对应的文件图标，如果无法找到，则为空
	 */
	public static Image getProgramImage(String extension) {
		Image image = JFaceResources.getImageRegistry().get(extension.toLowerCase());
		if (null != image)
			return image;

		// Program.findProgram may return null for an extension with no associated program; the
		// final call then returns the cached image, or null.
		Program program = Program.findProgram(extension);
		ImageData iconData = null != program ? program.getImageData() : null;
		if (null != program && null != iconData)
			getProgramImage(extension, iconData);

		return getProgramImage(extension, iconData);
	}

	/**
	 * 根据指定的key，获取当前已经存在缓存的图片，图片为共享的图片，不需要管理。如果图片不存在，则返回空。
	 * 
	 * @param key
	 *            缓存的key
	 * @return 缓存的图片，不存在时为空
	 */
	public static Image getImageByKey(String key) {
		return JFaceResources.getImageRegistry().get(key);
	}

	/**
	 * get image by given image name.
	 * 
	 * @param imgName
	 *            the image name.
	 * @return an <code>Image</code> according to given image. <code>null</code> if not found.
	 */
	public static Image getImage(String imgName) {
		Image image = JFaceResources.getImageRegistry().get(YUN_IMAGE_PRE + imgName);
		if (image != null)
			return image;

		// On a cache miss the file is loaded from the classpath under icons/; a missing resource
		// returns null without caching anything.
		URL imageUrl = getResource(ICON_PATH + imgName);
		if (imageUrl == null)
			return image;
		try {
			image = getImage(imageUrl.openStream());
			// An image is registered only when decoding succeeds; on IOException null is returned.
			JFaceResources.getImageRegistry().put(YUN_IMAGE_PRE + imgName, image);
		} catch (IOException e) {
		}
		return image;
	}

	// 缓存指定的图片句柄对象。
	public static void putImage(String key, Image image) {
		// Uses the same prefix as getImage, so a key stored here is then served by getImage(key);
		// putting a key that is already registered makes the registry put fail.
		JFaceResources.getImageRegistry().put(YUN_IMAGE_PRE + key, image);
	}

	// 通过类加载器查找资源
	private static URL getResource(String resName) {
		return ImageUtil.class.getClassLoader().getResource(resName);
	}

	// 从输入流创建图片，存在透明像素时附带透明遮罩
	private static Image getImage(InputStream stream) throws IOException {
		Display display = Display.getCurrent();
		ImageData data = new ImageData(stream);
		// A mask is applied only when transparentPixel is positive; SWT sets it to -1 when the
		// image has no transparent pixel.
		if (data.transparentPixel > 0) {
			return new Image(display, data, data.getTransparencyMask());
		}
		return new Image(display, data);
	}

}
