/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Text field showing a grey tip while it is empty. The tip is never part of the text: getText()
 * and getRealText() give "" then, and setting the tip as text empties the field.
 */
public class HTipText extends Text {

	private final String tip;

	public HTipText(Composite parent, int style, String tip) {
		super(parent, style);
		this.tip = tip == null ? "" : tip;
		setMessage(this.tip);
	}

	public String getTipMessage() {
		return tip;
	}

	/** The typed text without the tip. */
	public String getRealText() {
		return getText();
	}

	@Override
	public void setText(String text) {
		super.setText(text == null || text.equals(tip) ? "" : text);
	}

	@Override
	protected void checkSubclass() {
	}
}
