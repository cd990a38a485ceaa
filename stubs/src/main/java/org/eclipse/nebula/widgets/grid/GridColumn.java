/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeColumn;

/** A column of a Grid (an SWT TreeColumn). SWT.CHECK in the style gives a check box in its cells. */
public class GridColumn extends TreeColumn {

	private final boolean check;
	private final boolean rowHeader;
	private GridCellRenderer cellRenderer;
	private boolean wordWrap;
	private boolean visible = true;
	private int hiddenWidth;

	public GridColumn(Grid parent, int style) {
		this(parent, style, false);
	}

	public GridColumn(Grid parent, int style, int index) {
		super(parent, style & (SWT.LEFT | SWT.CENTER | SWT.RIGHT), index);
		this.check = (style & SWT.CHECK) != 0;
		this.rowHeader = false;
		parent.columnCreated(this);
	}

	GridColumn(Grid parent, int style, boolean rowHeader) {
		super(parent, style & (SWT.LEFT | SWT.CENTER | SWT.RIGHT));
		this.check = (style & SWT.CHECK) != 0;
		this.rowHeader = rowHeader;
		parent.columnCreated(this);
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public Grid getParent() {
		return (Grid) super.getParent();
	}

	boolean isRowHeader() {
		return rowHeader;
	}

	public boolean isCheck() {
		return check;
	}

	public GridCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	public void setCellRenderer(GridCellRenderer cellRenderer) {
		checkWidget();
		this.cellRenderer = cellRenderer;
		if (cellRenderer != null) {
			cellRenderer.setDisplay(getDisplay());
			cellRenderer.setCheck(check);
			cellRenderer.setWordWrap(wordWrap);
			cellRenderer.setAlignment(getAlignment());
		}
		getParent().redraw();
	}

	public boolean getWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		checkWidget();
		this.wordWrap = wordWrap;
		if (cellRenderer != null) {
			cellRenderer.setWordWrap(wordWrap);
		}
		getParent().redraw();
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Hides the column by shrinking it to width 0 (and not resizable); showing restores the width. */
	public void setVisible(boolean visible) {
		checkWidget();
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		if (visible) {
			super.setResizable(true);
			super.setWidth(hiddenWidth);
		} else {
			hiddenWidth = super.getWidth();
			super.setWidth(0);
			super.setResizable(false);
		}
	}

	/**
	 * While hidden, getWidth here gives 0 and a setWidth call is only stored for when the column
	 * is shown again, whereas Nebula's GridColumn keeps reporting the width it was last given.
	 */
	@Override
	public void setWidth(int width) {
		if (visible) {
			super.setWidth(width);
		} else {
			hiddenWidth = width;
		}
	}
}
