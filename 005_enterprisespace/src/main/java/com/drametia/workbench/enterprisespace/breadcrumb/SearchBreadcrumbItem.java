/*
 * Breadcrumb item that replaces the library's default arrow with SearchBreadcrumbItemArrow, so its
 * drop-down offers a search box.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import nu.bibi.breadcrumb.BreadcrumbItem;
import nu.bibi.breadcrumb.BreadcrumbItemArrow;
import nu.bibi.breadcrumb.BreadcrumbViewer;

import org.eclipse.swt.widgets.Composite;

/**
 * 带查找项的路由Item
 * 
 * 
 */
public class SearchBreadcrumbItem extends BreadcrumbItem {

	public SearchBreadcrumbItem(BreadcrumbViewer viewer, Composite parent) {
		super(viewer, parent);
	}

	@Override
	public BreadcrumbItemArrow createBreadcrumbItemArrow() {
		// The arrow is placed in the item's inherited container.
		return new SearchBreadcrumbItemArrow(this, container);
	}

}
