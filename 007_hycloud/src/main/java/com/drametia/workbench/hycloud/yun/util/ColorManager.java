package com.drametia.workbench.hycloud.yun.util;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 颜色管理器，工具类
 */
public class ColorManager {

	/**
	 * Colors live in the shared JFace registry, which owns and disposes them, so callers must not
	 * dispose what these methods return.
	 */
	private static ColorRegistry colorRegistry = JFaceResources.getColorRegistry();

	/**
	 *  根据RGB对象返回SWT颜色对象，为避免垃圾回收处理，对于每一种配色，本方法只会分配一次交给颜色注册表
	 * @param rgb 一个RGB范围对象
	 * @return 一个SWT颜色对象
	 */
	public static Color getColor(RGB rgb) {
		// The key comes from the components, e.g. (255, 0, 0) gives "RGB:255,0,0", so equal
		// components always share one registry entry.
		String key = getColorSymbol(rgb);
		Color color = colorRegistry.get(key);
		if (null != color) {
			return color;
		}

		// Only the RGB is registered; the registry creates the Color on the following get.
		colorRegistry.put(key, rgb);
		return colorRegistry.get(key);
	}

	/**
	 *  根据RGB分量值，返回SWT颜色对象，为避免垃圾回收处理，对于每一种配色，本方法只会分配一次交给颜色注册表
	 * @param red 红色的值， 范围： 0-255
	 * @param green 绿色的值， 范围：0-255
	 * @param blue 蓝色的值， 范围：0-255
	 * @return 一个SWT颜色对象
	 */
	public static Color getColor(int red, int green, int blue) {
		// The RGB constructor rejects any component outside 0-255 with IllegalArgumentException.
		RGB rgb = new RGB(red, green, blue);
		return getColor(rgb);
	}

	/**
	 * 获取SWT颜色描述对象，为避免垃圾回收处理，对于每一种配色，本方法只会分配一次交给颜色注册表
	 * @param rgb 一个RGB范围的对象
	 * @return SWT颜色描述对象
	 */
	public static ColorDescriptor getColorDescriptor(RGB rgb) {
		String key = getColorSymbol(rgb);
		// This uses the same key as getColor, so a color and a descriptor for one RGB come from
		// one entry.
		ColorDescriptor cd = colorRegistry.getColorDescriptor(key);
		if (null != cd) {
			return cd;
		}

		colorRegistry.put(key, rgb);
		return colorRegistry.getColorDescriptor(key);
	}

	/**
	 * 返回SWT颜色描述对象，为避免垃圾回收处理，对于每一种配色，本方法只会分配一次交给颜色注册表
	 * @param red 红色的值， 范围： 0-255
	 * @param green 绿色的值， 范围：0-255
	 * @param blue 蓝色的值， 范围：0-255
	 * @return SWT颜色描述对象
	 */
	public static ColorDescriptor getColorDescriptor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		return getColorDescriptor(rgb);
	}

	/**
	 * 获取系统颜色中指定的颜色对象，与SWT系统保持一致
	 * 系统颜色对象可直接使用，而无需进行dispose处理
	 * @param id SWT系统提供的颜色编号，编号值参考SWT系统值，例如 SWT.COLOR_BLACK
	 * @return SWT颜色对象
	 */
	public static Color getSystemColor(int id) {
		// Display.getCurrent returns null off the UI thread, where the next line would throw
		// NullPointerException.
		Display display = Display.getCurrent();

		Color color = display.getSystemColor(id);

		if (null == color) {
			throw new IllegalArgumentException("颜色ID错误，找不到指定的系统颜色");
		}

		return color;
	}

	private static String getColorSymbol(RGB rgb) {
		StringBuilder sb = new StringBuilder();
		sb.append("RGB:").append(rgb.red).append(",");
		sb.append(rgb.green).append(",").append(rgb.blue);
		return sb.toString();
	}
}
