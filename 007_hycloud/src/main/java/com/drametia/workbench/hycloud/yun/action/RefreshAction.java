/*
 * Toolbar action that supplies only a refresh label and icon; running it performs the base
 * action's run on the viewer and explorer given to the constructor.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.workbench.hycloud.yun.IHmYunExplor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class RefreshAction extends HyFileBaseAction {

    public RefreshAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public String getText() {

        return "刷新";
    }

    @Override
    public ImageDescriptor getImageDescriptor() {

        // Falls back to the base descriptor when the icon is missing.
        Image dirImage = ImageUtil.getImage("refresh.png");

        if (dirImage != null) {

            return ImageDescriptor.createFromImage(dirImage);

        }
        return super.getImageDescriptor();
    }
}
