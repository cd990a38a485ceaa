/* Replacement for org.eclipse.nebula.widgets.carousel (Nebula Carousel, modified fork, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.carousel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TypedListener;

/**
 * Shows one image at a time (ImageContainer) above a row of circles, one per image (ImageSelector). The
 * constructor builds both through the factories createImageContainer() and createImageSelector().
 */
public class Carousel extends Canvas {

	private final List<Image> images = new ArrayList<>();
	protected int selection;
	private final ImageContainer imageContainer;
	private final ImageSelector imageSelector;
	private Color circleBackground;
	private int circleDiameter = 10;

	public Carousel(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		imageContainer = createImageContainer();
		imageSelector = createImageSelector();
	}

	protected ImageContainer createImageContainer() {
		ImageContainer container = new ImageContainer(this, SWT.NONE);
		container.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		return container;
	}

	protected ImageSelector createImageSelector() {
		ImageSelector selector = new ImageSelector(this, SWT.NONE, true);
		selector.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		return selector;
	}

	public ImageContainer getImageContainer() {
		return imageContainer;
	}

	public ImageSelector getImageSelector() {
		return imageSelector;
	}

	public List<Image> getImages() {
		return images;
	}

	public void addImage(Image image) {
		checkWidget();
		images.add(image);
		if (images.size() == 1) {
			selection = 0;
			getImageContainer().setImage(image);
		}
		getImageSelector().redraw();
		requestLayout();
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int index) {
		checkWidget();
		if (index < 0 || index >= images.size()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		selection = index;
		getImageContainer().setImage(images.get(index));
		getImageSelector().redraw();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		addListener(SWT.Selection, new TypedListener(listener));
	}

	public Color getCircleBackground() {
		return circleBackground != null ? circleBackground : getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	public void setCircleBackground(Color circleBackground) {
		this.circleBackground = circleBackground;
		getImageSelector().redraw();
	}

	public int getCircleDiameter() {
		return circleDiameter;
	}

	public void setCircleDiameter(int circleDiameter) {
		this.circleDiameter = circleDiameter;
		getImageSelector().requestLayout();
		getImageSelector().redraw();
	}
}
