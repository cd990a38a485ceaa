/* Replacement for com.drametia.mole (outside library, not served): only the members this project calls. */
package com.drametia.mole.resourcemanager;

import org.eclipse.swt.graphics.Color;

/** Shared colours (see ResourceManager). */
public class ColorManager {

	public static Color getColor(int red, int green, int blue) {
		return ResourceManager.getColor(red, green, blue);
	}
}
