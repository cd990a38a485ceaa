/*
 * Adds a breadcrumb bar for browsing cloud folders. The constructor wires one shared
 * HmYunDataProvider, through the drop-down content provider, to labels, date sorting and a
 * folder-only filter. It then adds listeners so that choosing a drop-down entry or opening an
 * element makes it the new input. configureDropDownViewer copies the same setup onto each
 * drop-down tree, so the bar and its menus show matching items.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileRootModel;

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

public class HmYunFileBreadcrumbViewer extends BreadcrumbViewer{

	/**
	 * The one data cache for this viewer; callers clear it through getDataProvider to force a
	 * fresh listing.
	 */
	private HmYunDataProvider  dataProvider = new HmYunDataProvider();
	
	public HmYunDataProvider getDataProvider() {
		return dataProvider;
	}



	private final ImageFileRegistry registry;

	public HmYunFileBreadcrumbViewer(Composite parent, int style) {
		super(parent, style);
		// Image registry bound to the parent's display; the dispose listener releases it when the
		// parent widget is disposed.
		registry = new ImageFileRegistry(parent.getDisplay());
		parent.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				registry.dispose();
			}
		});
		
		setLabelProvider(new HmYunFileLabelProvider());
		setContentProvider(new HmYunDropDownContentProvider(dataProvider));
		setComparator(new HmYunFileComparator());
		// The label provider also serves tooltips, and its getToolTipText returns the element's
		// name.
		setToolTipLabelProvider(getLabelProvider());
		addFilter(new HmYunTreeFilter());
		addMenuSelectionListener(new IMenuSelectionListener() {
			public void menuSelect(MenuSelectionEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				// An empty menu selection only restores focus and keeps the current input.
				if (selection.isEmpty()) {
					setFocus();
					return;
				}

				// The chosen element becomes the input first, then the selection, so the bar shows
				// the path down to it.
				setInput(selection.getFirstElement());
				setSelection(selection);
				setFocus();
			}
		});

		addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object element = getSelection().getFirstElement();
				if (element == null) {
					return;
				}
				
				// A double-click changes the input only for a root model; other elements go
				// through the open listener.
				if (element instanceof HyCloudFileRootModel){
					setInput(element);
				}
				
			}
		});

		addOpenListener(new IOpenListener() {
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

	protected void configureDropDownViewer(TreeViewer viewer, Object input) {
		viewer.setContentProvider(getContentProvider());
		viewer.setLabelProvider(getLabelProvider());
		viewer.setComparator(getComparator());
		viewer.setFilters(getFilters());
		viewer.setSelection(getSelection());
		// A ColumnLabelProvider's tooltips appear only once tooltip support is enabled on the
		// viewer.
		ColumnViewerToolTipSupport.enableFor(viewer);
	}
}
