/* Replacement for org.eclipse.nebula.widgets.collapsiblebuttons (Nebula CollapsibleButtons, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.events.MouseEvent;

public class ButtonListenerAdapter implements IButtonListener {

	@Override
	public void buttonClicked(CustomButton button, MouseEvent e) {
	}

	@Override
	public void buttonEnter(CustomButton button, MouseEvent e) {
	}

	@Override
	public void buttonExit(CustomButton button, MouseEvent e) {
	}

	@Override
	public void buttonHover(CustomButton button, MouseEvent e) {
	}
}
