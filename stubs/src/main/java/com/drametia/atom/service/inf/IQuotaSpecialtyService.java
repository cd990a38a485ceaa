/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;

import java.util.List;

/** Quota specialties (implemented by the jdbcimpl part's QuotaSpecialtyServiceImpl). */
public interface IQuotaSpecialtyService {

	List<AvailableQuotaSpecialty> getQuotaSpecList();

	boolean isSupportSpec(String specCode);

	void refreshCanUseSpecs(List<AvailableQuotaSpecialty> specialties);
}
