/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.column;

import java.util.ArrayList;
import java.util.List;

import com.drametia.basic.ui.grid.config.ColumnProperty;

/** A grid scheme: its columns in display order (read by ColumnPropertyPersistent). */
public class GridProperty {

	private List<ColumnProperty> columns = new ArrayList<>();

	public List<ColumnProperty> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnProperty> columns) {
		this.columns = columns == null ? new ArrayList<>() : columns;
	}
}
