/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Rounded chip showing an image (and optional text). With toggle set a click flips the pushed
 * (selected) state; every click sends SWT.Selection. Pushed and hover states have their own
 * colours and the hover state its own image.
 */
public class ChipsEx extends Canvas {

	private final boolean toggle;
	private final int arc;
	private String text;
	private Image image;
	private Image hoverImage;
	private Color chipsBackground;
	private Color hoverBackground;
	private Color pushedStateBackground;
	private Color pushedStateForeground;
	private Color borderColor;
	private Point customerSize;
	private boolean selection;
	private boolean hover;

	public ChipsEx(Composite parent, int style, boolean toggle, int arc) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.toggle = toggle;
		this.arc = arc;
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.MouseEnter, e -> {
			hover = true;
			redraw();
		});
		addListener(SWT.MouseExit, e -> {
			hover = false;
			redraw();
		});
		addListener(SWT.MouseUp, e -> {
			Point size = getSize();
			if (e.button != 1 || e.x < 0 || e.y < 0 || e.x >= size.x || e.y >= size.y) {
				return;
			}
			if (toggle) {
				selection = !selection;
				redraw();
			}
			notifyListeners(SWT.Selection, new Event());
		});
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public void setHoverImage(Image hoverImage) {
		this.hoverImage = hoverImage;
		redraw();
	}

	public void setChipsBackground(Color color) {
		this.chipsBackground = color;
		redraw();
	}

	public void setHoverBackground(Color color) {
		this.hoverBackground = color;
		redraw();
	}

	public void setPushedStateBackground(Color color) {
		this.pushedStateBackground = color;
		redraw();
	}

	public void setPushedStateForeground(Color color) {
		this.pushedStateForeground = color;
		redraw();
	}

	public void setBorderColor(Color color) {
		this.borderColor = color;
		redraw();
	}

	/** Fixed size of the chip instead of one computed from its image and text. */
	public void setCustomerSize(int width, int height) {
		this.customerSize = new Point(width, height);
	}

	public boolean getSelection() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width;
		int height;
		if (customerSize != null) {
			width = customerSize.x;
			height = customerSize.y;
		} else {
			width = 8;
			height = 8;
			if (image != null) {
				Rectangle b = image.getBounds();
				width += b.width;
				height += b.height;
			}
			if (text != null && !text.isEmpty()) {
				GC gc = new GC(this);
				gc.setFont(getFont());
				Point t = gc.textExtent(text);
				gc.dispose();
				width += t.x + (image != null ? 4 : 0);
				height = Math.max(height, t.y + 8);
			}
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setAntialias(SWT.ON);
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		Color fill = chipsBackground;
		Color fg = getForeground();
		if (selection && pushedStateBackground != null) {
			fill = pushedStateBackground;
		} else if (hover && hoverBackground != null) {
			fill = hoverBackground;
		}
		if (selection && pushedStateForeground != null) {
			fg = pushedStateForeground;
		}
		if (fill != null) {
			gc.setBackground(fill);
			gc.fillRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, arc, arc);
		}
		if (borderColor != null) {
			gc.setForeground(borderColor);
			gc.drawRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, arc, arc);
		}
		Image shown = hover && hoverImage != null ? hoverImage : image;
		Rectangle ib = shown == null ? null : shown.getBounds();
		Point ts = new Point(0, 0);
		boolean hasText = text != null && !text.isEmpty();
		if (hasText) {
			gc.setFont(getFont());
			ts = gc.textExtent(text);
		}
		int contentWidth = (ib == null ? 0 : ib.width) + (hasText ? ts.x + (ib != null ? 4 : 0) : 0);
		int x = area.x + (area.width - contentWidth) / 2;
		if (ib != null) {
			gc.drawImage(shown, x, area.y + (area.height - ib.height) / 2);
			x += ib.width + 4;
		}
		if (hasText) {
			gc.setForeground(fg);
			gc.drawText(text, x, area.y + (area.height - ts.y) / 2, true);
		}
	}
}
