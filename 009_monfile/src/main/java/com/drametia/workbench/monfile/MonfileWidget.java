/*
 * Widget factory for the extension point that adds nothing to the inherited behaviour.
 */
package com.drametia.workbench.monfile;

import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

public class MonfileWidget extends ExtensionPointWidgetFactory {

}
