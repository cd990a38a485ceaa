/*
 * Keeps an identity-based list of property-change listeners, which firePropertyChangeListener
 * calls in turn. It ties a WorkbenchSearchComposite's place in that list to the lifetimes of both
 * composites through SWT dispose listeners. searchByValue and setTableViewInput are empty hooks
 * for subclasses.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.workbench.addon.listener.ISearchListener;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Base of the explorer composites shown for a main menu entry. The search box searches it through
 * searchByValue, and it tells its property listeners (the search box) when the shown content
 * changes, e.g. with a CLEAN_PRO event so the search text is cleared.
 */
public class ViewerCompositeWithListener extends CompositeWithListener implements ISearchListener {

	/**
	 * IDENTITY compares listeners by reference, so adding the same instance twice keeps one entry.
	 */
	private final ListenerList<IPropertyChangeListener> propertyListeners = new ListenerList<>(ListenerList.IDENTITY);

	public ViewerCompositeWithListener(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Subclasses search their content; the base shows nothing to search.
	 */
	@Override
	public void searchByValue(String value) {
	}

	/**
	 * Shows the content for the element selected elsewhere (e.g. a folder in the tree).
	 */
	public void setTableViewInput(Object selElement) {
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// A null listener is ignored.
		if (listener != null) {
			propertyListeners.add(listener);
		}
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		propertyListeners.remove(listener);
	}

	/**
	 * Adds a composite that listens to property changes; it is removed again when that composite
	 * is disposed.
	 */
	public void addCompositePropertyChangeListener(WorkbenchSearchComposite composite) {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		addPropertyChangeListener(composite);
		// If the search composite is disposed first, it drops out of this list.
		Listener disposeListener = e -> removePropertyChangeListener(composite);
		composite.addListener(SWT.Dispose, disposeListener);
		// If this composite is disposed first, the hook on the still-living search composite is
		// removed, so that composite keeps no reference back to the disposed one.
		addListener(SWT.Dispose, e -> {
			if (!composite.isDisposed()) {
				composite.removeListener(SWT.Dispose, disposeListener);
			}
		});
	}

	public void firePropertyChangeListener(PropertyChangeEvent event) {
		// ListenerList iterates over a snapshot, so a listener may remove itself while the event
		// is delivered.
		for (IPropertyChangeListener listener : propertyListeners) {
			listener.propertyChange(event);
		}
	}
}
