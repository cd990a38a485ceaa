/*
 * Maps Apache POI cell type codes onto this enum and turns a cell into plain text. Callers get the
 * type with getCellType, then pass the cell and that type to getCellValue. Formula cells are read
 * through their cached result type, and numbers are formatted with up to seven decimals.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.StringUtil;

import java.text.DecimalFormat;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 单元格类型
 */
public enum CellType {
	
	CELL_TYPE_NUMERIC,
	CELL_TYPE_STRING,
	CELL_TYPE_FORMULA,
	CELL_TYPE_BLANK,
	CELL_TYPE_BOOLEAN,
	CELL_TYPE_NULL;

	/**
	 * Shared formatter with no grouping that drops trailing zeros, so 3.50 gives "3.5" and 1.0
	 * gives "1".
	 */
	private static DecimalFormat format;

	static {
		format = new DecimalFormat("0.#######");
	}

	public static CellType getCellType(Cell cell) {
		return xlsTypeToCellType(cell.getCellType());
	}

	private static CellType xlsTypeToCellType(int cellType) {
		switch (cellType) {
		case Cell.CELL_TYPE_BLANK:
			return CELL_TYPE_BLANK;
		case Cell.CELL_TYPE_BOOLEAN:
			return CELL_TYPE_BOOLEAN;
		case Cell.CELL_TYPE_FORMULA:
			return CELL_TYPE_FORMULA;
		case Cell.CELL_TYPE_NUMERIC:
			return CELL_TYPE_NUMERIC;
		case Cell.CELL_TYPE_STRING:
			return CELL_TYPE_STRING;
		}
		// Codes outside the five listed, such as error cells, become CELL_TYPE_NULL, which
		// getCellValue renders as "".
		return CELL_TYPE_NULL;
	}

	public static String getCellValue(Cell cell, CellType cellType) {
		switch (cellType) {
		case CELL_TYPE_BLANK:
			return "";
		case CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case CELL_TYPE_FORMULA:
			return getFormulaValue(cell);
		case CELL_TYPE_NUMERIC:
			return getNumberValue(cell);
		case CELL_TYPE_STRING:
			return cell.getStringCellValue();
		case CELL_TYPE_NULL:
			return "";
		}
		return "";
	}

	private static String getFormulaValue(Cell cell) {
		// POI's cached result type is a value type, never FORMULA, so this recursion ends after
		// one step.
		int type = cell.getCachedFormulaResultType();
		return getCellValue(cell, xlsTypeToCellType(type));
	}
	
	private static String getNumberValue(Cell cell) {
		// Formula cells must pass this check because their getCellType still reports FORMULA when
		// reached through getFormulaValue.
		if(cell.getCellType() != Cell.CELL_TYPE_NUMERIC && cell.getCellType() != Cell.CELL_TYPE_FORMULA) {
			return "";
		}
		String formatString = cell.getCellStyle().getDataFormatString(); 
		double value = cell.getNumericCellValue();
		// Percent-formatted cells store the fraction, so 0.125 shown as "12.5%" returns "12.5".
		if (!StringUtil.isStringEmptyOrNull(formatString) && formatString.endsWith("%")) {
			return format.format(value * 100);
		}
		return format.format(value);
	}
	
}
