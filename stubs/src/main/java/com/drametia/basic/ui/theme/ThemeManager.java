/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.theme;

import com.drametia.basic.ui.grid.intf.IGridUIService;

public class ThemeManager {

	private static final ThemeManager INSTANCE = new ThemeManager();

	private IGridUIService gridUIProvider;

	public static ThemeManager getInstance() {
		return INSTANCE;
	}

	public IGridUIService getGridUIProvider() {
		return gridUIProvider;
	}

	public void setGridUIProvider(IGridUIService gridUIProvider) {
		this.gridUIProvider = gridUIProvider;
	}
}
