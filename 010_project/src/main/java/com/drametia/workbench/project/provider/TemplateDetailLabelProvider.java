/*
 * Gives the text for the three columns of the template detail table: the name, the size (blank for
 * folders) and the last-modified time, formatted with the inherited dateFormat.
 */
package com.drametia.workbench.project.provider;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.project.model.FileWrapper;

import java.util.Date;

public class TemplateDetailLabelProvider extends DetailLabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof FileWrapper) {
			FileWrapper fileWrapper = (FileWrapper) element;
			if (columnIndex == 0) {
				return fileWrapper.getName();
			} else if (columnIndex == 1) {
				if (fileWrapper.isDirectory()) {
					return "";
				}
				return StringUtil.formatDecimalByDef(fileWrapper.getLength());
			} else if (columnIndex == 2) {
				// The Date(long) constructor reads getModifiedDate as milliseconds since the
				// epoch.
				Date date = new Date(fileWrapper.getModifiedDate());
				return dateFormat.format(date);
			}
		}
		return null;
	}

}
