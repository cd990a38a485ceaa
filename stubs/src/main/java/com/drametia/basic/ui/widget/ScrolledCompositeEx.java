/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Vertically scrolling composite with its own content composite; the content takes the full
 * width and scrolls when taller than the visible area.
 */
public class ScrolledCompositeEx extends ScrolledComposite {

	private final Composite content;

	public ScrolledCompositeEx(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL);
		content = new Composite(this, SWT.NONE);
		setContent(content);
		setExpandHorizontal(true);
		setExpandVertical(true);
		addListener(SWT.Resize, e -> updateMinSize());
	}

	/** Recomputes the scroll range after children were added or changed. */
	public void updateMinSize() {
		Rectangle area = getClientArea();
		Point size = content.computeSize(area.width, SWT.DEFAULT);
		setMinSize(0, size.y);
	}

	@Override
	public Composite getContent() {
		return content;
	}

	@Override
	protected void checkSubclass() {
	}
}
