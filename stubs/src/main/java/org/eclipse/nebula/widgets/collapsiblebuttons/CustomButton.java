/* Replacement for org.eclipse.nebula.widgets.collapsiblebuttons (Nebula CollapsibleButtons, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/** One button of a CollapsibleButtons: image and text, painted with the colour manager's hover / selected fill. */
public class CustomButton extends Canvas {

	private final CollapsibleButtons parent;
	private final String text;
	private final Image image;
	private AbstractColorManager mColorManager;
	private boolean selected;
	private boolean hover;

	CustomButton(CollapsibleButtons parent, int style, String text, Image image, String toolTip) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		this.parent = parent;
		this.text = text;
		this.image = image;
		this.mColorManager = parent.getColorManager();
		setToolTipText(toolTip);
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.MouseEnter, e -> {
			hover = true;
			redraw();
			parent.fire(this, e, 1);
		});
		addListener(SWT.MouseExit, e -> {
			hover = false;
			redraw();
			parent.fire(this, e, 2);
		});
		addListener(SWT.MouseHover, e -> parent.fire(this, e, 3));
		addListener(SWT.MouseUp, e -> {
			if (e.button == 1 && getClientArea().contains(e.x, e.y)) {
				parent.fire(this, e, 0);
			}
		});
	}

	public String getText() {
		return text;
	}

	public Image getImage() {
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}

	public AbstractColorManager getmColorManager() {
		return mColorManager;
	}

	public void setmColorManager(AbstractColorManager colorManager) {
		this.mColorManager = colorManager;
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		try {
			Point ext = gc.textExtent(text == null ? "" : text);
			int width = ext.x + 16 + (image == null ? 0 : image.getBounds().width + 6);
			int height = Math.max(ext.y, image == null ? 0 : image.getBounds().height) + 12;
			return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
		} finally {
			gc.dispose();
		}
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		AbstractColorManager colors = mColorManager;
		Color fill = null;
		if (colors != null && (selected || hover)) {
			fill = selected ? colors.getSelectedColor() : colors.getHoverColor();
		}
		if (fill != null) {
			gc.setBackground(fill);
			gc.fillRectangle(area);
		}
		if (colors != null) {
			gc.setForeground(colors.getBorderColor());
			gc.drawLine(area.x, area.y + area.height - 1, area.x + area.width, area.y + area.height - 1);
		}
		int x = area.x + 8;
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, area.y + (area.height - ib.height) / 2);
			x += ib.width + 6;
		}
		gc.setFont(getFont());
		gc.setForeground(colors != null ? colors.getTextColor() : getForeground());
		String t = text == null ? "" : text;
		Point ext = gc.textExtent(t);
		gc.drawText(t, x, area.y + (area.height - ext.y) / 2, true);
	}

}
