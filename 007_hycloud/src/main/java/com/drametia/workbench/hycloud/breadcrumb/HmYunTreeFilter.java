/*
 * Lets only folder models through to the breadcrumb and drop-down trees.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HmYunTreeFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof HyCloudFileModel)) {
			return false;
		}

		HyCloudFileModel model = (HyCloudFileModel) element;

		// A file, or any element that is not a model, is hidden.
		return model.getIsFolder();
	}

}
