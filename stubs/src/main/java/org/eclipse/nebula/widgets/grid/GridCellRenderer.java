/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/** Paints the cells of one column (GridColumn.setCellRenderer); paint(gc, value) gets the GridItem as value. */
public abstract class GridCellRenderer extends AbstractRenderer {

	private int column;
	private int alignment = SWT.LEFT;
	private boolean check;
	private boolean wordWrap;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public Rectangle getTextBounds(GridItem item, boolean preferred) {
		return null;
	}
}
