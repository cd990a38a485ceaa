/*
 * Builds a clickable, centred tile with an image above a text label and a hand cursor. It
 * optionally registers a mouse-up listener and sets the same tooltip on the tile and both labels.
 * The image label is registered with WorkbenchActionUtil under the class name followed by the
 * title. setActiveImage adds hover handling that swaps in another image on mouse enter and
 * restores the original on mouse exit.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.widget.CompositeWithListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * 下拉窗口
 */
public class ToolKitMenuComposite extends CompositeWithListener{
	
	/**
	 * Used as a key prefix, so each tile's action key is this class name with its title appended.
	 */
	public static String className = ToolKitMenuComposite.class.getName();
	
	//图片
	private Label imageLabel;
	//文字
	private Label textLabel;
	//图片
	private Image image;
	/****
	 * @param parent
	 * @param titleLabel
	 */
	public ToolKitMenuComposite(Composite parent, String titleLabel, String toolTipLabel, Image image) {
		// Delegates with a null listener, so no mouse-up handler is added.
		this(parent,titleLabel,toolTipLabel,image,null);
	}
	/**
	 * @param parent
	 * @param titleLabel
	 * @param image
	 */
	public ToolKitMenuComposite(Composite parent, String titleLabel, String toolTipLabel, Image image, Listener listener ) {
		super(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 1).applyTo(this);
		// Centres the tile in its parent cell; minimums of 1 let the layout shrink it to almost
		// nothing.
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.CENTER;
		layoutData.minimumWidth = 1;
		layoutData.minimumHeight = 1;
		setLayoutData(layoutData);
		this.image = image;
		setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
		//创建内容
		createContent(titleLabel,image);
		/***添加监听*/
		if( listener != null ){
			addMouseUpListener(listener);
		}
		//添加提示
		if( StringUtil.isEmpty(toolTipLabel) ){
			// An empty tooltip falls back to the title, so every tile shows a hint.
			toolTipLabel = titleLabel;
		}
		this.setToolTipText(toolTipLabel);
		// With title "Open", the key is this class's full name followed by "Open".
		WorkbenchActionUtil.addAction(className+titleLabel, 4, imageLabel);
	}
	
	@Override
	public void setToolTipText(String string) {
		super.setToolTipText(string);
		// Copying the tooltip to the child labels keeps the hint showing when the pointer is over
		// a label rather than the tile's own area.
		this.imageLabel.setToolTipText(string);
		this.textLabel.setToolTipText(string);
	}
	
	/**
	 * 设置激活图片
	 * @param activeImage
	 */
	public void setActiveImage( Image activeImage ){
		//hover
		this.addComListener(SWT.MouseEnter, e-> {
			// Each call adds a new enter/exit pair, and earlier pairs stay registered.
			imageLabel.setImage(activeImage);
    	});
		//hover
		this.addComListener(SWT.MouseExit, e-> {
			imageLabel.setImage(image);
    	});
	}
    
    
    public Label getImageLabel() {
		return imageLabel;
	}
    
    public Label getTextLabel() {
		return textLabel;
	}
	/****
	 * 创建内容
	 * @param headTitle
	 */
	private void createContent(String headTitle, Image image) {
		//值区
		imageLabel = WidgetFactory.createLabel(this, "", image, SWT.NONE);
		// Centring both labels in a single-column grid stacks the image above the text, both
		// centred.
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(imageLabel);
		//菜单
		textLabel = WidgetFactory.createLabel(this, headTitle, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(textLabel);
	}
}
