/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.config.ColumnProperty;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.intf.IGridUIService;
import com.drametia.basic.ui.theme.ThemeManager;

/**
 * Builds the columns of a GridTreeViewer from a grid scheme: one GridViewerColumn per scheme column, with a
 * DefaultColumnLabelProvider on its field and, for editable columns, a DefaultEditingSupport that asks
 * columnCanEdit per row. Font, row height and tooltips follow ThemeManager's IGridUIService when one is set.
 */
public class ColumnGenerator {

	protected GridTreeViewer gridViewer;
	protected GridProperty gridProperty;
	protected final Map<Class<?>, AbstractDataViewer> dataViewers = new HashMap<>();
	protected final Map<String, GridViewerColumn> columnViewers = new LinkedHashMap<>();
	protected final Set<String> unUseFields = new HashSet<>();

	public ColumnGenerator(GridTreeViewer gridViewer, GridProperty gridProperty) {
		this.gridViewer = gridViewer;
		this.gridProperty = gridProperty == null ? new GridProperty() : gridProperty;
	}

	public void registDataViewer(Class<?> cls, AbstractDataViewer dataViewer) {
		dataViewers.put(cls, dataViewer);
	}

	public void registDataViewer(Map<Class<?>, AbstractDataViewer> viewers) {
		if (viewers != null) {
			dataViewers.putAll(viewers);
		}
	}

	/** Fields whose columns are created hidden. */
	public void setUnUseFields(Set<String> fields) {
		unUseFields.clear();
		if (fields != null) {
			unUseFields.addAll(fields);
		}
	}

	public void generateColumns() {
		Grid grid = gridViewer.getGrid();
		IGridUIService ui = ThemeManager.getInstance().getGridUIProvider();
		if (ui != null) {
			Font font = ui.getGridFont();
			if (font != null) {
				grid.setFont(font);
			}
			if (ui.getGridItemHeight() > 0) {
				grid.setItemHeight(ui.getGridItemHeight());
			}
			if (ui.showToolTip()) {
				ColumnViewerToolTipSupport.enableFor(gridViewer);
			}
		}
		for (final ColumnProperty property : getColumnList()) {
			int style = property.getAlign() | (property.isCheck() ? SWT.CHECK : 0);
			GridViewerColumn viewerColumn = new GridViewerColumn(gridViewer, style);
			GridColumn column = viewerColumn.getColumn();
			column.setText(property.getTitle() == null ? "" : property.getTitle());
			column.setWidth(property.getWidth());
			column.setWordWrap(property.isWordWrap());
			DefaultColumnLabelProvider labelProvider = new DefaultColumnLabelProvider(property.getFieldName(), dataViewers);
			labelProvider.setStyleName(property.getStyleName());
			viewerColumn.setLabelProvider(labelProvider);
			if (property.isEditable()) {
				viewerColumn.setEditingSupport(new DefaultEditingSupport(gridViewer, property.getFieldName(), dataViewers) {
					@Override
					public boolean canEdit(Object element) {
						return columnCanEdit(property, element);
					}
				});
			}
			column.setVisible(property.isVisible() && !unUseFields.contains(property.getFieldName()));
			columnViewers.put(property.getFieldName(), viewerColumn);
		}
	}

	/** Whether the cell of this column and row may be edited; by default the column's editable flag. */
	protected boolean columnCanEdit(ColumnProperty columnProperty, Object element) {
		return columnProperty.isEditable();
	}

	/** Viewer columns by field name, in column order (filled by generateColumns). */
	public Map<String, GridViewerColumn> getColumnViewers() {
		return columnViewers;
	}

	public Map<Class<?>, AbstractDataViewer> getDataViewers() {
		return dataViewers;
	}

	public AbstractDataViewer getDataViewer(Class<?> cls) {
		return dataViewers.get(cls);
	}

	public List<ColumnProperty> getColumnList() {
		return gridProperty.getColumns() == null ? new ArrayList<>() : gridProperty.getColumns();
	}
}
