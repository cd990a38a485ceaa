/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.colortag;

import org.eclipse.swt.graphics.RGB;

/**
 * A colour tag users put on grid rows: the colour, a remark saying what it means and the
 * keyboard shortcut that applies it. Saved as XML (element ColorTag).
 */
public class ColorTag {

	private int red;
	private int green;
	private int blue;
	private String remark;
	private String shortcut;

	public RGB getRgb() {
		return new RGB(red, green, blue);
	}

	public void setRgb(RGB rgb) {
		red = rgb.red;
		green = rgb.green;
		blue = rgb.blue;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}
}
