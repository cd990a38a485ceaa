/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.GJContentDataModel;

/** Component contents; no implementation is bound in this project. */
public interface IGjService {

	GJContentDataModel getGJContentDataModel(String spec, String gjGrpCode, String listingName);
}
