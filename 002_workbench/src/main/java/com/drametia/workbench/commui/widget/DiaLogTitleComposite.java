/*
 * Dialog title bar built on CommonTitleComposite, with a dialog logo, the dialog title colour and
 * no minimise label by default. The shorter constructors chain into the full one. The full
 * constructor calls the superclass and then paints the whole bar with the shared dialog colour.
 * Any colour passed in is still what the close label returns to after hover.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class DiaLogTitleComposite extends CommonTitleComposite {
	/**
	 * Static, so it is loaded once and shared by every instance.
	 */
	private static Image logo = ResourceManager.getImage(CommonTitleComposite.class, "icons/logo.png");
	private static Color color = WorkbenchColorConstants.DIALOG_TITLE_BACKGROUP_COLOR;

	public DiaLogTitleComposite(Composite parent, int style, String title) {
		this(parent, style, DiaLogTitleComposite.logo, title);
	}

	public DiaLogTitleComposite(Composite parent, int style, Image logo, String title) {
		this(parent, style, logo, DiaLogTitleComposite.color, title, false);
	}

	public DiaLogTitleComposite(Composite parent, int style, Image logo, Color bgColor, String title, boolean showMin) {
		super(parent, style, logo, bgColor, title, showMin);
		ColorUtils.setControlBackground(this, DiaLogTitleComposite.color);
	}

}
