/* Replacement for org.eclipse.nebula.widgets.collapsiblebuttons (Nebula CollapsibleButtons, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.events.MouseEvent;

public interface IButtonListener {

	void buttonClicked(CustomButton button, MouseEvent e);

	void buttonEnter(CustomButton button, MouseEvent e);

	void buttonExit(CustomButton button, MouseEvent e);

	void buttonHover(CustomButton button, MouseEvent e);
}
