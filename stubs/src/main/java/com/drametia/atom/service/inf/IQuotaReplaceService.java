/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.FalleffectReplaceModel;
import com.drametia.atom.transfer.listing.model.QuotaReplaceModel;
import com.drametia.atom.transfer.listing.model.SectionReplaceModel;

import java.util.List;

/** Quota replace schemes (implemented by the jdbcimpl part's QuotaReplaceServiceImpl). */
public interface IQuotaReplaceService {

	List<QuotaReplaceModel> findReplaceModel(String qno, String spec, String scheme, boolean isSys);

	List<QuotaReplaceModel> findDeprecatedlQuotaReplaceModel(String qno, String spec);

	String getSchemeDesc(String scheme, boolean isSys);

	List<FalleffectReplaceModel> findFalleffectReplaceModel(String scheme, boolean isSys);

	List<SectionReplaceModel> findSectionReplaceModel(String scheme, boolean isSys);

	void closeAllConnect();

	void close(String dbKey);

	boolean saveQuotaReplaceModels(String scheme, List<QuotaReplaceModel> quotaReplaceModels);

	boolean saveDesc(String scheme, String desc);
}
