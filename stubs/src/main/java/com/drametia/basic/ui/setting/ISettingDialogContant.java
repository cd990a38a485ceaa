/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import org.eclipse.swt.graphics.Color;

/**
 * Constants of the settings dialog.
 */
public interface ISettingDialogContant {

	/** Background of the settings dialog and its panes. */
	Color colorDialogBG = new Color(255, 255, 255);

	/** Property of the events the menu and the content pane send each other; value = item index. */
	String PROPERTY_ITEM_INDEX = "settingItemIndex";
}
