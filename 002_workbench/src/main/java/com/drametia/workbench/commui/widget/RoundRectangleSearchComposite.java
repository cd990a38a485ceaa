/*
 * Search box frame: an outer composite with a fill grid layout holds one content composite that
 * fills it, and callers put their controls into getContentCom(). A paint listener on the content
 * composite draws the search-box image at the top-left corner on every paint, beneath its child
 * controls.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class RoundRectangleSearchComposite extends Composite {
	/**
	 * Colour set on the GC before each image draw. It is package-visible and replaced by
	 * setForegroundColor.
	 */
	Color foregroundColor = ResourceManager.getSystemColor(SWT.COLOR_DARK_GRAY);
	private Composite contentCom;
	private Image image = ResourceManager.getImage(RoundRectangleSearchComposite.class, "icons/搜索框.png");
	
	
	public Composite getContentCom() {
		return contentCom;
	}

	/**
	 * 圆角矩形搜索框
	 * @param parent
	 * @param style
	 */
	public RoundRectangleSearchComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(LayOutUtil.createFillGridLayout());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		contentCom = WidgetFactory.createComposite(this, SWT.NONE);
		// The content area uses the title background colour, which shows wherever the image does
		// not cover it.
		contentCom.setBackground(WorkbenchColorConstants.TITLE_BACKGROUP_Color);
		
		GridLayoutFactory.fillDefaults().applyTo(contentCom);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contentCom);
		addRoundRectangleBorder();
	}
	 
	private void addRoundRectangleBorder() {
		contentCom.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.setForeground(foregroundColor);
				gc.setBackground(ColorUtils.COLOR_WHITE);
				gc.drawImage(image, 0, 0);
			}
		});
	}
	

	/**
	 * Takes effect at the next paint. No redraw is requested here.
	 */
	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}


	
}
