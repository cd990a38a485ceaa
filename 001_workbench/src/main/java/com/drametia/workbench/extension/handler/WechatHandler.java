/*
 * Shows a bundled image by running a WeChatBDM360Action with it whenever the handler runs; the
 * click arguments are ignored.
 */
package com.drametia.workbench.extension.handler;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.toolkit.WeChatBDM360Action;

public class WechatHandler extends ExtendWidgetHandler{

    @Override
    public void execute(Object... object) {
        // The image path is resolved against HomeContentComposite's class, not against this
        // handler.
        new WeChatBDM360Action(ResourceManager.getImage(HomeContentComposite.class, "icons/微信二维码.jpg")).run();
    }
}
