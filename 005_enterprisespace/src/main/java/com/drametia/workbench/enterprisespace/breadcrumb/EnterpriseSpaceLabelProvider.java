/*
 * Supplies names, tooltips and icons for enterprise-space models. Folder icons are the directory
 * image with a small overlay chosen by whether the folder is local. Each is built once and then
 * kept in ImageUtil under a fixed key, while the root and other models get stock images.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceFileOverlayImageDescriptor;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class EnterpriseSpaceLabelProvider extends ColumnLabelProvider {
	
	@Override
	public Image getImage(Object element) {

		if(!(element instanceof BaseSpaceModel)){
			return null;
		}
		
		BaseSpaceModel model= (BaseSpaceModel)element;
		
		if(model instanceof EnterpriseSpaceFileRootModel){
			return ImageUtil.getImage("myprograms.png");
			
		}else if(model instanceof EnterpriseSpaceFileModel && model.isFolder()){
			
			// Local folders get the add overlay and remote folders the sync overlay; on a cache
			// miss the image is built and stored, so later calls reuse the same Image.
			if(model.isLocal()){
				Image image = ImageUtil.getImage("DIR_ADD");
				if(image==null){
					image = genDirAddImage();
					ImageUtil.putImage("DIR_ADD", image);
				}
				return image;

			}else{
				
				Image image = ImageUtil.getImage("DIR_SYN");
				if(image==null){
					image = genDirSynImage();
					ImageUtil.putImage("DIR_SYN", image);
				}
				return image;

			}
			
		}

		return ImageUtil.getImage("program.png");
	}

	private Image genDirSynImage(){

		Image directoryImage = ImageUtil.getDirectoryImage();

		Image synImg = ImageUtil.getImage("syn10.png");

		// When the overlay image is missing, the plain directory image is returned, and getImage
		// stores that under the key, so the overlay is not tried again.
		if(synImg==null){
			return directoryImage;
		}

		return generateImage(ImageDescriptor.createFromImage(directoryImage), ImageDescriptor.createFromImage(synImg));


	}


	private Image genDirAddImage(){

		Image directoryImage = ImageUtil.getDirectoryImage();

		Image synImg = ImageUtil.getImage("add10.png");

		if(synImg==null){
			return directoryImage;
		}

		return generateImage(ImageDescriptor.createFromImage(directoryImage), ImageDescriptor.createFromImage(synImg));

	}

	/**
	 * Draws the overlay onto the base in a 16 by 16 descriptor and creates a new Image from it.
	 */
	private Image generateImage(ImageDescriptor base,ImageDescriptor overlay){
		ImageDescriptor target = new EnterpriseSpaceFileOverlayImageDescriptor(base, overlay, new Point(16,16), 3);
		return target.createImage();

	}

	@Override
	public String getText(Object element) {
		
		if(!(element instanceof BaseSpaceModel)){
			return null;
		}
		BaseSpaceModel model= (BaseSpaceModel)element;
		
		return model.getName();
	}

	@Override
	public String getToolTipText(Object element) {
		return getText(element);
	}

}
