/*
 * Gives the other utilities in this package typed access to the current workbench and to its
 * active window and page, cast to internal classes. It also loads product images. The perspective
 * and view helpers here build on the window and page getters.
 */
package com.drametia.workbench.commui.extend;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.tools.ClassUtil;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.internal.framework.BundleContextImpl;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;

public class WorkbenchIntenalUtil {
    public static IWorkbench getActiveWorkbench() {
        return PlatformUI.getWorkbench();
    }

    /**
     * 获取活动的工作台窗口对象
     */
    public static WorkbenchWindow getActiveWorkbenchWindow() {
        return (WorkbenchWindow) PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
    }

    /**
     * 获取被激活的工作台页对象
     */
    public static WorkbenchPage getActiveWorkbenchPage() {
        // Returns null when there is no active window; otherwise it returns the active page cast
        // to WorkbenchPage, which may itself be null.
        WorkbenchWindow activeWorkbenchWindow = getActiveWorkbenchWindow();
        if (activeWorkbenchWindow == null) {
            return null;
        }
        return (WorkbenchPage) activeWorkbenchWindow.getActivePage();
    }

    public static Image getBackgroudImage(String aboutName) {
        IProduct product = Platform.getProduct();
        Bundle bundle = product.getDefiningBundle();
        // Reads the defining bundle's context field and then that context's activator, so images
        // resolve against the activator's class. For aboutName "splash" it tries icons/splash.bmp
        // and then icons/splash.png.
        BundleContextImpl bcImpl = (BundleContextImpl) ClassUtil.getFieldValue(
                bundle.getClass(), "context", bundle);
        BundleActivator activator = (BundleActivator) ClassUtil.getFieldValue(
                bcImpl.getClass(), "activator", bcImpl);
        Image findImg = ResourceManager.getImage(activator.getClass(), "icons/"
                + aboutName + ".bmp");
        if (findImg == null) {
            findImg = ResourceManager.getImage(activator.getClass(), "icons/"
                    + aboutName + ".png");
        }
        return findImg;
    }
}
