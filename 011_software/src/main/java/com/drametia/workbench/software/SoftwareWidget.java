/*
 * Declares a widget factory that adds nothing to ExtensionPointWidgetFactory.
 */
package com.drametia.workbench.software;

import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

public class SoftwareWidget extends ExtensionPointWidgetFactory {
}
