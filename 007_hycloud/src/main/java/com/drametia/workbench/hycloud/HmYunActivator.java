/*
 * Bundle activator for the cloud plug-in. start publishes the instance through getDefault, then
 * reads hycloud.conf from the workbench directory and copies its HYCLOUD_URL entry into the static
 * CLOUDURL that other classes read. getProperties returns an empty set when the file is missing or
 * cannot be read, and CLOUDURL is then null. stop clears the shared instance before the platform
 * shuts the bundle down.
 */
package com.drametia.workbench.hycloud;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class HmYunActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.drametia.workbench.hycloud";
    // The shared instance
    private static HmYunActivator plugin;
    /**
     * Holds an empty string only until start runs; after that it is whatever HYCLOUD_URL maps to,
     * or null.
     */
    public static String CLOUDURL = "";//云服务url地址
    private static final String HYCLOUD_CONFIG = "hycloud.conf";
    
    /**
     * The constructor
     */
    public HmYunActivator() {}

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        Properties properties = getProperties();
        CLOUDURL = properties.getProperty("HYCLOUD_URL");
    }
	
    /**
     * Reading through an InputStreamReader makes Properties.load decode the file as UTF-8, not as
     * ISO-8859-1 as the InputStream overload does.
     */
    private Properties getProperties() {
        Properties properties = new Properties();
        
        String path = PlatFormUtil.getWorkBenchPath();
        
        File configFile = new File(path, HYCLOUD_CONFIG);
        if (!configFile.exists()) {
            return properties;
        }
        
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
            properties.load(reader);
        } catch (IOException e) {
            // The finally block still closes the reader before this early return.
            return properties;
        } finally {
            IOUtil.close(reader);
        }
        
        return properties;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static HmYunActivator getDefault() {
        return plugin;
    }

}
