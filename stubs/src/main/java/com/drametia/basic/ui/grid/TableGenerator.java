/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.TableColumn;

import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

/** ColumnGenerator for a plain JFace TableViewer: one TableViewerColumn per scheme column. */
public class TableGenerator {

	protected TableViewer tableViewer;
	protected List<ColumnProperty> columns;
	protected final Map<Class<?>, AbstractDataViewer> dataViewers = new HashMap<>();
	protected final Map<String, TableViewerColumn> columnViewers = new LinkedHashMap<>();

	public TableGenerator(TableViewer tableViewer, List<ColumnProperty> columns) {
		this.tableViewer = tableViewer;
		this.columns = columns == null ? new ArrayList<>() : columns;
	}

	public void registDataViewer(Class<?> cls, AbstractDataViewer dataViewer) {
		dataViewers.put(cls, dataViewer);
	}

	public void generateColumns() {
		for (ColumnProperty property : columns) {
			TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, property.getAlign());
			TableColumn column = viewerColumn.getColumn();
			column.setText(property.getTitle() == null ? "" : property.getTitle());
			column.setWidth(property.isVisible() ? property.getWidth() : 0);
			column.setResizable(property.isVisible());
			DefaultColumnLabelProvider labelProvider = new DefaultColumnLabelProvider(property.getFieldName(), dataViewers);
			labelProvider.setStyleName(property.getStyleName());
			viewerColumn.setLabelProvider(labelProvider);
			columnViewers.put(property.getFieldName(), viewerColumn);
		}
	}

	public Map<String, TableViewerColumn> getColumnViewers() {
		return columnViewers;
	}

	public Map<Class<?>, AbstractDataViewer> getDataViewers() {
		return dataViewers;
	}
}
