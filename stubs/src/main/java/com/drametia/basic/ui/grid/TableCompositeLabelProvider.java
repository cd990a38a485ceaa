/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

/** Column label provider for a JFace TableViewer built by TableGenerator. */
public class TableCompositeLabelProvider extends DefaultColumnLabelProvider {

	protected TableViewer viewer;

	public TableCompositeLabelProvider(String fieldName, TableViewer viewer, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(fieldName, dataViewers);
		this.viewer = viewer;
	}
}
