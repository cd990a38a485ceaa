/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.Map;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

/** Column label provider of the paged data tables (a DefaultColumnLabelProvider with a style name). */
public class TableColumnLabelProvider extends DefaultColumnLabelProvider {

	public TableColumnLabelProvider(String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(fieldName, dataViewers);
	}
}
