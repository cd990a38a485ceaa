/*
 * Describes one expected spreadsheet column. It holds a title, the set of header texts that
 * identify it, and the sheet column it has been bound to. A column index of -1 means the header is
 * not bound to any column, and hasRelatedColumn and clearColumn test and restore that state.
 * XlsProc later maps titles of bound headers to their indexes.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description: describe the excel table header.
 */
public class XlsHeader {

	/**
	 * -1 is the unbound marker checked by hasRelatedColumn; the match set starts empty, so matches
	 * returns false until titles are added.
	 */
	public XlsHeader() {
		this.columnIndex = -1;
		this.matchTitles = new HashSet<String>();
	}

	/**
	 * Only the sheet text is normalised: it is trimmed and stripped of ASCII spaces, full-width
	 * spaces and line breaks, e.g. " A B\r\n" becomes "AB". Stored match titles are compared as
	 * they are, so they must already be in this compact form.
	 */
	public boolean matches(String title) {
		String headerName = StringUtil.getStringWhetherNull(title).trim().replaceAll(" ", "").replaceAll("　", "")
				.replaceAll("\n", "").replaceAll("\r", "");
		return matchTitles.contains(headerName);
	}

	private String title;

	private int columnIndex;

	private Set<String> matchTitles;

	private boolean required = false;

	private boolean identityKey = false;

	private Class<?> valueType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public Set<String> getMatchTitles() {
		return matchTitles;
	}

	/**
	 * Replaces the set with the caller's own instance, so later changes through either reference
	 * affect both.
	 */
	public void setMatchTitles(Set<String> matchTitles) {
		this.matchTitles = matchTitles;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isIdentityKey() {
		return identityKey;
	}

	public void setIdentityKey(boolean identityKey) {
		this.identityKey = identityKey;
	}

	public Class<?> getValueType() {
		return valueType;
	}

	public void setValueType(Class<?> valueType) {
		this.valueType = valueType;
	}

	/**
	 * The match titles go into the copy's own new set, so adding titles to the copy leaves this
	 * header unchanged; the valueType class reference is shared.
	 */
	public XlsHeader getCopy() {
		XlsHeader header = new XlsHeader();
		header.columnIndex = this.columnIndex;
		header.identityKey = this.identityKey;
		header.matchTitles.addAll(this.matchTitles);
		header.title = this.title;

		header.required = this.required;
		header.valueType = this.valueType;

		return header;
	}

	public boolean hasRelatedColumn() {
		if (this.columnIndex != -1) {
			return true;
		}
		return false;
	}

	public void clearColumn() {
		this.columnIndex = -1;
	}

	public void addMatchTitle(String matchTitle) {
		this.matchTitles.add(matchTitle);
	}

	/**
	 * Direct add one or more items. do not use xlsHeader.matchTitles.add(...);
	 * 
	 * @param titles
	 */
	public void addMatchTitles(String... titles) {
		for (String matchTitle : titles) {
			this.matchTitles.add(matchTitle);
		}
	}
}
