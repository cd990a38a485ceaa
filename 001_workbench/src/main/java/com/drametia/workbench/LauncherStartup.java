/*
 * Early-startup extension whose earlyStartup callback performs no work.
 */
package com.drametia.workbench;

import org.eclipse.ui.IStartup;

public class LauncherStartup implements IStartup {

	@Override
	public void earlyStartup() {
		
	}

}
