/*
 * Keeps the running instance in a static field between start and stop, and resolves image paths
 * inside this plug-in through its ID.
 */
package com.drametia.workbench.commui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the common UI plug-in. Its class is also the anchor for the grid scheme files
 * that ship in this plug-in's package.
 */
public class CommuiActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.drametia.workbench.commui";

	/**
	 * Null before start and after stop, so getDefault returns null outside the bundle's active
	 * life.
	 */
	private static CommuiActivator plugin;

	public CommuiActivator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set after super.start, so the instance is published only once the base start has
		// completed.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so no caller is handed the instance while it stops.
		plugin = null;
		super.stop(context);
	}

	public static CommuiActivator getDefault() {
		return plugin;
	}

	/**
	 * Image descriptor for a file inside this plug-in, e.g. "icons/logo.png".
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
