/*
 * Sets up the startup splash screen and draws a version label on it. init keeps the splash shell
 * in a static field, so getSplashShell and hideSpalash can reach it from elsewhere. It then sets
 * the progress-bar rectangle from the product's startupProgressRect property and adds a paint
 * listener. On every repaint, the listener looks up the version, adds a "v" prefix and the
 * application sub-name, and draws the text centred across a 660-pixel width at y=300.
 */
package com.drametia.workbench;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.platform.PlatFormUtil;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.splash.BasicSplashHandler;

public class SplashHandler extends BasicSplashHandler {
	private static Shell shellSplash = null;

	public void readVersionInfo() {
		ApplicationInfo.buildApplicationSubName();
	}

	public static void hideSpalash() {
		if (shellSplash != null && !shellSplash.isDisposed()) {
			// Shrinks the shell to 0x0 instead of disposing it, so the shell stays valid and
			// getSplashShell still returns a usable object.
			shellSplash.setSize(new Point(0, 0));
		}
	}

	public static Shell getSplashShell() {
		return shellSplash;
	}

	@Override
	public void init(Shell splash) {
		// Stored before super.init so the static accessors can see the shell from this point on.
		shellSplash = splash;
		super.init(splash);
		readVersionInfo();
		String progressRectString = null;
		IProduct product = Platform.getProduct();
		if (product != null) {
			progressRectString = product.getProperty("startupProgressRect");
		}
		// If there is no product, or the property is absent or unparsable, the default is used:
		// x=10, y=10, width 660, height 15.
		Rectangle progressRect = StringConverter.asRectangle(progressRectString, new Rectangle(10, 10, 660, 15));
		setProgressRect(progressRect);
		setForeground(new RGB(0, 0, 0));
		getContent().addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setForeground(getForeground());
				// Looked up on each paint rather than once. When no version is found for the
				// workbench path, the default version for the workbench plug-in id is used.
				VersionInfo info = ApplicationInfo.fetchAppVersoin(PlatFormUtil.getWorkBenchPath());
				if (info == null) {
					String pluginId = "com.drametia.workbench";
					info = ApplicationInfo.getDefaultVersion(pluginId);
				}
				String version = info.getSimpleVersion();
				e.gc.setFont(ResourceManager.getFont("微软雅黑", 14, SWT.NONE));
				if (version != null) {
					// For example, "1.2" becomes "v1.2". With a sub-name of "Pro" it becomes
					// "Prov1.2", with no separator added.
					if (!(version.startsWith("v"))) {
						version = "v" + version;
					}
					if (ApplicationInfo.ApplicationSubName != null) {
						version = ApplicationInfo.ApplicationSubName + version;
					}
					Point textExtent = e.gc.textExtent(version);
					// The x offset uses the fixed 660 width, not the shell's real width: a
					// 100-pixel text starts at (660-100)/2 = 280.
					e.gc.drawText(version, (660 - textExtent.x) / 2, 300, true);
				}
			}
		});
	}
}
