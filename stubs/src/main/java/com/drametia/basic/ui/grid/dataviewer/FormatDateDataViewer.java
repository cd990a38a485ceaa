/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.grid.dataviewer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Bean viewer that shows Date and Calendar values as yyyy-MM-dd. */
public class FormatDateDataViewer extends CommonDataViewer {

	@Override
	public Object getFieldValue(Object obj, String fieldName) {
		Object value = super.getFieldValue(obj, fieldName);
		if (value instanceof Calendar) {
			value = ((Calendar) value).getTime();
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
		}
		return value;
	}
}
