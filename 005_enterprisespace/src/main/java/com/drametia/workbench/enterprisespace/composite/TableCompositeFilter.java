/*
 * Filters table rows by name. With no filter name every element shows; otherwise only non-folder
 * file models whose name contains the filter, ignoring case, pass. For example, "Rep" keeps
 * "report.doc" but hides a folder named "Reports".
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TableCompositeFilter extends ViewerFilter {

	private String filterName;
	
	
	
	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(StringUtil.isEmpty(filterName)){
			return true;
		}
		// While a filter is set, elements that are not file models are always hidden.
		if(!(element instanceof EnterpriseSpaceFileModel)){
			return false;
		}
		EnterpriseSpaceFileModel enterpriseSpaceFileModel = (EnterpriseSpaceFileModel) element;
		if(enterpriseSpaceFileModel.isFolder()){
			return false;
		}
		String name = enterpriseSpaceFileModel.getName();
		if(!StringUtil.isEmpty(name) && name.toLowerCase().contains(filterName.toLowerCase())){
			return true;
		}
		return false;
	}

}
