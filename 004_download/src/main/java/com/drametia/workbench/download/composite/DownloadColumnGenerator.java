/*
 * Supplies the column generator for the download list grid. It passes the viewer and grid settings
 * unchanged to ColumnGenerator and overrides only the check for whether a cell can be edited.
 */
package com.drametia.workbench.download.composite;

import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.config.ColumnProperty;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

/**
 *
 * Title:下载列表列生成类
 *
 * Description:
 *
 */
public class DownloadColumnGenerator extends ColumnGenerator {

	/**
	 * @see com.drametia.basic.ui.grid.ColumnGenerator#ColumnGenerator(GridTreeViewer, GridProperty)
	 */
	public DownloadColumnGenerator(GridTreeViewer gridViewer, GridProperty gridProperty) {
		super(gridViewer, gridProperty);
	}

	/**
	 * @see com.drametia.basic.ui.grid.ColumnGenerator#columnCanEdit(com.drametia.basic.ui.grid.config.ColumnProperty, java.lang.Object)
	 */
	@Override
	protected boolean columnCanEdit(ColumnProperty columnProperty, Object element) {
		// Editability depends only on the column configuration. The row element is ignored, so
		// every row in an editable column can be edited.
		return columnProperty.isEditable();
	}

}
