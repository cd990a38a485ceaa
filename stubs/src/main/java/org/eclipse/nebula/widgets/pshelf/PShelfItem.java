/* Replacement for org.eclipse.nebula.widgets.pshelf (Nebula PShelf, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/** A header of a PShelf with a body composite shown while the item is selected. */
public class PShelfItem extends Item {

	private final PShelf parent;
	private final Composite body;

	public PShelfItem(PShelf parent, int style) {
		this(parent, style, parent.getItems().length);
	}

	public PShelfItem(PShelf parent, int style, int index) {
		super(parent, style);
		this.parent = parent;
		body = new Composite(parent, SWT.NONE);
		body.setBackground(parent.getBackground());
		parent.addItem(this, index);
	}

	@Override
	protected void checkSubclass() {
	}

	public PShelf getParent() {
		return parent;
	}

	public Composite getBody() {
		return body;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		parent.itemChanged();
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		parent.itemChanged();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		parent.removeItem(this);
		body.dispose();
		super.dispose();
	}
}
