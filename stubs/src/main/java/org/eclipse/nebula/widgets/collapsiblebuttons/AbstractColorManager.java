/* Replacement for org.eclipse.nebula.widgets.collapsiblebuttons (Nebula CollapsibleButtons, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colours of the buttons: border, normal/hover/selected fill and text. Themes: 1 blue, 2 olive, 3 silver,
 * 4 classic (system grey), other values blue.
 */
public class AbstractColorManager {

	private static final RGB[][] THEMES = {
			// border, normal top, normal bottom, hover, selected, text
			{ new RGB(101, 147, 207), new RGB(227, 239, 255), new RGB(175, 210, 255), new RGB(255, 244, 204), new RGB(255, 213, 140), new RGB(21, 66, 139) },
			{ new RGB(96, 128, 88), new RGB(239, 242, 222), new RGB(197, 212, 159), new RGB(255, 244, 204), new RGB(255, 213, 140), new RGB(55, 72, 32) },
			{ new RGB(124, 124, 148), new RGB(243, 243, 247), new RGB(204, 204, 217), new RGB(255, 244, 204), new RGB(255, 213, 140), new RGB(40, 40, 60) },
			{ new RGB(160, 160, 160), new RGB(250, 250, 250), new RGB(230, 230, 230), new RGB(218, 233, 252), new RGB(190, 215, 245), new RGB(0, 0, 0) } };

	private int theme = 1;

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	private Color color(int index) {
		int t = theme >= 1 && theme <= THEMES.length ? theme - 1 : 0;
		return new Color(Display.getCurrent(), THEMES[t][index]);
	}

	public Color getBorderColor() {
		return color(0);
	}

	public Color getButtonTopColor() {
		return color(1);
	}

	public Color getButtonBottomColor() {
		return color(2);
	}

	public Color getHoverColor() {
		return color(3);
	}

	public Color getSelectedColor() {
		return color(4);
	}

	public Color getTextColor() {
		return color(5);
	}
}
