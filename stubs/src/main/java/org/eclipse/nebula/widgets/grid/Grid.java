/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.internal.DefaultRowHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Nebula Grid as an SWT Tree with columns. Items are GridItems, columns GridColumns; getItems() and the
 * index methods work on the top-level rows. Check columns, cell renderers, word wrap and the row header are
 * drawn by this class (owner draw); the row header is an extra trailing column shown first.
 */
public class Grid extends Tree {

	private static final int CHECK_SIZE = 13;
	private static final int ROW_HEADER_WIDTH = 40;

	private boolean rowHeaderVisible;
	private AbstractRenderer rowHeaderRenderer = new DefaultRowHeaderRenderer();
	private GridColumn rowHeaderColumn;
	private int itemHeight = -1;
	private boolean cellSelectionEnabled;
	private boolean autoHeight;
	private boolean columnHeaderMovable;
	private boolean verticalLinesVisible = true;
	private boolean horizonLinesVisible = true;

	public Grid(Composite parent, int style) {
		super(parent, (style & ~SWT.CHECK) | SWT.FULL_SELECTION);
		addListener(SWT.MeasureItem, this::onMeasureItem);
		addListener(SWT.EraseItem, this::onEraseItem);
		addListener(SWT.PaintItem, this::onPaintItem);
		addListener(SWT.MouseDown, this::onMouseDown);
	}

	@Override
	protected void checkSubclass() {
	}

	/**
	 * Returns only the top-level rows. Nebula Grid keeps child items in its flat item list, so
	 * there getItems, getItemCount and the index methods count them too.
	 */
	@Override
	public GridItem[] getItems() {
		return toGridItems(super.getItems());
	}

	@Override
	public GridItem getItem(int index) {
		return (GridItem) super.getItem(index);
	}

	@Override
	public GridItem getItem(Point point) {
		return (GridItem) super.getItem(point);
	}

	@Override
	public GridItem[] getSelection() {
		return toGridItems(super.getSelection());
	}

	/** Index (among the top-level rows) of the first selected row, or -1. */
	public int getSelectionIndex() {
		TreeItem[] selection = super.getSelection();
		for (TreeItem item : selection) {
			int index = indexOf(item);
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	public int[] getSelectionIndices() {
		List<Integer> indices = new ArrayList<>();
		for (TreeItem item : super.getSelection()) {
			int index = indexOf(item);
			if (index >= 0) {
				indices.add(index);
			}
		}
		return indices.stream().mapToInt(Integer::intValue).toArray();
	}

	public void select(int index) {
		checkWidget();
		if (index >= 0 && index < getItemCount()) {
			select(super.getItem(index));
		}
	}

	public void select(int[] indices) {
		for (int index : indices) {
			select(index);
		}
	}

	public void deselect(int index) {
		checkWidget();
		if (index >= 0 && index < getItemCount()) {
			deselect(super.getItem(index));
		}
	}

	public void setSelection(int index) {
		checkWidget();
		deselectAll();
		if (index >= 0 && index < getItemCount()) {
			setSelection(super.getItem(index));
		}
	}

	public void setSelection(int[] indices) {
		checkWidget();
		deselectAll();
		select(indices);
		if (indices.length > 0) {
			showSelection();
		}
	}

	public boolean isSelected(int index) {
		return index >= 0 && index < getItemCount() && isSelected(getItem(index));
	}

	public boolean isSelected(GridItem item) {
		for (TreeItem selected : super.getSelection()) {
			if (selected == item) {
				return true;
			}
		}
		return false;
	}

	public void remove(int index) {
		checkWidget();
		getItem(index).dispose();
	}

	public void remove(int start, int end) {
		checkWidget();
		for (int i = end; i >= start; i--) {
			remove(i);
		}
	}

	public void remove(int[] indices) {
		checkWidget();
		TreeItem[] items = super.getItems();
		for (int index : indices) {
			if (index >= 0 && index < items.length && !items[index].isDisposed()) {
				items[index].dispose();
			}
		}
	}

	/**
	 * Returns the first selected row. Nebula Grid tracks a focus item of its own, which can differ
	 * from the selection.
	 */
	public GridItem getFocusItem() {
		TreeItem[] selection = super.getSelection();
		return selection.length == 0 ? null : (GridItem) selection[0];
	}

	/**
	 * Only scrolls the item into view and records no focus item. Nebula Grid makes the item its
	 * focus item.
	 */
	public void setFocusItem(GridItem item) {
		checkWidget();
		if (item != null && !item.isDisposed()) {
			showItem(item);
		}
	}

	@Override
	public GridColumn getColumn(int index) {
		return (GridColumn) super.getColumn(index);
	}

	/**
	 * Includes the row header column while it is shown, always at the last index. Nebula Grid
	 * draws its row header apart from its columns, so its getColumns, getColumnCount and column
	 * order never include it.
	 */
	@Override
	public GridColumn[] getColumns() {
		TreeColumn[] columns = super.getColumns();
		GridColumn[] result = new GridColumn[columns.length];
		System.arraycopy(columns, 0, result, 0, columns.length);
		return result;
	}

	/** The column under the point (receiver coordinates), or null. */
	public GridColumn getColumn(Point point) {
		checkWidget();
		TreeItem item = super.getItem(point);
		if (item == null && getItemCount() > 0) {
			item = getTopItem();
		}
		int count = getColumnCount();
		for (int i = 0; i < count; i++) {
			GridColumn column = getColumn(i);
			if (column.isRowHeader()) {
				continue;
			}
			if (item != null) {
				Rectangle bounds = item.getBounds(i);
				if (point.x >= bounds.x && point.x < bounds.x + bounds.width) {
					return column;
				}
			}
		}
		if (item == null) {
			int x = -getHorizontalBar().getSelection();
			for (int index : getColumnOrder()) {
				GridColumn column = getColumn(index);
				int width = column.getWidth();
				if (!column.isRowHeader() && point.x >= x && point.x < x + width) {
					return column;
				}
				x += width;
			}
		}
		return null;
	}

	public boolean isRowHeaderVisible() {
		return rowHeaderVisible;
	}

	public void setRowHeaderVisible(boolean visible) {
		checkWidget();
		rowHeaderVisible = visible;
		if (visible && rowHeaderColumn == null) {
			createRowHeaderColumn();
		} else if (!visible && rowHeaderColumn != null) {
			GridColumn old = rowHeaderColumn;
			rowHeaderColumn = null;
			old.dispose();
		}
	}

	public AbstractRenderer getRowHeaderRenderer() {
		return rowHeaderRenderer;
	}

	public void setRowHeaderRenderer(AbstractRenderer rowHeaderRenderer) {
		checkWidget();
		this.rowHeaderRenderer = rowHeaderRenderer == null ? new DefaultRowHeaderRenderer() : rowHeaderRenderer;
		redraw();
	}

	/** Called by every new GridColumn: keeps the row header column the last one created (so data columns keep their indices). */
	void columnCreated(GridColumn column) {
		if (columnHeaderMovable) {
			column.setMoveable(true);
		}
		if (!column.isRowHeader() && rowHeaderColumn != null) {
			GridColumn old = rowHeaderColumn;
			rowHeaderColumn = null;
			old.dispose();
			createRowHeaderColumn();
		}
	}

	private void createRowHeaderColumn() {
		rowHeaderColumn = new GridColumn(this, SWT.CENTER, true);
		rowHeaderColumn.setWidth(ROW_HEADER_WIDTH);
		rowHeaderColumn.setMoveable(false);
		int[] order = getColumnOrder();
		int header = getColumnCount() - 1;
		int[] newOrder = new int[order.length];
		newOrder[0] = header;
		int i = 1;
		for (int index : order) {
			if (index != header) {
				newOrder[i++] = index;
			}
		}
		setColumnOrder(newOrder);
	}

	/**
	 * onMeasureItem treats this height as a minimum, so a row never goes below the platform's own
	 * height, and wrapped text with auto height can make it taller. In Nebula Grid this sets the
	 * row height itself.
	 */
	public void setItemHeight(int itemHeight) {
		checkWidget();
		this.itemHeight = itemHeight;
		redraw();
	}

	public boolean getCellSelectionEnabled() {
		return cellSelectionEnabled;
	}

	/**
	 * Only stores the flag, and selection stays by whole rows. Nebula Grid switches to selecting
	 * single cells.
	 */
	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		this.cellSelectionEnabled = cellSelectionEnabled;
	}

	public boolean isAutoHeight() {
		return autoHeight;
	}

	public void setAutoHeight(boolean autoHeight) {
		checkWidget();
		this.autoHeight = autoHeight;
		redraw();
	}

	public void setColumnHeaderMovable(boolean movable) {
		checkWidget();
		columnHeaderMovable = movable;
		for (GridColumn column : getColumns()) {
			if (!column.isRowHeader()) {
				column.setMoveable(movable);
			}
		}
	}

	/** An SWT tree draws grid lines in both directions or none: lines show while either kind is wanted. */
	public void setVerticalLinesVisible(boolean visible) {
		checkWidget();
		verticalLinesVisible = visible;
		setLinesVisible(verticalLinesVisible || horizonLinesVisible);
	}

	public void setHorizonLinesVisible(boolean visible) {
		checkWidget();
		horizonLinesVisible = visible;
		setLinesVisible(verticalLinesVisible || horizonLinesVisible);
	}

	private static GridItem[] toGridItems(TreeItem[] items) {
		GridItem[] result = new GridItem[items.length];
		System.arraycopy(items, 0, result, 0, items.length);
		return result;
	}

	private GridColumn columnAt(int index) {
		if (index < 0 || index >= getColumnCount()) {
			return null;
		}
		TreeColumn column = super.getColumn(index);
		return column instanceof GridColumn ? (GridColumn) column : null;
	}

	private static boolean ownerDrawn(GridColumn column) {
		return column.isRowHeader() || column.isCheck() || column.getCellRenderer() != null || column.getWordWrap();
	}

	private void onMeasureItem(Event e) {
		int height = itemHeight;
		if (autoHeight && e.item instanceof GridItem) {
			GridColumn column = columnAt(e.index);
			if (column != null && column.getWordWrap() && !column.isRowHeader()) {
				GridItem item = (GridItem) e.item;
				TextLayout layout = new TextLayout(getDisplay());
				try {
					layout.setFont(item.getFont(e.index));
					layout.setText(item.getText(e.index));
					layout.setWidth(Math.max(1, column.getWidth() - 6));
					height = Math.max(height, layout.getBounds().height + 4);
				} finally {
					layout.dispose();
				}
			}
		}
		if (height > 0) {
			e.height = Math.max(e.height, height);
		}
	}

	private void onEraseItem(Event e) {
		GridColumn column = columnAt(e.index);
		if (column != null && ownerDrawn(column)) {
			e.detail &= ~SWT.FOREGROUND;
		}
	}

	private void onPaintItem(Event e) {
		GridColumn column = columnAt(e.index);
		if (column == null || !ownerDrawn(column) || !(e.item instanceof GridItem)) {
			return;
		}
		GridItem item = (GridItem) e.item;
		Rectangle cell = item.getBounds(e.index);
		GC gc = e.gc;
		if (column.isRowHeader()) {
			rowHeaderRenderer.setDisplay(getDisplay());
			rowHeaderRenderer.setBounds(cell);
			rowHeaderRenderer.setSelected((e.detail & SWT.SELECTED) != 0);
			rowHeaderRenderer.paint(gc, item);
			return;
		}
		GridCellRenderer renderer = column.getCellRenderer();
		if (renderer != null) {
			renderer.setDisplay(getDisplay());
			renderer.setColumn(e.index);
			renderer.setBounds(cell);
			renderer.setSelected((e.detail & SWT.SELECTED) != 0);
			renderer.paint(gc, item);
			return;
		}
		int x = cell.x + 3;
		if (column.isCheck()) {
			drawCheck(gc, item.getChecked(), checkBounds(cell));
			x += CHECK_SIZE + 4;
		}
		Image image = item.getImage(e.index);
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, cell.y + (cell.height - ib.height) / 2);
			x += ib.width + 3;
		}
		String text = item.getText(e.index);
		if (text == null || text.isEmpty()) {
			return;
		}
		int width = Math.max(1, cell.x + cell.width - x - 3);
		if (column.getWordWrap()) {
			TextLayout layout = new TextLayout(getDisplay());
			try {
				layout.setFont(gc.getFont());
				layout.setText(text);
				layout.setWidth(width);
				layout.setAlignment(column.getAlignment());
				int height = layout.getBounds().height;
				layout.draw(gc, x, cell.y + Math.max(0, (cell.height - height) / 2));
			} finally {
				layout.dispose();
			}
		} else {
			Point ext = gc.textExtent(text);
			int tx = x;
			if (column.getAlignment() == SWT.RIGHT) {
				tx = Math.max(x, x + width - ext.x);
			} else if (column.getAlignment() == SWT.CENTER) {
				tx = Math.max(x, x + (width - ext.x) / 2);
			}
			gc.drawText(text, tx, cell.y + (cell.height - ext.y) / 2, true);
		}
	}

	private static Rectangle checkBounds(Rectangle cell) {
		return new Rectangle(cell.x + 3, cell.y + (cell.height - CHECK_SIZE) / 2, CHECK_SIZE, CHECK_SIZE);
	}

	private void drawCheck(GC gc, boolean checked, Rectangle box) {
		Color oldFg = gc.getForeground();
		Color oldBg = gc.getBackground();
		int oldWidth = gc.getLineWidth();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(box);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.drawRectangle(box.x, box.y, box.width - 1, box.height - 1);
		if (checked) {
			gc.setLineWidth(2);
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			gc.drawPolyline(new int[] { box.x + 3, box.y + 6, box.x + 5, box.y + 9, box.x + 10, box.y + 3 });
		}
		gc.setLineWidth(oldWidth);
		gc.setForeground(oldFg);
		gc.setBackground(oldBg);
	}

	private void onMouseDown(Event e) {
		if (e.button != 1) {
			return;
		}
		TreeItem treeItem = super.getItem(new Point(e.x, e.y));
		if (!(treeItem instanceof GridItem)) {
			return;
		}
		GridItem item = (GridItem) treeItem;
		int count = getColumnCount();
		for (int i = 0; i < count; i++) {
			GridColumn column = columnAt(i);
			if (column == null || !column.isCheck() || column.getCellRenderer() != null) {
				continue;
			}
			Rectangle box = checkBounds(item.getBounds(i));
			box = new Rectangle(box.x - 2, box.y - 2, box.width + 4, box.height + 4);
			if (box.contains(e.x, e.y)) {
				item.setChecked(!item.getChecked());
				Event check = new Event();
				check.item = item;
				check.detail = SWT.CHECK;
				notifyListeners(SWT.Selection, check);
				return;
			}
		}
	}
}
