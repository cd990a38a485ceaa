/* Replacement for org.eclipse.nebula.widgets.grid (Nebula Grid, built here on an SWT Tree): only the members this project calls. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/** Base of the painters the Grid calls for owner-drawn cells: bounds and state are set before paint. */
public abstract class AbstractRenderer {

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private boolean selected;
	private boolean focus;
	private boolean hover;
	private Display display;

	public abstract void paint(GC gc, Object value);

	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		return new Point(wHint, hHint);
	}

	public boolean notify(int event, Point point, Object value) {
		return false;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		setBounds(new Rectangle(x, y, width, height));
	}

	public Point getSize() {
		return new Point(bounds.width, bounds.height);
	}

	public void setSize(int width, int height) {
		bounds = new Rectangle(bounds.x, bounds.y, width, height);
	}

	public void setLocation(int x, int y) {
		bounds = new Rectangle(x, y, bounds.width, bounds.height);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isHover() {
		return hover;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public Display getDisplay() {
		return display == null ? Display.getCurrent() : display;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}
}
