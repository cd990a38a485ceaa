/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.column;

import org.eclipse.swt.graphics.RGB;

/** A named cell style (XStream bean: fontStyle NORMAL|BOLD|ITALIC, foregroundRGB, backgroundRGB). */
public class ColumnStyleProperty implements Cloneable {

	private String fontStyle = "NORMAL";
	private RGB foregroundRGB;
	private RGB backgroundRGB;

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public RGB getForegroundRGB() {
		return foregroundRGB;
	}

	public void setForegroundRGB(RGB foregroundRGB) {
		this.foregroundRGB = foregroundRGB;
	}

	public RGB getBackgroundRGB() {
		return backgroundRGB;
	}

	public void setBackgroundRGB(RGB backgroundRGB) {
		this.backgroundRGB = backgroundRGB;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ColumnStyleProperty copy = (ColumnStyleProperty) super.clone();
		copy.foregroundRGB = foregroundRGB == null ? null : new RGB(foregroundRGB.red, foregroundRGB.green, foregroundRGB.blue);
		copy.backgroundRGB = backgroundRGB == null ? null : new RGB(backgroundRGB.red, backgroundRGB.green, backgroundRGB.blue);
		return copy;
	}
}
