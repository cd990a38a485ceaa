/* Replacement for org.eclipse.nebula.widgets.collapsiblebuttons (Nebula CollapsibleButtons, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.collapsiblebuttons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A vertical list of CustomButtons above a (small) toolbar strip. A click on a button tells the button
 * listeners; selectItem marks one button selected. Buttons are children of this composite, so the
 * caller's layout places them.
 */
public class CollapsibleButtons extends Composite {

	private final List<CustomButton> items = new ArrayList<>();
	private final List<IButtonListener> listeners = new ArrayList<>();
	private final Composite toolbarComposite;
	private AbstractColorManager mColorManager = new AbstractColorManager();

	public CollapsibleButtons(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		toolbarComposite = new Composite(this, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
	}

	/** Adds a button (above the toolbar strip). bigImage is shown in the button; toolbarImage is unused. */
	public CustomButton addButton(String name, String toolTip, Image bigImage, Image toolbarImage) {
		checkWidget();
		CustomButton button = new CustomButton(this, SWT.NONE, name, bigImage, toolTip);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.moveAbove(toolbarComposite);
		items.add(button);
		layout(true);
		return button;
	}

	public List<CustomButton> getItems() {
		return new ArrayList<>(items);
	}

	public Composite getToolbarComposite() {
		return toolbarComposite;
	}

	public void addButtonListener(IButtonListener listener) {
		listeners.add(listener);
	}

	public void removeButtonListener(IButtonListener listener) {
		listeners.remove(listener);
	}

	public void selectItem(CustomButton button) {
		checkWidget();
		for (CustomButton item : items) {
			item.setSelected(item == button);
		}
	}

	public void deselectAll() {
		checkWidget();
		for (CustomButton item : items) {
			item.setSelected(false);
		}
	}

	public AbstractColorManager getColorManager() {
		return mColorManager;
	}

	public void setmColorManager(AbstractColorManager colorManager) {
		this.mColorManager = colorManager;
		redraw();
	}

	/** kind: 0 clicked, 1 enter, 2 exit, 3 hover. */
	void fire(CustomButton button, Event e, int kind) {
		MouseEvent me = new MouseEvent(e);
		for (IButtonListener l : new ArrayList<>(listeners)) {
			switch (kind) {
			case 0:
				l.buttonClicked(button, me);
				break;
			case 1:
				l.buttonEnter(button, me);
				break;
			case 2:
				l.buttonExit(button, me);
				break;
			default:
				l.buttonHover(button, me);
			}
		}
	}
}
