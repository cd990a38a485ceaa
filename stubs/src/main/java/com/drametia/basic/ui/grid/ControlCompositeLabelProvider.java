/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

/** Column label provider bound to a GridTreeViewer. */
public class ControlCompositeLabelProvider extends DefaultColumnLabelProvider {

	protected GridTreeViewer viewer;

	public ControlCompositeLabelProvider(String fieldName, GridTreeViewer viewer, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(fieldName, dataViewers);
		this.viewer = viewer;
	}
}
