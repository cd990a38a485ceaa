/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Titled section: a title bar (image, text, optional gradient) over a content composite. Clicking
 * the title bar folds and unfolds the content.
 */
public class ExpandWithItem extends Composite {

	private final CLabel title;
	private final Composite contentCom;

	public ExpandWithItem(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		title = new CLabel(this, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		contentCom = new Composite(this, SWT.NONE);
		contentCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		title.addListener(SWT.MouseUp, e -> {
			boolean show = !contentCom.getVisible();
			contentCom.setVisible(show);
			((GridData) contentCom.getLayoutData()).exclude = !show;
			getParent().layout(true, true);
		});
	}

	public void setText(String text) {
		title.setText(text);
	}

	public void setImage(Image image) {
		title.setImage(image);
	}

	public void setTitleForeground(Color color) {
		title.setForeground(color);
	}

	/** Horizontal gradient behind the title, from the first colour to the last. */
	public void setGradientColors(Color[] colors) {
		if (colors == null || colors.length == 0) {
			return;
		}
		if (colors.length == 1) {
			title.setBackground(colors[0]);
			return;
		}
		int[] percents = new int[colors.length - 1];
		for (int i = 0; i < percents.length; i++) {
			percents[i] = (i + 1) * 100 / percents.length;
		}
		title.setBackground(colors, percents);
	}

	public Composite getContentCom() {
		return contentCom;
	}
}
