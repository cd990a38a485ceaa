/*
 * Breadcrumb viewer over enterprise-space models. It wires label, content, sort and filter
 * providers around one EnterpriseSpaceDataProvider, so the bar and its drop-downs read the same
 * child cache. Picking a drop-down menu entry or opening an element makes that element the new
 * input. A double-click does so only for the root model.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import nu.bibi.breadcrumb.BreadcrumbItem;
import nu.bibi.breadcrumb.BreadcrumbViewer;
import nu.bibi.breadcrumb.IMenuSelectionListener;
import nu.bibi.breadcrumb.MenuSelectionEvent;
import nu.bibi.breadcrumb.files.ImageFileRegistry;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class EnterpriseSpaceFileBreadcrumbViewer extends BreadcrumbViewer {
	
	private final ImageFileRegistry registry;
	/**
	 * One instance per viewer; the content provider built in the constructor holds this same
	 * object, and getDataProvider exposes it.
	 */
	private EnterpriseSpaceDataProvider dataProvider = new EnterpriseSpaceDataProvider();
	 
	public EnterpriseSpaceDataProvider getDataProvider() {
		return dataProvider;
	}
	public EnterpriseSpaceFileBreadcrumbViewer(Composite parent, int style) {
		super(parent, style);
		registry = new ImageFileRegistry(parent.getDisplay());
		// The image registry is disposed together with the parent composite.
		parent.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				registry.dispose();
			}
		});
		setLabelProvider(new EnterpriseSpaceLabelProvider());
		setContentProvider(new EnterpriseSpaceDropDownContentProvider(this.dataProvider));
		setComparator(new EnterpriseSpaceFileComparator());
		setToolTipLabelProvider(getLabelProvider());
		addFilter(new EnterpriseSpaceTreeFilter());
		// An empty menu selection only restores focus; otherwise the first selected element
		// becomes the input before the selection is applied to it.
		addMenuSelectionListener(new IMenuSelectionListener() {
			@Override
			public void menuSelect(MenuSelectionEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.isEmpty()) {
					setFocus();
				} else {
					setInput(selection.getFirstElement());
					setSelection(selection);
					setFocus();
				}
			}
		});
		addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				Object element = getSelection().getFirstElement();
				if (element == null) {
					return;
				}
				if (element instanceof EnterpriseSpaceFileRootModel) {
					setInput(element);
				}
			}
		});
		addOpenListener(new IOpenListener() {
			@Override
			public void open(OpenEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (element != null) {
					setInput(element);
				}
			}
		});
	}
	public ImageFileRegistry getImageFileRegistry() {
		return registry;
	}
	/**
	 * Copies this viewer's providers, comparator, filters and current selection onto each
	 * drop-down tree, so it labels, sorts and filters like the bar and shows tooltips.
	 */
	@Override
	protected void configureDropDownViewer(TreeViewer viewer, Object input) {
		viewer.setContentProvider(getContentProvider());
		viewer.setLabelProvider(getLabelProvider());
		viewer.setComparator(getComparator());
		viewer.setFilters(getFilters());
		viewer.setSelection(getSelection());
		ColumnViewerToolTipSupport.enableFor(viewer);
	}
	/**
	 * Creates each item as a SearchBreadcrumbItem on the inherited container.
	 */
	public BreadcrumbItem createBreadcrumbItem() {
		return new SearchBreadcrumbItem(this, container);
	}
}
