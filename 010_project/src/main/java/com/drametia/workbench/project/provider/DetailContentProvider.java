/*
 * Turns a List input into the viewer's element array and any other input into an empty one. It
 * keeps no state, so inputChanged and dispose have nothing to do.
 */
package com.drametia.workbench.project.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the detail table: the input is a List of FileWrapper, kept as given (the recent view
 * sorts it in place); a null input (empty folder) gives no rows.
 */
public class DetailContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			// A new array is taken on each call, so changes to the list appear only when the
			// viewer asks again, for example on refresh.
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
	}
}
