/*
 * Filters table rows by project type. Directories always stay visible so the user can still
 * navigate. Files with no project type are hidden. Otherwise every typed file is shown when the
 * FilterManager has no types selected, or only the matching types when it does.
 */
package com.drametia.workbench.project.provider;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.project.composite.manager.FilterManager;
import com.drametia.workbench.project.model.FileWrapper;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DetailTableViewerFilter extends ViewerFilter {
	
	private FilterManager filterManager;
	
	public void setFilterManager(FilterManager filterManager) {
		this.filterManager = filterManager;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(!(element instanceof FileWrapper)) {
			return false;
		}
		FileWrapper fileWrapper = (FileWrapper) element;
		if(fileWrapper.isDirectory()) {
			return true;
		}
		ProjectType projectType = fileWrapper.getProjectType();
		if(projectType == null) {
			return false;
		}
		// setFilterManager must be called before any typed file reaches this line.
		if (CollectionUtil.isEmpty(filterManager.getFilterProjectTypes())) {
			return true;
		}
		return filterManager.containsType(projectType);
	}

}
