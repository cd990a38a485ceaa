/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.pagebar;

import java.util.List;

/**
 * One page of a paged query result.
 */
public class Pageable<T> {

	private List<T> contents;
	private int curPage;
	private int totalPages;

	public Pageable() {
	}

	public Pageable(List<T> contents, int curPage, int totalPages) {
		this.contents = contents;
		this.curPage = curPage;
		this.totalPages = totalPages;
	}

	public List<T> getContents() {
		return contents;
	}

	public void setContents(List<T> contents) {
		this.contents = contents;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
