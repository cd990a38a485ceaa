/*
 * Query contract over the listing, material and quota data: content rows by database key and
 * specialty, material rows by key, the available quota specialties, one GJContentDataModel by
 * code, and replacing the usable specialty list.
 */
package com.drametia.workbench.jdbcimpl.service;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.GJContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;

import java.util.List;

public interface IQueryService {
	/**
	 * 查询清单库数据
	 * @param db 
	 * @param spec
	 * @return
	 */
	List<ContentDataModel> getContent(String db,String spec);

	/**
	 * 查询材料库数据
	 * @param db 
	 * @return
	 */
	List<MaterialDataModel> getMaterial(String db);

	/**
	 * 查询所有可用定额专业
	 * @return
	 */
	List<AvailableQuotaSpecialty> getQuotaSpecs();

	/**
	 * Returns one GJContentDataModel selected by database key, specialty and code.
	 */
	GJContentDataModel getGJContentDataModel(String db,String spec, String code);

	/**
	 * 设置当前可用的专业类型
	 * @param specs
	 */
	void refreshCanUseSpecs(List<AvailableQuotaSpecialty> specs);
}
