/*
 * Hides tree elements whose name does not contain the text given to setName, ignoring case; while
 * no text is set, every element passes.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DropDownTreeFilter extends ViewerFilter {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Both sides are lower-cased, so the filter "rep" keeps "Report.mqd"; an element with an empty
	 * name is dropped whenever a filter text is set.
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if(StringUtil.isEmpty(name)){
			return true;
		}

		BaseSpaceModel fileModel =(BaseSpaceModel) element;

		String modelName = fileModel.getName();

		if((!StringUtil.isEmpty(modelName))&&(modelName.toLowerCase().contains(name.toLowerCase()))){
			return true;
		}
		return false;
	}
}
