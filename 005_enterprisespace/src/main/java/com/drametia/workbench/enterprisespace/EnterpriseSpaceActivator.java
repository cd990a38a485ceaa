/*
 * Bundle activator that stores the running instance in a static field for getDefault and writes a
 * sync record next to a given file that holds only that file's last-modified time.
 */
package com.drametia.workbench.enterprisespace;

import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceSynData;

import java.io.File;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class EnterpriseSpaceActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.drametia.workbench.enterprisespace";

    /**
     * Set in start, so getDefault returns null until the bundle has started.
     */
    private static EnterpriseSpaceActivator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void updateSynFile(File file) {
        // A missing file gets no record, and only cTime is stored.
        if (file.exists()) {
            EnterpriseSpaceSynData hmSynData = new EnterpriseSpaceSynData();
            hmSynData.setcTime(file.lastModified());
            EnterpriseSpaceSynData.save(EnterpriseSpaceSynData.buildSynFilePath(file.getPath(), file.getName()), hmSynData);
        }
    }

    public static EnterpriseSpaceActivator getDefault() {
        return plugin;
    }

}
