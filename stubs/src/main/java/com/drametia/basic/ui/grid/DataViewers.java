/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.Map;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

/** Picks the data viewer registered for a row's class (or a superclass / interface); a bean viewer otherwise. */
final class DataViewers {

	private static final AbstractDataViewer DEFAULT = new EasyDataViewer();

	private DataViewers() {
	}

	static AbstractDataViewer find(Map<Class<?>, AbstractDataViewer> viewers, Object element) {
		if (element == null || viewers == null || viewers.isEmpty()) {
			return DEFAULT;
		}
		for (Class<?> c = element.getClass(); c != null; c = c.getSuperclass()) {
			AbstractDataViewer viewer = viewers.get(c);
			if (viewer != null) {
				return viewer;
			}
		}
		for (Map.Entry<Class<?>, AbstractDataViewer> entry : viewers.entrySet()) {
			if (entry.getKey() != null && entry.getKey().isInstance(element)) {
				return entry.getValue();
			}
		}
		return DEFAULT;
	}
}
