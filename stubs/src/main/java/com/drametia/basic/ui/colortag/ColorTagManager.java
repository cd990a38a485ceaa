/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.colortag;

import com.drametia.basic.config.xml.ConfigAssistant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the colour tags of the grids, loaded from a colorTagSchema.xml written by ConfigAssistant
 * (a list of ColorTag elements). The list is live: editors change it in place.
 */
public class ColorTagManager {

	private static final ColorTagManager INSTANCE = new ColorTagManager();

	private final List<ColorTag> cTags = new ArrayList<>();

	private ColorTagManager() {
	}

	public static ColorTagManager getColorTagMgr() {
		return INSTANCE;
	}

	/** Replaces the tags with those in the file; a missing or unreadable file leaves none. */
	public void load(File file) {
		cTags.clear();
		if (file == null || !file.isFile()) {
			return;
		}
		try {
			Object config = ConfigAssistant.getDefault().addLoaderByClass(new Class[] { ColorTag.class }).alias(ColorTag.class)
					.readConfig(file.getPath());
			if (config instanceof List) {
				for (Object tag : (List<?>) config) {
					if (tag instanceof ColorTag) {
						cTags.add((ColorTag) tag);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<ColorTag> getcTags() {
		return cTags;
	}
}
