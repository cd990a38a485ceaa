/*
 * Extends the Nebula Carousel so that it lays itself out with a GridLayout that fills horizontally
 * and uses a centred selector and an ImageContainerEx. customSelection lets callers jump straight
 * to an index: it validates the index, updates selection, and asks the container to show that
 * image before redrawing.
 */
package com.drametia.workbench.commui.carousel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.carousel.Carousel;
import org.eclipse.nebula.widgets.carousel.ImageContainer;
import org.eclipse.nebula.widgets.carousel.ImageSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CarouselEx extends Carousel {
	private ImageContainerEx imageContainer;
	public CarouselEx(Composite parent, int style) {
		super(parent, style);
		
		GridLayoutFactory.fillDefaults().applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
	}
	protected ImageSelector createImageSelector() {
		ImageSelector imageSelector = new ImageSelector(this, SWT.NONE, false);
		imageSelector.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, true, false));
		return imageSelector;
	}
	protected ImageContainer createImageContainer() {		
		// Kept in a field so getImageContainer can return the ImageContainerEx type.
		imageContainer = new ImageContainerEx(this, SWT.NONE);
		imageContainer.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, true, false));
		return imageContainer;
	}
	@Override
	public ImageContainerEx getImageContainer(){
		return imageContainer;
	}
	
	public void customSelection(int selected, int direction) {
		checkWidget();
		// An index outside the image list raises SWT's ERROR_INVALID_ARGUMENT, so with 3 images
		// only 0 to 2 are accepted.
		if (selected < 0 || selected >= getImages().size()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		// Selecting the current index returns early, so no selection event is fired.
		if (selection == selected) {
			return;
		}
		selection = selected;
		
		// moveTo shows the image and fires the selection event, and setImage then sets the same
		// image on the container.
		getImageContainer().moveTo(selection, direction);
		imageContainer.setImage(getImages().get(selection));
		redraw();
	}
}
