/*
 * Reads cell values by header title instead of by position. At construction, every header bound to
 * a column contributes a title-to-index entry. If two bound headers share a title, the later one
 * in the list wins. Each reader returns a neutral value when the title is unmapped, the index
 * falls outside the row's cell count, or the cell is null: "" for text, 0 for numbers and null for
 * cells.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;

import java.util.List;
import java.util.Map;

public class XlsProc {
	private Map<String, Integer> titleIndexMapping;
	public XlsProc(List<XlsHeader> headers) {
		this.titleIndexMapping = initFrom(headers);
	}

	/**
	 * Unbound headers (index -1) are skipped, so hasColumn reports false for them and the readers
	 * fall back to their defaults.
	 */
	private Map<String, Integer> initFrom(List<XlsHeader> headers) {
		Map<String, Integer> map = CollectionUtil.createMap();
		for (XlsHeader header : headers) {
			if (header.hasRelatedColumn()) {
				map.put(header.getTitle(), header.getColumnIndex());
			}
		}
		return map;
	}

	/**
	 * getStringWhetherNull guards the trim because getString hands back the cell text unchanged,
	 * which may be null.
	 */
	public String getTrimString(XlsRow row, String columnTitle) {
		String text = getString(row, columnTitle);
		return StringUtil.getStringWhetherNull(text).trim();
	}

	public String getString(XlsRow row, String columnTitle) {
		Integer index = titleIndexMapping.get(columnTitle);
		if (index == null) {
			return "";
		}
		// Rows can be shorter than the header row, so the index is range-checked before getCell to
		// avoid a list index exception.
		if (index < 0 || index >= row.getCellNum()) {
			return "";
		}
		XlsCell cell = row.getCell(index);
		if (cell == null) {
			return "";
		}
		String text = cell.getText();
		return text;
	}
	
	/**
	 * Text that NumberUtil rejects as a double, including empty text, yields 0, so 0 cannot be
	 * told apart from a missing column.
	 */
	public double getDouble(XlsRow row, String columnTitle) {
		Integer index = titleIndexMapping.get(columnTitle);
		if (index == null) {
			return 0;
		}
		if (index < 0 || index >= row.getCellNum()) {
			return 0;
		}
		XlsCell cell = row.getCell(index);
		if (cell == null) {
			return 0;
		}
		String value = StringUtil.getStringWhetherNull(cell.getText());
		if (!NumberUtil.isDouble(value)) {
			return 0;
		}
		return Double.valueOf(value);
	}
	
	public boolean hasColumn(String columnTitle) {
		return titleIndexMapping.containsKey(columnTitle);
	}

	public String getFilteredCode(String code) {
		if (StringUtil.isStringEmptyOrNull(code)) {
			return code;
		}
		// Strips a trailing 换 or T followed by digits, e.g. "010101T12" becomes "010101"; an empty
		// or null code is returned unchanged.
		return code.replaceAll("(换|T)\\d+$", "");
	}
	
	public String getFilteredCode(XlsRow row, String columnTitle) {
		return getFilteredCode(getTrimString(row, columnTitle));
	}
	
	/**
	 * Unlike the text readers, this can return null both for an unmapped title and for a null cell
	 * in the row.
	 */
	public XlsCell getXlsCell(XlsRow row, String columnTitle) {
		Integer index = titleIndexMapping.get(columnTitle);
		if (index == null) {
			return null;
		}
		if (index < 0 || index >= row.getCellNum()) {
			return null;
		}
		return row.getCell(index);
	}

}
