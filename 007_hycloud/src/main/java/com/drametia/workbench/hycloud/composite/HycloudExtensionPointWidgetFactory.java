/*
 * Hycloud's extension point widget factory, with no added behaviour.
 */
package com.drametia.workbench.hycloud.composite;

import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

public class HycloudExtensionPointWidgetFactory extends ExtensionPointWidgetFactory{
	
}
