/*
 * Declares what an explorer view offers: refreshing from a model, its current filter name, and
 * access to its breadcrumb, folder tree, file table and split container, plus setting the table's
 * input.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceFileBreadcrumbViewer;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.SashForm;

public interface IEnterpriseSpaceExplor {
	
	/**
	 * 刷新
	 */
	void refresh(BaseSpaceModel fileModel);

	String getFilterName();

	EnterpriseSpaceFileBreadcrumbViewer getExplorerViewr();

	TreeViewer getTrvFolder();

	TableViewer getTblViewFile();

	SashForm getSsfContainer();
	
	void setTableViewInput(Object input);
}
