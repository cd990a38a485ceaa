/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Flat rounded push button drawn on a canvas. kind 1 is the primary (filled blue) button, kind 2
 * the secondary (blue outline) one, anything else a plain grey button. A click, Enter or Space
 * sends SWT.Selection.
 */
public class ChipsButtonEx extends Canvas {

	public static final int KIND_PRIMARY = 1;
	public static final int KIND_SECONDARY = 2;

	private static final Color BLUE = new Color(24, 144, 255);
	private static final Color BLUE_HOVER = new Color(64, 169, 255);
	private static final Color GREY_BORDER = new Color(200, 200, 200);
	private static final Color GREY_BG = new Color(245, 245, 245);
	private static final Color GREY_HOVER = new Color(232, 232, 232);
	private static final Color DISABLED_FG = new Color(170, 170, 170);
	private static final Color WHITE = new Color(255, 255, 255);
	private static final Color TEXT = new Color(51, 51, 51);

	private final int kind;
	private String text = "";
	private Image image;
	private boolean hover;
	private boolean pressed;

	public ChipsButtonEx(Composite parent, int style, int kind) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		this.kind = kind;
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.MouseEnter, e -> {
			hover = true;
			redraw();
		});
		addListener(SWT.MouseExit, e -> {
			hover = false;
			pressed = false;
			redraw();
		});
		addListener(SWT.MouseDown, e -> {
			if (e.button == 1) {
				pressed = true;
				redraw();
			}
		});
		addListener(SWT.MouseUp, e -> {
			if (e.button != 1 || !pressed) {
				return;
			}
			pressed = false;
			redraw();
			Point size = getSize();
			if (e.x >= 0 && e.y >= 0 && e.x < size.x && e.y < size.y) {
				fireSelection();
			}
		});
		addListener(SWT.KeyDown, e -> {
			if (e.character == SWT.CR || e.character == ' ') {
				fireSelection();
			}
		});
		addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				e.doit = true;
			}
		});
		addListener(SWT.FocusIn, e -> redraw());
		addListener(SWT.FocusOut, e -> redraw());
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	private void fireSelection() {
		if (!isEnabled() || isDisposed()) {
			return;
		}
		notifyListeners(SWT.Selection, new Event());
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typed = new TypedListener(listener);
		addListener(SWT.Selection, typed);
		addListener(SWT.DefaultSelection, typed);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		gc.setFont(getFont());
		Point textSize = gc.textExtent(text);
		gc.dispose();
		int width = textSize.x + 24;
		int height = textSize.y + 10;
		if (image != null) {
			Rectangle b = image.getBounds();
			width += b.width + 4;
			height = Math.max(height, b.height + 6);
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setAntialias(SWT.ON);
		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(area);
		boolean enabled = isEnabled();
		Color fill;
		Color border;
		Color fg;
		if (kind == KIND_PRIMARY) {
			fill = enabled && (hover || pressed) ? BLUE_HOVER : BLUE;
			border = fill;
			fg = WHITE;
		} else if (kind == KIND_SECONDARY) {
			fill = WHITE;
			border = enabled && (hover || pressed) ? BLUE_HOVER : BLUE;
			fg = border;
		} else {
			fill = enabled && (hover || pressed) ? GREY_HOVER : GREY_BG;
			border = GREY_BORDER;
			fg = getForeground() != null ? getForeground() : TEXT;
		}
		if (!enabled) {
			fill = GREY_BG;
			border = GREY_BORDER;
			fg = DISABLED_FG;
		}
		int arc = 6;
		gc.setBackground(fill);
		gc.fillRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, arc, arc);
		gc.setForeground(border);
		gc.drawRoundRectangle(area.x, area.y, area.width - 1, area.height - 1, arc, arc);
		gc.setFont(getFont());
		Point textSize = gc.textExtent(text);
		int contentWidth = textSize.x;
		Rectangle ib = image == null ? null : image.getBounds();
		if (ib != null) {
			contentWidth += ib.width + (text.isEmpty() ? 0 : 4);
		}
		int x = area.x + (area.width - contentWidth) / 2;
		if (ib != null) {
			gc.drawImage(image, x, area.y + (area.height - ib.height) / 2);
			x += ib.width + 4;
		}
		gc.setForeground(fg);
		gc.drawText(text, x, area.y + (area.height - textSize.y) / 2, true);
		if (isFocusControl()) {
			gc.setForeground(border);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.drawRoundRectangle(area.x + 2, area.y + 2, area.width - 5, area.height - 5, arc, arc);
		}
	}
}
