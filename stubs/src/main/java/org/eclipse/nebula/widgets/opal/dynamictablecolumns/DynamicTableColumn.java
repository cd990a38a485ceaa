/* Replacement for org.eclipse.nebula.widgets.opal (Nebula Opal, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.dynamictablecolumns;

import org.eclipse.swt.widgets.TableColumn;

/** A column of a DynamicTable whose width is "50%" of the table or "120px" / "120" pixels. */
public class DynamicTableColumn extends TableColumn {

	private double percent = -1;
	private int pixels = -1;

	public DynamicTableColumn(DynamicTable parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}

	public void setWidth(String width) {
		checkWidget();
		String w = width == null ? "" : width.trim().toLowerCase();
		if (w.endsWith("%")) {
			percent = Double.parseDouble(w.substring(0, w.length() - 1).trim());
			pixels = -1;
		} else {
			pixels = Integer.parseInt(w.endsWith("px") ? w.substring(0, w.length() - 2).trim() : w);
			percent = -1;
		}
		((DynamicTable) getParent()).layoutColumns();
	}

	void applyWidth(int tableWidth) {
		if (percent >= 0) {
			setWidth((int) Math.round(tableWidth * percent / 100.0));
		} else if (pixels >= 0) {
			setWidth(pixels);
		}
	}
}
