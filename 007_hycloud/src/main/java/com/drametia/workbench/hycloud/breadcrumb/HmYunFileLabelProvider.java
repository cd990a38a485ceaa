/*
 * Gives cloud elements their names and folder icons. Roots get the plain directory image. Local
 * folders and remote folders each get the directory image with a small overlay, built once and
 * then kept in ImageUtil under a fixed key. Files and non-model elements get no image.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.workbench.hycloud.yun.HmYunFileOverlayImageDescriptor;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class HmYunFileLabelProvider extends ColumnLabelProvider {
	
	public Image getImage(Object element) {
		if (!(element instanceof HyCloudFileModel)) {
			return null;
		}
		HyCloudFileModel model = (HyCloudFileModel)element;
		if (model instanceof HyCloudFileRootModel){
			return ImageUtil.getDirectoryImage();
		}
		// Local folders use the add overlay and remote folders the sync overlay.
		if (model.getIsFolder()) {
			if (model.isLocal()){
				Image image = ImageUtil.getImage("DIR_ADD");
				// The first call builds the image and caches it; later calls reuse the same Image,
				// so it is created only once per key.
				if (image == null){
					image = genDirAddImage();
					ImageUtil.putImage("DIR_ADD", image);
				}
				return image;
			}else{
				Image image = ImageUtil.getImage("DIR_SYN");
				if (image == null){
					image = genDirSynImage();
					ImageUtil.putImage("DIR_SYN", image);
				}
				return image;
			}
		}
		return null;
	}
	
	private Image genDirSynImage() {
		Image directoryImage = ImageUtil.getDirectoryImage();
		Image synImg = ImageUtil.getImage("syn10.png");
		// If the overlay is missing, the plain directory image is returned and is then cached
		// under the overlaid key.
		if (synImg == null){
			return directoryImage;
		}
		return generateImage(ImageDescriptor.createFromImage(directoryImage),ImageDescriptor.createFromImage(synImg));
	}	
	
	private Image genDirAddImage() {
		Image directoryImage = ImageUtil.getDirectoryImage();
		Image synImg = ImageUtil.getImage("add10.png");
		if (synImg == null){
			return directoryImage;
		}
		return generateImage(ImageDescriptor.createFromImage(directoryImage),ImageDescriptor.createFromImage(synImg));
	}
	

	private Image generateImage(ImageDescriptor base,ImageDescriptor overlay) {
	    // Builds a 16x16 image of the overlay drawn over the base.
	    ImageDescriptor target = new HmYunFileOverlayImageDescriptor(base, overlay,
		        new Point(16, 16), 3);
		return target.createImage();
	}

	public String getText(Object element) {
		if (!(element instanceof HyCloudFileModel)) {
			return null;
		}
		// The label is just the model's name.
		HyCloudFileModel model = (HyCloudFileModel)element;
		return model.getName();
	}

	public String getToolTipText(Object element) {
		return this.getText(element);
	}

}
