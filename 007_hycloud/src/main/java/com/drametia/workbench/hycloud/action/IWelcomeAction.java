/*
 * Contract for extensions that add their own item to the welcome toolbar.
 */
package com.drametia.workbench.hycloud.action;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.ToolBar;

public interface IWelcomeAction {

	void run(ToolBar toolBar, IConfigurationElement configurationElement);

}
