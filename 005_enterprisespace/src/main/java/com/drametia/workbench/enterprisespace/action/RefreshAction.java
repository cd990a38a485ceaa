/*
 * Action for refreshing the space view. run only calls the inherited run, so the refresh itself
 * happens in EnterpriseSpaceFileBaseAction. This class adds the label and an icon, which falls
 * back to the base image when refresh.png cannot be loaded.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class RefreshAction extends EnterpriseSpaceFileBaseAction{
	public RefreshAction(Viewer viewer, IEnterpriseSpaceExplor refresh) {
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
	    Image dirImage = ImageUtil.getImage("refresh.png");
	    if (dirImage != null) {
	        return ImageDescriptor.createFromImage(dirImage);
	    } else {
	        return super.getImageDescriptor();
	    }
	}
}
