/* Replacement for com.drametia.mole (outside library, not served): only the members this project calls. */
package com.drametia.mole.query;

import java.util.List;

import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.hyplat.model.impl.ResponseDataNPage;
import com.drametia.hyplat.model.impl.ResponsePage;

/** Builds paged answers; an empty or null list gives null. */
public class ResponseDataNPageBuilder {

	public static final int PAGE_SIZE = 20;

	public static ResponseDataNPage buildResponseDataNPage(IRequestPage requestPage, List<?> ret, int totalCount) {
		if (ret == null || ret.isEmpty()) {
			return null;
		}
		IRequestPage page = requestPage;
		if (page == null) {
			RequestPage req = new RequestPage();
			req.setPageSize(1);
			page = req;
		}
		ResponsePage responsePage = new ResponsePage(page);
		responsePage.setTotalCount(totalCount);
		ResponseDataNPage dataNPage = new ResponseDataNPage();
		dataNPage.setResponsePage(responsePage);
		dataNPage.setData(buildResponseData(ret, requestPage));
		return dataNPage;
	}

	/** The rows of the requested page; a list no longer than one page is returned whole. */
	public static <T> List<T> buildResponseData(List<T> list, IRequestPage requestPage) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		int total = list.size();
		if (requestPage == null) {
			return total > PAGE_SIZE ? list.subList(0, PAGE_SIZE) : list;
		}
		int pageSize = requestPage.getPageSize();
		if (total <= pageSize) {
			return list;
		}
		int from = Math.max(0, (requestPage.getCurrentPage() - 1) * pageSize);
		if (from >= total) {
			return list.subList(0, 0);
		}
		return list.subList(from, Math.min(total, from + pageSize));
	}
}
