/*
 * Loads every contribution to the audit-open project extension point and lets each one set up its
 * audit action set. Each element's class attribute is instantiated through the extension registry,
 * and only instances implementing IProjectExtendIntf are called.
 */
package com.drametia.workbench.commui.extend;

import com.drametia.support.tools.CollectionUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ProjectExtendUtil {
    private static final String PROJECTEXTEND_EXTENSION_POINT_ID = "com.drametia.mole.project.auditopen";

    private static IConfigurationElement[] getProjectExtendConfigElements(String extendID) {
        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = extensionRegistry
                .getConfigurationElementsFor(extendID);
        return configurationElements;
    }

    public static void iniActionSet() {
        IConfigurationElement[] configurationElements = getProjectExtendConfigElements(PROJECTEXTEND_EXTENSION_POINT_ID);
        if (CollectionUtil.isEmpty(configurationElements)) {
            return;
        }
        for (IConfigurationElement configurationElement : configurationElements) {
            try {
                // A CoreException while creating one contribution is printed and the loop moves
                // on, so the remaining contributions still run; objects of other types are skipped
                // without notice.
                Object processCls = configurationElement.createExecutableExtension("class");
                if (processCls instanceof IProjectExtendIntf) {
                    ((IProjectExtendIntf) processCls).iniAuditActionSet();
                }
            } catch (CoreException e) {

                e.printStackTrace();
            }
        }
    }
}
