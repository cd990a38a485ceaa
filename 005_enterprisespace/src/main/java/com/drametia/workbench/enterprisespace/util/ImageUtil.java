/*
 * Supplies SWT images for the enterprise space views, caching most of them in the shared JFace
 * image registry so each key is built once. Folder and file icons come from ShareIcons in 16 and
 * 32 pixel sizes. Program icons are keyed by lowercased extension. Named icons are loaded from the
 * classpath under a prefixed key, which putImage shares.
 */
package com.drametia.workbench.enterprisespace.util;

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

public class ImageUtil {

	private final static String YUN_IMAGE_PRE = "HY_YUN_";
	private final static String ICON_PATH = "icons/";
	
	public static Image getDirectoryImage() {
		Image image = ShareIcons.getIcons("文件夹16.png");
		return image;
	}
	
	public static Image getFileImage() {
		Image image = ShareIcons.getIcons("工程文件16.png");
		return image;
	}
	
	public static Image getLargeDirectoryImage() {
		Image image = ShareIcons.getIcons("文件夹32.png");
		return image;
	}
	
	public static Image getLargeFileImage() {
		Image image = ShareIcons.getIcons("工程文件32.png");
		return image;
	}
	
	/**
	 * Returns the image registered for the lowercased extension, or builds one from imageData and
	 * registers it. With no cached entry and null data the result is null.
	 */
	public static Image getProgramImage(String extension, ImageData imageData){
		Image image = JFaceResources.getImageRegistry().get(extension.toLowerCase());
		if (image != null) {
			return image;
		}
		if (imageData != null) {
			JFaceResources.getImageRegistry().put(extension.toLowerCase(), new Image(null, imageData));
			return JFaceResources.getImageRegistry().get(extension.toLowerCase());
		}
		return null;
	}
	
	/**
	 * True only when both are non-null, src.data is non-null and matches dist.data byte for byte,
	 * and the alpha arrays are both null or equal; dimensions and palettes are not compared.
	 */
	public static boolean compareImageData(ImageData src, ImageData dist) {
		if (src == null || dist == null) {
			return false;
		}
		if (src.data != null) {
			if (!Arrays.equals(src.data, dist.data)) {
				return false;
			}
			if (src.alphaData != null) {
				if (!Arrays.equals(src.alphaData, dist.alphaData)) {
					return false;
				}
			} else if (dist.alphaData != null) {
				return false;
			}
			
		} else {
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * On a cache miss, uses the icon of the program the platform associates with the extension;
	 * null means no such program or icon.
	 */
	public static Image getProgramImage(String extension){
		Image image = JFaceResources.getImageRegistry().get(extension.toLowerCase());
		if(image!=null){
			return image;
		}
		Program p = Program.findProgram(extension);
		ImageData imageData = p == null ? null : p.getImageData();
		if(p!=null&&imageData!=null){
			getProgramImage(extension,imageData);
		}
		return getProgramImage(extension,imageData);
	}
	
	public static Image getImageByKey(String key) {
		return JFaceResources.getImageRegistry().get(key);
	}
	
	/**
	 * For example, "a.png" is looked up as HY_YUN_a.png and read from icons/a.png; a missing
	 * resource or read error returns null and caches nothing.
	 */
	public static Image getImage(String name){
		Image image = JFaceResources.getImageRegistry().get(YUN_IMAGE_PRE+name);
		if(image!=null){
			return image;
		}
		URL resource = getResource(ICON_PATH+name);
		if(resource == null){
			return image;
		}
		try {
			image = getImage(resource.openStream());
			JFaceResources.getImageRegistry().put(YUN_IMAGE_PRE+name, image);
		} catch (IOException e) {
		}
		return image;
	}
	public static void putImage(String name,Image image){
		JFaceResources.getImageRegistry().put(YUN_IMAGE_PRE+name, image);
	}
	private static Image getImage(InputStream stream) throws IOException
	{
		Display display = Display.getCurrent();
		ImageData data = new ImageData(stream);
		Image image = null;
		// Only a positive pixel index builds the image with a transparency mask.
		if (data.transparentPixel > 0) {
			image = new Image(display, data, data.getTransparencyMask());
		}else{
			image = new Image(display, data);
		}
		return image;
	}
	private static URL getResource(String path){
		return ImageUtil.class.getClassLoader().getResource(path);
	}
}
