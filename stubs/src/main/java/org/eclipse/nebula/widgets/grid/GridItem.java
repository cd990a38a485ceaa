/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;

/** A row of a Grid (an SWT TreeItem); the check mark is drawn by the Grid in its check columns. */
public class GridItem extends TreeItem {

	private boolean checked;
	private String headerText;
	private Image headerImage;

	public GridItem(Grid parent, int style) {
		super(parent, style);
	}

	public GridItem(Grid parent, int style, int index) {
		super(parent, style, index);
	}

	public GridItem(GridItem parent, int style) {
		super(parent, style);
	}

	public GridItem(GridItem parent, int style, int index) {
		super(parent, style, index);
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public Grid getParent() {
		return (Grid) super.getParent();
	}

	@Override
	public GridItem getParentItem() {
		return (GridItem) super.getParentItem();
	}

	@Override
	public GridItem getItem(int index) {
		return (GridItem) super.getItem(index);
	}

	@Override
	public GridItem[] getItems() {
		TreeItem[] items = super.getItems();
		GridItem[] result = new GridItem[items.length];
		System.arraycopy(items, 0, result, 0, items.length);
		return result;
	}

	@Override
	public boolean getChecked() {
		checkWidget();
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		checkWidget();
		if (this.checked != checked) {
			this.checked = checked;
			redraw();
		}
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
		redraw();
	}

	public Image getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(Image headerImage) {
		this.headerImage = headerImage;
		redraw();
	}

	void redraw() {
		Rectangle b = getBounds();
		Grid grid = getParent();
		grid.redraw(0, b.y, grid.getClientArea().width, b.height, false);
	}
}
