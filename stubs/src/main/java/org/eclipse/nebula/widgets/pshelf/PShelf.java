/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TypedListener;

/**
 * An accordion: item headers stacked top to bottom; the selected item's body fills the space below its
 * header. Clicking a header selects its item and fires SWT.Selection (event.item = the item).
 */
public class PShelf extends Canvas {

	private final List<PShelfItem> items = new ArrayList<>();
	private AbstractRenderer renderer = new RedmondShelfRenderer();
	private PShelfItem selection;
	private PShelfItem hover;

	public PShelf(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setLayout(new ShelfLayout());
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.MouseDown, e -> {
			PShelfItem item = itemAt(e.x, e.y);
			if (item != null && e.button == 1 && item != selection) {
				setSelection(item);
				Event event = new Event();
				event.item = item;
				notifyListeners(SWT.Selection, event);
			}
		});
		addListener(SWT.MouseMove, e -> setHover(itemAt(e.x, e.y)));
		addListener(SWT.MouseExit, e -> setHover(null));
	}

	public AbstractRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(AbstractRenderer renderer) {
		checkWidget();
		this.renderer = renderer;
		layout(true);
		redraw();
	}

	public PShelfItem[] getItems() {
		return items.toArray(new PShelfItem[0]);
	}

	public PShelfItem getSelection() {
		return selection;
	}

	public void setSelection(PShelfItem item) {
		checkWidget();
		selection = item;
		layout(true);
		redraw();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typed = new TypedListener(listener);
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void removeSelectionListener(SelectionListener listener) {
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	void addItem(PShelfItem item, int index) {
		items.add(Math.max(0, Math.min(index, items.size())), item);
		if (selection == null) {
			selection = item;
		}
		layout(true);
		redraw();
	}

	void removeItem(PShelfItem item) {
		items.remove(item);
		if (selection == item) {
			selection = items.isEmpty() ? null : items.get(0);
		}
		if (!isDisposed()) {
			layout(true);
			redraw();
		}
	}

	void itemChanged() {
		layout(true);
		redraw();
	}

	private void setHover(PShelfItem item) {
		if (hover != item) {
			hover = item;
			redraw();
		}
	}

	private int headerHeight() {
		GC gc = new GC(this);
		try {
			int height = 0;
			for (PShelfItem item : items) {
				height = Math.max(height, renderer.computeSize(gc, getClientArea().width, SWT.DEFAULT, item).y);
			}
			return height;
		} finally {
			gc.dispose();
		}
	}

	private Rectangle[] headerBounds() {
		Rectangle area = getClientArea();
		int h = headerHeight();
		Rectangle[] bounds = new Rectangle[items.size()];
		int y = area.y;
		int bodyHeight = Math.max(0, area.height - h * items.size());
		for (int i = 0; i < items.size(); i++) {
			bounds[i] = new Rectangle(area.x, y, area.width, h);
			y += h;
			if (items.get(i) == selection) {
				y += bodyHeight;
			}
		}
		return bounds;
	}

	private PShelfItem itemAt(int x, int y) {
		Rectangle[] bounds = headerBounds();
		for (int i = 0; i < bounds.length; i++) {
			if (bounds[i].contains(x, y)) {
				return items.get(i);
			}
		}
		return null;
	}

	private void paint(GC gc) {
		Rectangle[] bounds = headerBounds();
		for (int i = 0; i < bounds.length; i++) {
			PShelfItem item = items.get(i);
			renderer.setBounds(bounds[i]);
			renderer.setSelected(item == selection);
			renderer.setHover(item == hover);
			renderer.paint(gc, item);
		}
	}

	private class ShelfLayout extends Layout {

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int width = 0;
			int bodyHeight = 0;
			for (PShelfItem item : items) {
				Point size = item.getBody().computeSize(wHint, SWT.DEFAULT, flushCache);
				width = Math.max(width, size.x);
				if (item == selection) {
					bodyHeight = size.y;
				}
			}
			int height = headerHeight() * items.size() + bodyHeight;
			return new Point(wHint == SWT.DEFAULT ? Math.max(width, 50) : wHint, hHint == SWT.DEFAULT ? height : hHint);
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = getClientArea();
			Rectangle[] bounds = headerBounds();
			int h = headerHeight();
			int bodyHeight = Math.max(0, area.height - h * items.size());
			for (int i = 0; i < items.size(); i++) {
				PShelfItem item = items.get(i);
				boolean shown = item == selection;
				if (shown) {
					item.getBody().setBounds(area.x, bounds[i].y + h, area.width, bodyHeight);
				}
				item.getBody().setVisible(shown);
			}
		}
	}
}
