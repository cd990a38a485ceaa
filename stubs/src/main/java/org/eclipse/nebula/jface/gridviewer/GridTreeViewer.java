/* Replacement for org.eclipse.nebula.jface.gridviewer (Nebula Grid viewer, built here on a JFace TreeViewer): only the members this project calls. */
package org.eclipse.nebula.jface.gridviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.jface.viewers.TreeViewer;

/** A JFace TreeViewer over a Grid; the items it creates are GridItems. */
public class GridTreeViewer extends TreeViewer {

	public GridTreeViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	}

	public GridTreeViewer(Composite parent, int style) {
		this(new Grid(parent, style));
	}

	private final List<CellEditor> cellEditors = new ArrayList<>();

	public GridTreeViewer(Grid grid) {
		// TreeViewer takes the grid as its Tree here, unlike Nebula, whose GridTreeViewer extends
		// AbstractTreeViewer over a Grid that is a Canvas, not a Tree.
		super(grid);
		grid.addListener(SWT.Dispose, e -> {
			for (CellEditor editor : cellEditors) {
				editor.dispose();
			}
			cellEditors.clear();
		});
	}

	/** Keeps a cell editor made for this viewer; it is disposed with the grid. */
	public void addNewCellEditor(CellEditor editor) {
		if (editor != null && !cellEditors.contains(editor)) {
			cellEditors.add(editor);
		}
	}

	public Grid getGrid() {
		return (Grid) getTree();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		if (parent instanceof GridItem) {
			GridItem item = (GridItem) parent;
			return index >= 0 ? new GridItem(item, style, index) : new GridItem(item, style);
		}
		Grid grid = (Grid) parent;
		return index >= 0 ? new GridItem(grid, style, index) : new GridItem(grid, style);
	}
}
