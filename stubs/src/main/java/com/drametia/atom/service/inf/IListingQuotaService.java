/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.hyplat.model.IResponseDataNPage;

/** Quotas linked to listings (implemented by the jdbcimpl part's ListingQuotaOperator). */
public interface IListingQuotaService {

	IResponseDataNPage queryQuotaListing(String specCode, String listingDef, String listingNumber, int wnumber, int pageNumber, int resultSize);

	void removeListingQuota(String specCode, String listingDef, String listingCode, String quotaCode, int wnumber);

	void createListingQuota(String specCode, String listingDef, String listingCode, String quotaCode, int wnumber);
}
