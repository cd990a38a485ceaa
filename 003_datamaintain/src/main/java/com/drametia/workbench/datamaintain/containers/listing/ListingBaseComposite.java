/*
 * Base container for the listing detail tabs: the constructor gives it a margin-free GridLayout,
 * stores the data grid shared with the parent, then calls createMainContainer so the subclass
 * builds its widgets inside.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/** 清单--计算规则、工程内容、项目特征描述tab页 基础容器  */
public abstract class ListingBaseComposite extends Composite {
	
	// 父容器(ListingComposite)数据表格
	protected Grid listingDataGrid;

	public ListingBaseComposite(Composite parent, int style, Grid listingDataGrid) {
		super(parent, style);
		GridLayout gdThis = new GridLayout();
		gdThis.marginWidth = 0;
		gdThis.marginHeight = 0;
		this.setLayout(gdThis);
		this.listingDataGrid = listingDataGrid;
		// Runs inside the super constructor, after the grid is stored but before subclass field
		// initializers run.
		this.createMainContainer(this);
	}
	
	protected abstract void createMainContainer(Composite parentComposite);

	public Grid getListingDataGrid() {
		return listingDataGrid;
	}

	public void setListingDataGrid(Grid listingDataGrid) {
		this.listingDataGrid = listingDataGrid;
	}

}
