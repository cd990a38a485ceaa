/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * JFace action base of the project's actions.
 */
public class HAction extends Action {

	public HAction() {
		super();
	}

	public HAction(String text) {
		super(text);
	}

	public HAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	/** style: IAction.AS_PUSH_BUTTON, AS_CHECK_BOX, AS_RADIO_BUTTON, AS_DROP_DOWN_MENU. */
	public HAction(String text, int style) {
		super(text, style);
	}
}
