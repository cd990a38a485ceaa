/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

/** Measure rules of listings (implemented by the jdbcimpl part's MeasureRuleOperator). */
public interface IMeasureRuleService {

	void saveMeasureRule(MeasureRuleDataModel dataModel);

	IResponseDataNPage queryMeasureRule(String key, IRequestPage requestPage);

	void removeMeasureRule(int code);

	int createMeasureRule(MeasureRuleDataModel dataModel);

	void saveListMeasureRule(String listingNo, int mRuleCode);
}
