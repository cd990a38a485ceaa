/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.model.impl;

import com.drametia.hyplat.model.IRequestPage;

/** Paging answer for a request: the request's size and page plus the total row count. */
public class ResponsePage {
	private int pageSize;
	private int currentPage;
	private int totalCount;

	public ResponsePage(IRequestPage requestPage) {
		this.pageSize = requestPage.getPageSize();
		this.currentPage = requestPage.getCurrentPage();
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/** Number of pages holding totalCount rows (at least 1). */
	public int getTotalPage() {
		if (pageSize <= 0 || totalCount <= 0) {
			return 1;
		}
		return (totalCount + pageSize - 1) / pageSize;
	}
}
