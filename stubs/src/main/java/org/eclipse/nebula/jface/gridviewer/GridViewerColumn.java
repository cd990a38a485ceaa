/* Replacement for org.eclipse.nebula.jface.gridviewer (Nebula Grid viewer, built here on a JFace TreeViewer): only the members this project calls. */
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.GridColumn;

/** A viewer column (label provider, editing support) over a GridColumn. */
public class GridViewerColumn extends ViewerColumn {

	private final GridColumn column;

	public GridViewerColumn(GridTreeViewer viewer, int style) {
		this(viewer, new GridColumn(viewer.getGrid(), style));
	}

	public GridViewerColumn(GridTreeViewer viewer, int style, int index) {
		this(viewer, new GridColumn(viewer.getGrid(), style, index));
	}

	public GridViewerColumn(GridTreeViewer viewer, GridColumn column) {
		super(viewer, column);
		this.column = column;
	}

	public GridColumn getColumn() {
		return column;
	}
}
