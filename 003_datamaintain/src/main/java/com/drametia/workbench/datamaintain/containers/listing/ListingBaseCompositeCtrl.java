/*
 * Base controller for the listing detail tabs; its constructor calls the overridable
 * initQueryService, which gets the listing service from the service factory only while the field
 * is still null.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingService;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/** 清单--计算规则、工程内容、项目特征描述tab页 基础容器 控制层 */
public abstract class ListingBaseCompositeCtrl {
	
	protected IListingService listingService;
	
	public ListingBaseCompositeCtrl(ListingBaseComposite baseListingCompositeBase) {
		this.initQueryService();
	}
	
	protected void initQueryService() {
		if (listingService == null) {
			listingService = ServiceDBImplFactory.getInstance().createService(IListingService.class);
		}
	}

}
