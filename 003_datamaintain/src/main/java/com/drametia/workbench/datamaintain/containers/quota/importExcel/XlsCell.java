/*
 * A mutable holder for one cell's text; the text is null until set.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

/**
 * The text of one cell of an imported sheet row.
 */
public class XlsCell {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
