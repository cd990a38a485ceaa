/* Replacement for org.eclipse.nebula.widgets.opal (Nebula Opal, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.dynamictablecolumns;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/** An SWT Table whose DynamicTableColumns take their width from a percentage or pixel value on every resize. */
public class DynamicTable extends Table {

	public DynamicTable(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Resize, e -> layoutColumns());
	}

	@Override
	protected void checkSubclass() {
	}

	void layoutColumns() {
		int width = getClientArea().width;
		if (width <= 0) {
			return;
		}
		for (TableColumn column : getColumns()) {
			if (column instanceof DynamicTableColumn) {
				((DynamicTableColumn) column).applyWidth(width);
			}
		}
	}
}
