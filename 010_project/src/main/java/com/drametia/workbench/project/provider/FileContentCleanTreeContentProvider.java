/*
 * Gives a clean-up tree its structure. FileContentCleanModel nodes report their own children, and
 * a Map.Entry node expands to the elements of its value.
 */
package com.drametia.workbench.project.provider;

import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.workbench.project.cleanworkbench.model.FileContentCleanModel;

import java.util.List;
import java.util.Map;

public class FileContentCleanTreeContentProvider extends CommonContentProvider  {

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof FileContentCleanModel) {
			return ((FileContentCleanModel) element).hasChildren();
		}
		if (element instanceof Map.Entry<?, ?>) {
			// An entry always shows an expand arrow, even when its list is empty.
			return true;
		}
		return false;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FileContentCleanModel) {
			return ((FileContentCleanModel) parentElement).getChildren();
		}
		if (parentElement instanceof Map.Entry<?, ?>) {
			// The entry's value must be a List, or this cast throws ClassCastException.
			return ((List<?>)((Map.Entry<?, ?>) parentElement).getValue()).toArray();
		}
		return new Object[0];
	}
	
}
