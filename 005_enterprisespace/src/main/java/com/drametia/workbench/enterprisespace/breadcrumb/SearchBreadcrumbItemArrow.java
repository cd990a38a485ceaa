/*
 * Breadcrumb arrow that opens a SearchDropDownWindow instead of the library's default drop-down.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import nu.bibi.breadcrumb.BreadcrumbItem;
import nu.bibi.breadcrumb.BreadcrumbItemArrow;

import org.eclipse.swt.widgets.Composite;

public class SearchBreadcrumbItemArrow extends BreadcrumbItemArrow {

	public SearchBreadcrumbItemArrow(BreadcrumbItem parent, Composite parentContainer) {
		super(parent, parentContainer);
	}

	@Override
	protected DropDownWindow createDropDownWindow() {
		// The window opens on the shell of the arrow's image element.
		return new SearchDropDownWindow(this, imageElement.getShell());
	}

}
