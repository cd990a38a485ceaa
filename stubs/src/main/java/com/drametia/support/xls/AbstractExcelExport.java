/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.xls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import com.drametia.support.log.HyLogUtil;

/**
 * Writes a list as one .xls sheet (POI HSSF), every cell with thin borders (the importers take the first bordered row as
 * the header): a bold header row with the given headers, then one row per item;
 * getFieldValue gives each cell (numbers as numeric cells, dates as dates, anything else as text) and
 * getColumnWidth each column's width in POI units (1/256 character; a negative value keeps the default).
 */
public abstract class AbstractExcelExport<T> {

	private final List<T> items;
	private final String[] headers;

	public AbstractExcelExport(List<T> items, String[] headers) {
		this.items = items;
		this.headers = headers == null ? new String[0] : headers;
	}

	protected abstract Object getFieldValue(T item, String header);

	protected int getColumnWidth(String header) {
		return -1;
	}

	/** Writes the workbook to path; true when written (failures are logged). */
	public boolean export(String path) {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("Sheet1");
			CellStyle bodyStyle = workbook.createCellStyle();
			bodyStyle.setBorderTop(BorderStyle.THIN);
			bodyStyle.setBorderBottom(BorderStyle.THIN);
			bodyStyle.setBorderLeft(BorderStyle.THIN);
			bodyStyle.setBorderRight(BorderStyle.THIN);
			CellStyle headStyle = workbook.createCellStyle();
			headStyle.cloneStyleFrom(bodyStyle);
			Font bold = workbook.createFont();
			bold.setBold(true);
			headStyle.setFont(bold);
			CellStyle dateStyle = workbook.createCellStyle();
			dateStyle.cloneStyleFrom(bodyStyle);
			dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));

			Row head = sheet.createRow(0);
			for (int c = 0; c < headers.length; c++) {
				Cell cell = head.createCell(c);
				cell.setCellValue(headers[c]);
				cell.setCellStyle(headStyle);
				int width = getColumnWidth(headers[c]);
				if (width >= 0) sheet.setColumnWidth(c, Math.min(width, 255 * 256));
			}
			int r = 1;
			if (items != null) {
				for (T item : items) {
					Row row = sheet.createRow(r++);
					for (int c = 0; c < headers.length; c++) {
						Cell cell = row.createCell(c);
						cell.setCellStyle(bodyStyle);
						setValue(cell, getFieldValue(item, headers[c]), dateStyle);
					}
				}
			}
			File file = new File(path);
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory()) parent.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				workbook.write(out);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			HyLogUtil.logError(AbstractExcelExport.class, "导出Excel失败:" + path + " " + e);
			return false;
		}
	}

	private static void setValue(Cell cell, Object value, CellStyle dateStyle) {
		if (value == null) {
			return;
		} else if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
			cell.setCellStyle(dateStyle);
		} else {
			cell.setCellValue(value.toString());
		}
	}
}
