/* Replacement for org.eclipse.nebula.widgets.badgedlabel (Nebula BadgedLabel, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.badgedlabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A label (image and/or text) in a rounded box with a small badge (badgeValue) on one corner. The corner
 * comes from the style: SWT.LEFT or SWT.RIGHT (default) and SWT.TOP (default) or SWT.BOTTOM. Painting runs
 * drawShape() (geometry and box), the content, then drawBadge(); gc is the paint GC meanwhile.
 */
public class BadgedLabel extends Canvas {

	public static final int PRIMARY = 0;
	public static final int SECONDARY = 1;
	public static final int SUCCESS = 2;
	public static final int DANGER = 3;
	public static final int WARNING = 4;
	public static final int INFO = 5;
	public static final int LIGHT = 6;
	public static final int DARK = 7;

	private static final int INNER_MARGIN = 7;
	private static final RGB[][] PREDEFINED = { { new RGB(0, 123, 255), new RGB(255, 255, 255) }, { new RGB(108, 117, 125), new RGB(255, 255, 255) },
			{ new RGB(40, 167, 69), new RGB(255, 255, 255) }, { new RGB(220, 53, 69), new RGB(255, 255, 255) },
			{ new RGB(255, 193, 7), new RGB(33, 37, 41) }, { new RGB(23, 162, 184), new RGB(255, 255, 255) },
			{ new RGB(248, 249, 250), new RGB(33, 37, 41) }, { new RGB(52, 58, 64), new RGB(255, 255, 255) } };

	protected Point buttonSize = new Point(0, 0);
	protected int left;
	protected int top;
	protected int horizontalLocation;
	protected int verticalLocation;
	protected String badgeValue;
	protected String text;
	protected Image image;
	protected GC gc;
	protected Font badgeFont;
	private Color badgeBackground;
	private Color badgeForeground;

	public BadgedLabel(Composite parent, int style) {
		super(parent, SWT.DOUBLE_BUFFERED);
		horizontalLocation = (style & SWT.LEFT) != 0 ? SWT.LEFT : SWT.RIGHT;
		verticalLocation = (style & SWT.BOTTOM) != 0 ? SWT.BOTTOM : SWT.TOP;
		FontData[] data = getFont().getFontData();
		for (FontData fd : data) {
			fd.setStyle(SWT.BOLD);
			fd.setHeight(Math.max(6, fd.getHeight() - 1));
		}
		badgeFont = new Font(getDisplay(), data);
		setPredefinedColor(PRIMARY);
		addListener(SWT.Paint, e -> {
			gc = e.gc;
			try {
				gc.setAdvanced(true);
				gc.setAntialias(SWT.ON);
				drawShape();
				drawContent();
				drawBadge();
			} finally {
				gc = null;
			}
		});
		addListener(SWT.Dispose, e -> badgeFont.dispose());
	}

	public void setImage(Image image) {
		checkWidget();
		this.image = image;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void setText(String text) {
		checkWidget();
		this.text = text;
		redraw();
	}

	public String getText() {
		return text;
	}

	public void setBadgeValue(String badgeValue) {
		checkWidget();
		this.badgeValue = badgeValue;
		redraw();
	}

	public String getBadgeValue() {
		return badgeValue;
	}

	/** One of PRIMARY ... DARK (0 - 7). */
	public void setPredefinedColor(int predefinedColor) {
		checkWidget();
		RGB[] pair = PREDEFINED[Math.max(0, Math.min(PREDEFINED.length - 1, predefinedColor))];
		badgeBackground = new Color(getDisplay(), pair[0]);
		badgeForeground = new Color(getDisplay(), pair[1]);
		redraw();
	}

	public Color getBadgeBackground() {
		return badgeBackground;
	}

	public void setBadgeBackground(Color badgeBackground) {
		this.badgeBackground = badgeBackground;
		redraw();
	}

	public Color getBadgeForeground() {
		return badgeForeground;
	}

	public void setBadgeForeground(Color badgeForeground) {
		this.badgeForeground = badgeForeground;
		redraw();
	}

	/** Size of the label content (image, text) with its padding. */
	protected Point computeButtonSize() {
		GC measure = gc != null ? gc : new GC(this);
		try {
			int width = 0;
			int height = 0;
			if (image != null) {
				Rectangle ib = image.getBounds();
				width += ib.width;
				height = ib.height;
			}
			if (text != null && !text.isEmpty()) {
				measure.setFont(getFont());
				Point ext = measure.textExtent(text);
				width += ext.x + (image != null ? 5 : 0);
				height = Math.max(height, ext.y);
			}
			return new Point(width + 2 * INNER_MARGIN, height + 3 * INNER_MARGIN);
		} finally {
			if (measure != gc) {
				measure.dispose();
			}
		}
	}

	protected Point getBadgeTextSizeInPixels() {
		GC measure = gc != null ? gc : new GC(this);
		try {
			measure.setFont(badgeFont);
			return measure.textExtent(badgeValue == null ? "" : badgeValue);
		} finally {
			if (measure != gc) {
				measure.dispose();
			}
		}
	}

	/** Sets buttonSize, left and top and paints the label's box. */
	protected void drawShape() {
		buttonSize = computeButtonSize();
		left = INNER_MARGIN + (horizontalLocation == SWT.LEFT ? INNER_MARGIN : 0);
		top = INNER_MARGIN + (verticalLocation == SWT.TOP ? INNER_MARGIN : 0);
		Rectangle area = getClientArea();
		int width = Math.max(buttonSize.x, area.width - 2 * INNER_MARGIN) - left + INNER_MARGIN;
		int height = Math.max(buttonSize.y, area.height - 2 * INNER_MARGIN) - top + INNER_MARGIN;
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRoundRectangle(left, top, width, height, 6, 6);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRoundRectangle(left, top, width - 1, height - 1, 6, 6);
	}

	private void drawContent() {
		Rectangle area = getClientArea();
		int width = Math.max(buttonSize.x, area.width - 2 * INNER_MARGIN) - left;
		int height = Math.max(buttonSize.y, area.height - 2 * INNER_MARGIN) - top;
		int contentWidth = buttonSize.x - 2 * INNER_MARGIN;
		int x = left + Math.max(0, (width - contentWidth) / 2);
		int centerY = top + height / 2;
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, Math.max(0, centerY - ib.height / 2));
			x += ib.width + 5;
		}
		if (text != null && !text.isEmpty()) {
			gc.setFont(getFont());
			gc.setForeground(getForeground());
			Point ext = gc.textExtent(text);
			gc.drawText(text, x, centerY - ext.y / 2, true);
		}
	}

	/** Paints badgeValue in a pill on the chosen corner; nothing when it is empty. */
	protected void drawBadge() {
		if (badgeValue == null || badgeValue.isEmpty()) {
			return;
		}
		Point textSize = getBadgeTextSizeInPixels();
		Rectangle area = getClientArea();
		int width = Math.max(buttonSize.x, area.width - 2 * INNER_MARGIN) - left;
		int height = Math.max(buttonSize.y, area.height - 2 * INNER_MARGIN) - top;
		int badgeWidth = Math.max(textSize.x + 8, textSize.y + 4);
		int badgeHeight = textSize.y + 4;
		int x = horizontalLocation == SWT.LEFT ? left - badgeWidth / 2 : left + width - badgeWidth / 2;
		int y = verticalLocation == SWT.TOP ? top - badgeHeight / 2 : top + height - badgeHeight / 2;
		gc.setBackground(getBadgeBackground());
		gc.fillRoundRectangle(x, y, badgeWidth, badgeHeight, badgeHeight, badgeHeight);
		gc.setForeground(getBadgeForeground());
		gc.setFont(badgeFont);
		gc.drawText(badgeValue, x + (badgeWidth - textSize.x) / 2, y + (badgeHeight - textSize.y) / 2, true);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Point size = computeButtonSize();
		int width = size.x + 2 * INNER_MARGIN;
		if (badgeValue != null && !badgeValue.isEmpty()) {
			width += getBadgeTextSizeInPixels().x / 2 + 4;
		}
		int height = size.y + 2 * INNER_MARGIN;
		return new Point(wHint == SWT.DEFAULT ? width : Math.max(width, wHint), hHint == SWT.DEFAULT ? height : Math.max(height, hHint));
	}
}
