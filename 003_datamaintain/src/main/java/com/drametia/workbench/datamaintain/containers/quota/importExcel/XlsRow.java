/*
 * A parsed spreadsheet row is a list of cells plus an identity type label. The three constants are
 * the labels a row can carry. An unset or empty label reads back as UNAVAILABLE.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XlsRow {

	public static final String UNAVAILABLE = "无效行";

	public static final String UNIMPORT = "不导入";

	public static final String IMPORT = "导入";

	private List<XlsCell> cells;

	/**
	 * No range check here; XlsProc checks the index against getCellNum before calling.
	 */
	public XlsCell getCell(int index) {
		return cells.get(index);
	}

	public void addCell(XlsCell cell) {
		cells.add(cell);
	}

	public XlsRow() {
		this.cells = new ArrayList<XlsCell>();
	}

	/**
	 * Keeps the caller's list itself, so addCell also appends to that list.
	 */
	public XlsRow(List<XlsCell> cells) {
		this.cells = cells;
	}

	public List<XlsCell> getCells() {
		return cells;
	}

	public void setCells(List<XlsCell> cells) {
		this.cells = cells;
	}

	private String identityType;

	/**
	 * Empty or null falls back to UNAVAILABLE, so callers never see a blank label.
	 */
	public String getIdentityType() {
		if (StringUtil.isStringEmptyOrNull(identityType)) {
			return UNAVAILABLE;
		}
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public int getCellNum() {
		return cells.size();
	}
}
