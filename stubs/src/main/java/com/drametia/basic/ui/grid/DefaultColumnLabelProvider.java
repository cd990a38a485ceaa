/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.intf.IGridUIService;
import com.drametia.basic.ui.theme.ThemeManager;

/** Shows one field of the row object, read through the data viewer registered for the row's class. */
public class DefaultColumnLabelProvider extends ColumnLabelProvider {

	protected String fieldName;
	protected Map<Class<?>, AbstractDataViewer> dataViewers;
	private String styleName;

	public DefaultColumnLabelProvider(String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		this.fieldName = fieldName;
		this.dataViewers = dataViewers;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public AbstractDataViewer getDataViewer(Object element) {
		return DataViewers.find(dataViewers, element);
	}

	/** The value the cell shows, before it is turned into text. */
	public Object getCellValue(Object element) {
		return getDataViewer(element).getFieldValue(element, fieldName);
	}

	@Override
	public String getText(Object element) {
		Object value = getCellValue(element);
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		return String.valueOf(value);
	}

	@Override
	public String getToolTipText(Object element) {
		IGridUIService ui = ThemeManager.getInstance().getGridUIProvider();
		if (ui == null || !ui.showToolTip()) {
			return null;
		}
		String text = getText(element);
		return text.isEmpty() ? null : text;
	}
}
