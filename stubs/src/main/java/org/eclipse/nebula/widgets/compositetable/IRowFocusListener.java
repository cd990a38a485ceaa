/* Replacement for org.eclipse.nebula.widgets.compositetable (Nebula CompositeTable, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.compositetable;

import org.eclipse.swt.widgets.Control;

/** Told when the keyboard focus enters a row (arrive) and leaves it (depart). */
public interface IRowFocusListener {

	void arrive(CompositeTable sender, int currentObjectOffset, Control newRow);

	void depart(CompositeTable sender, int currentObjectOffset, Control row);
}
