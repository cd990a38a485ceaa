/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.celleditor;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.widgets.Composite;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer.RefreshType;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

/** Text editing of one field of the row object, read and written through the row's data viewer. */
public class DefaultEditingSupport extends EditingSupport {

	private static final AbstractDataViewer DEFAULT_VIEWER = new EasyDataViewer();

	protected GridTreeViewer gridTreeViewer;
	protected String fieldName;
	protected Map<Class<?>, AbstractDataViewer> dataViewers;
	private CellEditor textEditor;

	public DefaultEditingSupport(GridTreeViewer viewer, String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(viewer);
		this.gridTreeViewer = viewer;
		this.fieldName = fieldName;
		this.dataViewers = dataViewers;
	}

	public String getFieldName() {
		return fieldName;
	}

	protected AbstractDataViewer getDataViewer(Object element) {
		if (element != null && dataViewers != null) {
			for (Class<?> c = element.getClass(); c != null; c = c.getSuperclass()) {
				AbstractDataViewer viewer = dataViewers.get(c);
				if (viewer != null) {
					return viewer;
				}
			}
			for (Map.Entry<Class<?>, AbstractDataViewer> entry : dataViewers.entrySet()) {
				if (entry.getKey() != null && entry.getKey().isInstance(element)) {
					return entry.getValue();
				}
			}
		}
		return DEFAULT_VIEWER;
	}

	@Override
	public CellEditor getCellEditor(Object element) {
		if (textEditor == null) {
			textEditor = new TextCellEditor((Composite) getViewer().getControl());
			gridTreeViewer.addNewCellEditor(textEditor);
		}
		return textEditor;
	}

	@Override
	public boolean canEdit(Object element) {
		return true;
	}

	@Override
	public Object getValue(Object element) {
		Object value = getDataViewer(element).getFieldEditValue(element, fieldName);
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public void setValue(Object element, Object value) {
		RefreshType refresh = getDataViewer(element).setFieldValue(element, fieldName, value);
		if (refresh == RefreshType.ROW) {
			getViewer().update(element, null);
		} else if (refresh == RefreshType.ALL) {
			getViewer().refresh();
		}
	}
}
