/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

/** Work contents of listings (implemented by the jdbcimpl part's WorkContentOperator). */
public interface IWorkContentService {

	List<String> getListingWContents(String dbCode, String listingNo);

	void createListingWContent(String dbCode, String listingNo, int workContentCode);

	void removeListingWContent(String dbCode, String listingNo, int workContentCode);

	IResponseDataNPage queryWorkContents(String dbCode, IRequestPage requestPage);

	IResponseDataNPage selectWorkContents(String dbCode, String name, IRequestPage requestPage);

	void saveWorkContent(String dbCode, WorkContentDataModel model);

	void removeWorkContent(String dbCode, int code);

	int createWorkContent(String dbCode, WorkContentDataModel model);
}
