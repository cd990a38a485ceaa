/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.GJContentDataModel;

import java.util.List;

/** Quota contents (implemented by the jdbcimpl part's ContentOperator). */
public interface IContentService {

	List<ContentDataModel> queryContents(String spec, String quotaCode);

	List<GJContentDataModel> queryGJContents(String spce, String gjGrpCode);
}
