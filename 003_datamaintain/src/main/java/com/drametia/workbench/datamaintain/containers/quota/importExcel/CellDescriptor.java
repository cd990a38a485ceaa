/*
 * Plain holder that links a table column's header text and column index to the import field that
 * the column maps to.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

/**
 * 表格单元格描述符
 */
public class CellDescriptor {
	private String headerName;
	private ImportField field;
	private int columnIndex;
	
	public CellDescriptor() {
	}
	
	public CellDescriptor(String headerName, int columnIndex) {
		this.headerName = headerName;
		this.columnIndex = columnIndex;
	}

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public ImportField getField() {
		return field;
	}

	public void setField(ImportField field) {
		this.field = field;
	}
	
	@Override
	public String toString() {
		// Example: header Code with no field at index 2 prints [Code,null,2].
		return String.format("[%s,%s,%d]", headerName, field == null ? null : field.getName(), columnIndex);
	}
}
