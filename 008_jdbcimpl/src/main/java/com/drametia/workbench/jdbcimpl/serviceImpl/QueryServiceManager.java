/*
 * Holds one process-wide IQueryService, which is a ServerQuery by default. installQueryService
 * replaces it, and getQueryService throws BusinessException if it was set to null.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.workbench.jdbcimpl.service.IQueryService;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.BusinessException;

public class QueryServiceManager {

	private static IQueryService queryService = new ServerQuery();
		
	public static void installQueryService(IQueryService qs){
		queryService = qs;
	}
	
	public static IQueryService getQueryService() throws BusinessException {

		if (queryService == null)
			throw new BusinessException("查询服务未设置！");

		return queryService;
	}
}
