/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Search row: keyword field, "current/total" counter and previous/next buttons. Subclasses find
 * the matches in doKeyWordChange (setting the total first) and show the current one in doMove.
 * With searchOnModify the search runs on every edit, otherwise on Enter.
 */
public class HSearchComposite extends Composite {

	/** 1-based position of the shown match; 0 when none is shown. */
	protected int current;
	protected int total;
	/** Keyword of the last search. */
	protected String searchKey = "";
	protected Text txtKey;
	protected Label lblNum;

	public HSearchComposite(Composite parent, String hint, boolean searchOnModify) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.horizontalSpacing = 2;
		setLayout(layout);
		txtKey = new Text(this, SWT.BORDER | SWT.SEARCH);
		if (hint != null) {
			txtKey.setMessage(hint);
		}
		txtKey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lblNum = new Label(this, SWT.NONE);
		lblNum.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		Button btnUp = new Button(this, SWT.ARROW | SWT.UP);
		btnUp.setToolTipText("上一个");
		Button btnDown = new Button(this, SWT.ARROW | SWT.DOWN);
		btnDown.setToolTipText("下一个");
		btnUp.addListener(SWT.Selection, e -> move(true));
		btnDown.addListener(SWT.Selection, e -> move(false));
		if (searchOnModify) {
			txtKey.addListener(SWT.Modify, e -> doKeyWordChange(txtKey.getText()));
		}
		txtKey.addListener(SWT.DefaultSelection, e -> {
			String text = txtKey.getText();
			if (!searchOnModify && !text.equals(searchKey)) {
				doKeyWordChange(text);
			} else {
				move(false);
			}
		});
		upateNumInfo();
	}

	private void move(boolean up) {
		if (total > 0) {
			doMove(up);
		}
	}

	/**
	 * New keyword: remembers it, starts before the first match and moves to it when there is one.
	 */
	protected void doKeyWordChange(String text) {
		searchKey = text == null ? "" : text;
		current = 0;
		if (total > 0) {
			doMove(false);
		} else {
			upateNumInfo();
		}
	}

	/**
	 * Steps to the previous (up) or next match, wrapping round at both ends.
	 */
	protected void doMove(boolean up) {
		if (total <= 0) {
			current = 0;
		} else if (up) {
			current = current <= 1 ? total : current - 1;
		} else {
			current = current >= total ? 1 : current + 1;
		}
		upateNumInfo();
	}

	public void setTotal(int total) {
		this.total = Math.max(0, total);
		if (current > this.total) {
			current = this.total;
		}
	}

	public void setTotalAndCurrentIndex(int total, int current) {
		this.total = Math.max(0, total);
		this.current = Math.max(0, Math.min(current, this.total));
	}

	/** Shows "current/total" beside the field. */
	protected void upateNumInfo() {
		if (lblNum.isDisposed()) {
			return;
		}
		lblNum.setText(current + "/" + total);
		layout(true);
	}
}
