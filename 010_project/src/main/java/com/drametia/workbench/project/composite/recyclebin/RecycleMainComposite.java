/*
 * Recycle-bin panel: a row of five action buttons sits above a RecycleFileGridComposite in a
 * one-column layout. Each button's handler calls the grid for select all, select none, restore,
 * delete or clear.
 */
package com.drametia.workbench.project.composite.recyclebin;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.project.composite.manager.FileMgrOperateSingle;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class RecycleMainComposite extends Composite {

	private Color white_color =  ResourceManager.getSystemColor(SWT.COLOR_WHITE);
 

	private RecycleFileGridComposite  fileGridComposite;
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */

	public RecycleMainComposite(Composite parent, int style) {
		super(parent, style);
		 
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		 
		GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(1).applyTo(this);
		
		this.setBackground(ResourceManager.getColor(new RGB(255,255,255)));
		
		// The top area is created first so that the buttons sit above the grid. The handlers read
		// fileGridComposite only when clicked, by which time createContentArea has assigned it.
		createTopArea(this);
		
		createContentArea();  
   
		 
	}
 
	private void createContentArea() {
 
		// The grid takes its columns from "RecycleBinGridSchema.xml" and uses a
		// FileMgrOperateSingle for deletion.
		fileGridComposite =  new RecycleFileGridComposite(this, "RecycleBinGridSchema.xml",new FileMgrOperateSingle(false));
		fileGridComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
 
	}
	

	public RecycleFileGridComposite getFileGridComposite() {
		return fileGridComposite;
	}
	

	
	private void createTopArea(Composite contentCom) {
		
		Composite centerCom = WidgetFactory.createComposite(contentCom, SWT.NONE);
		centerCom.setBackground(white_color);

		// Five columns put all five buttons on one row, with 10-pixel right, top and bottom
		// margins and none on the left.
		GridLayoutFactory.fillDefaults().extendedMargins(0, 10, 10, 10)
				  .numColumns(5).applyTo(centerCom);
		
		WidgetFactory.createChipsButtonEx(centerCom, "全选", 0, e -> {
			   fileGridComposite.getGrid().selectAll();
		});
		
		WidgetFactory.createChipsButtonEx(centerCom, "全不选", 0, e -> {
			   fileGridComposite.getGrid().deselectAll();
		});
		 
 
		WidgetFactory.createChipsButtonEx(centerCom, "还原", 2, e -> {
			   fileGridComposite.reverseProject(); 
		 });
		
		WidgetFactory.createChipsButtonEx(centerCom, "删除", 4, e -> {
			   fileGridComposite.deleteProject();
		});
		
		WidgetFactory.createChipsButtonEx(centerCom, "清空", 3, e -> {
			   fileGridComposite.clearRecycle(); 
		});
		 

	}

}
