/*
 * Lays out a data maintenance screen as two side-by-side panels inside one inner composite: a left
 * panel of fixed, DPI-scaled width and a right panel that takes the remaining space. Subclasses
 * supply the contents by implementing the two create methods, which the constructor calls left
 * first, then right.
 */
package com.drametia.workbench.datamaintain.common;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 数据维护界面容器
 */
public abstract class CommonDataMaintainContainer extends HComposite {
	
	/**数据维护界面*/
	private Composite maintainComposite ;
	
	/**
	 * 创建左树界面和右边数据编辑界面
	 * @param parent 父界面
	 * @param style
	 */
	public CommonDataMaintainContainer(Composite parent, int style) {
		// The abstract create methods are called from this constructor, so subclass field
		// initializers have not yet run when they execute.
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		
		//数据主界面层
		maintainComposite = WidgetFactory.createComposite(this, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(maintainComposite);
		// The two columns hold the left and right panels; the extended margins leave 12 pixels
		// below them and none on the other sides.
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 12).numColumns(2).applyTo(maintainComposite);
		
		Composite lefTreeComposite = WidgetFactory.createComposite(maintainComposite, SWT.NONE);
		// The width hint of 180 is scaled for screen DPI, and this panel does not grab extra
		// width, so horizontal resizing goes to the right panel.
		GridDataFactory.fillDefaults().grab(false, true).indent(0, 0).hint(DPIScaleUtils.scaleSize(180), 4).applyTo(lefTreeComposite);
		ColorUtils.setControlBackground(lefTreeComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));
		GridLayoutFactory.fillDefaults().applyTo(lefTreeComposite);
		//创建左树界面容器
		createLeftTreeContainer(lefTreeComposite);
		
		Composite dataMainComposite = WidgetFactory.createComposite(maintainComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).indent(0, 0).applyTo(dataMainComposite);
		ColorUtils.setControlBackground(dataMainComposite, ResourceManager.getSystemColor(SWT.COLOR_WHITE));
		GridLayoutFactory.fillDefaults().applyTo(dataMainComposite);

		//右边数据编辑容器
		createRightTabContainer(dataMainComposite);
	}
	
	
	/**
	 * 创建右边的数据编辑页签界面
	 */
	public abstract void createRightTabContainer(Composite parent);
	
	/**
	 * 创建左边的树容器
	 */
	public abstract void createLeftTreeContainer(Composite parent);

	public Composite getMaintainComposite() {
		return maintainComposite;
	}

	/**
	 * Only replaces the reference; the composite built by the constructor stays in the layout.
	 */
	public void setMaintainComposite(Composite maintainComposite) {
		this.maintainComposite = maintainComposite;
	}
	
	

}
