/*
 * Keeps FileWrapper elements whose name contains the filter text, ignoring case. An empty filter
 * or a non-FileWrapper element always passes, and a file with an empty name is hidden while a
 * filter is set. For example, the filter "Pro" keeps "myproject".
 */
package com.drametia.workbench.project.provider;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class NameViewerFilter extends ViewerFilter {
	
	private String filterText;
	
	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}
	
	public String getFilterText() {
		return filterText;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(StringUtil.isEmpty(filterText)) {
			return true;
		}
		if(!(element instanceof FileWrapper)){
			return true;
		}
		FileWrapper fileWrapper = (FileWrapper) element;
		String name = fileWrapper.getName();
		if(StringUtil.isEmpty(name)){
			return false;
		}
		return name.toLowerCase().contains(filterText.toLowerCase());
	}

}
