/* Replacement for com.drametia.mole (outside library, not served): only the members this project calls. */
package com.drametia.mole.resourcemanager.define;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

import com.drametia.mole.resourcemanager.ResourceManager;

/** The shared icons: icons/<name> at the root of this bundle (a blank image when one is missing). */
public class ShareIcons {

	private static final String FOLDER = "icons/";

	public static Image getIcons(String name) {
		return ResourceManager.getImage(ShareIcons.class, FOLDER + name);
	}

	public static ImageDescriptor getImageDesc(String name) {
		Image image = getIcons(name);
		return image == null ? null : ImageDescriptor.createFromImage(image);
	}
}
