/*
 * Keeps only model elements that are folders or projects, so plain files and non-model objects
 * never appear in the breadcrumb or its drop-downs.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EnterpriseSpaceTreeFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		 if(!(element instanceof BaseSpaceModel)){
			 return false;
		 }
		 
		 BaseSpaceModel model = (BaseSpaceModel)element;

		 if((!model.isFolder())&&(!model.isProject())){
			return false;
		 }
		return true;
	}
}
