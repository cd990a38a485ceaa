/*
 * Shows a bundled image through a WeChatBDM360Action each time the handler runs; the arguments
 * passed in are not used.
 */
package com.drametia.workbench.extension.handler;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.toolkit.WeChatBDM360Action;

public class XueTangHandler extends ExtendWidgetHandler{
    @Override
    public void execute(Object... object) {
        // The image is looked up relative to HomeContentComposite, as in the other image handlers.
        new WeChatBDM360Action(ResourceManager.getImage(HomeContentComposite.class, "icons/学堂二维码.png")).run();
    }
}
