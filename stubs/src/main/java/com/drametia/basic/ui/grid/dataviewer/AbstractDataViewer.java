/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.dataviewer;

/** Reads and writes the value of a named field of a row object for the grid's label providers and editors. */
public abstract class AbstractDataViewer {

	/** What the viewer must refresh after setFieldValue. */
	public enum RefreshType {
		NONE, ROW, ALL
	}

	public abstract Object getFieldValue(Object obj, String fieldName);

	/** The value put into a cell editor; by default the shown value. */
	public Object getFieldEditValue(Object obj, String fieldName) {
		return getFieldValue(obj, fieldName);
	}

	public abstract RefreshType setFieldValue(Object obj, String fieldName, Object value);
}
