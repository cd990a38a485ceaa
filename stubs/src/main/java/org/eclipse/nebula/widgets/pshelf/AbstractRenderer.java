/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** Paints one PShelfItem header; the PShelf sets bounds and state before paint(gc, item). */
public abstract class AbstractRenderer {

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private boolean selected;
	private boolean hover;
	private boolean focus;

	public abstract void paint(GC gc, Object value);

	/** Preferred header size for the item (value). */
	public abstract Point computeSize(GC gc, int wHint, int hHint, Object value);

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHover() {
		return hover;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
