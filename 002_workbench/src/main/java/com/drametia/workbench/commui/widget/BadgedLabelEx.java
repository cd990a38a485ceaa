/*
 * Badged label that replaces the Nebula BadgedLabel drawing hooks to place the badge with its own
 * fixed offsets and sizes. drawShape fills the inherited buttonSize, left and top, and drawBadge
 * then uses them to position an 18-pixel-high badge. delta shifts a right-side badge left and a
 * top badge down. The badge text size goes through DPIScaleUtils before it is used for layout.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.basic.ui.util.DPIScaleUtils;

import org.eclipse.nebula.widgets.badgedlabel.BadgedLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class BadgedLabelEx extends BadgedLabel {
	
	private int delta=3;
	
	public int getDelta() {
		return delta;
	}


	public void setDelta(int delta) {
		this.delta = delta;
	}
	/**
	 * @param parent
	 * @param style
	 */
	public BadgedLabelEx(Composite parent, int style) {
		super(parent, style);
	}
	
	protected void drawShape() {
		// The margin is 7, or 14 on each side the badge sits on. For example, SWT.LEFT with
		// SWT.TOP gives left = top = 14.
		buttonSize = computeButtonSize();
		left = 7;
		if (horizontalLocation == SWT.LEFT) {
			left += 7;
		}
		top = 7;
		if (verticalLocation == SWT.TOP) {
			top += 7;
		}
	}

	@Override
	protected Point getBadgeTextSizeInPixels() {
		Point point = super.getBadgeTextSizeInPixels();
		point = DPIScaleUtils.scaleShellSize(point);
		return point;
	}

	protected void drawBadge() {
		if (badgeValue == null || badgeValue.equals("")) {
			return;
		}
		gc.setForeground(getBadgeForeground());
		gc.setBackground(getBadgeBackground());
		Point textSize = getBadgeTextSizeInPixels();

		Rectangle area = getClientArea();
		// Example: client width 100, button width 60 and left 7 give width = max(60, 86) - 7 = 79.
		// A 20-pixel text makes the badge 25 wide, so on the right x = 7 + 79 - 12 - 3 = 71.
		int width = Math.max(buttonSize.x, area.width - 2 * 7) - left;
		int height = Math.max(buttonSize.y, area.height - 2 * 7) - top;
		int badgeWith = (textSize.x > 11) ? (textSize.x + 5) : 18;
		int x = 0, y = 0;
		int badgeHeight = 18;
		switch (horizontalLocation) {
		case SWT.LEFT:
			x = left - (badgeWith / 2);
			break;
		case SWT.RIGHT:
			x = left + width - (badgeWith / 2) - delta;
			break;
		// Any horizontal or vertical location other than the handled sides draws no badge.
		default:
			return;
		}

		switch (verticalLocation) {
		case SWT.TOP:
			y = top - 9+delta;
			break;
		case SWT.BOTTOM:
			y = top + height - 9;
			break;
		default:
			return;
		}
		// Text wider than 11 pixels gets a rounded rectangle 5 pixels wider than the text.
		// Narrower text gets an 18-pixel circle.
		if (textSize.x > 11) {
			gc.fillRoundRectangle(x, y, badgeWith, 18, 5, 5);
		} else {
			gc.fillOval(x, y, badgeHeight, badgeHeight);
		}

		// 设置字体
		gc.setFont(badgeFont);
		// The text is centred inside the badge box using the scaled text size.
		gc.drawText(this.badgeValue, x + ((badgeWith - textSize.x) / 2), y + ((badgeHeight - textSize.y) / 2), true);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		if (image == null && text == null)
			return super.computeSize(wHint, hHint, changed);
		Point buttonSize = computeButtonSize();
		int width = buttonSize.x;
		int height = buttonSize.y;
		// Adds 21 pixels of width and keeps the button height, and a larger hint wins. For
		// example, a 40x24 button with SWT.DEFAULT hints gives 61x24.
		width += 7 + 7 + 7;
		return new Point(Math.max(width, wHint), Math.max(height, hHint));
	}
}
