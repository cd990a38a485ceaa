/* Replacement for org.eclipse.nebula.widgets.compositetable (Nebula CompositeTable, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.compositetable;

import org.eclipse.swt.widgets.Control;

/** Fills a row control with the object at currentObjectOffset. */
public interface IRowContentProvider {

	void refresh(CompositeTable sender, int currentObjectOffset, Control rowControl);
}
