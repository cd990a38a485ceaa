/* Replacement for org.eclipse.nebula.widgets.compositetable (Nebula CompositeTable, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.compositetable;

import org.eclipse.swt.widgets.Control;

public class RowFocusAdapter implements IRowFocusListener {

	@Override
	public void arrive(CompositeTable sender, int currentObjectOffset, Control newRow) {
	}

	@Override
	public void depart(CompositeTable sender, int currentObjectOffset, Control row) {
	}
}
