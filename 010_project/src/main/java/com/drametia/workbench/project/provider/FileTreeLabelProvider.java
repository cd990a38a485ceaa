/*
 * Gives each tree node the text and icon of its FileWrapper, and falls back to the default label
 * text for other elements.
 */
package com.drametia.workbench.project.provider;

import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Nodes of the workspace tree: the FileWrapper's display name and small icon.
 */
public class FileTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof FileWrapper) {
			return ((FileWrapper) element).getName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof FileWrapper) {
			// The image comes from the wrapper and is not created here, so this provider has
			// nothing of its own to dispose.
			return ((FileWrapper) element).getSmallImage();
		}
		// Elements that are not FileWrapper get no icon.
		return null;
	}
}
