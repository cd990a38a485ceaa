package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

/**
 * @描述 UI组件工厂
 */
public class EnterpriseSpaceHomeWidgetFactory extends
    ExtensionPointWidgetFactory {
}
