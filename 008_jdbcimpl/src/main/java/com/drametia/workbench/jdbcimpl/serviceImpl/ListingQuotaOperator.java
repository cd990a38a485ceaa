/*
 * Reads and edits the links between a listing and its quotas. The LISTING08 definition uses the
 * ListQuota table, and every other definition uses LIST13QUOTA. Each link is keyed by listing
 * number, quota number, work number and a list type derived from the definition. Paged reads stamp
 * the caller's specCode onto every returned QuotaDataModel. Creation first counts matching links
 * so that a duplicate is refused.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;

import java.sql.SQLException;
import java.util.List;

public class ListingQuotaOperator extends CommonOperator implements
		IListingQuotaService {

	/**
	 * Returns null when the definition or listing number is empty. Results are ordered by the
	 * quota's sqno.
	 */
	@Override
	public IResponseDataNPage queryQuotaListing(String specCode,
			String listingDef, String listingNumber, int wnumber, 
			int pageNumber, int resultSize) {
		if (StringUtil.hasEmpty(new String[] { listingDef, listingNumber })) {
			return null;
		}
		IListingService.ListingDBDef listingDB = IListingService.ListingDBDef.getListingDBByDef(listingDef);
		RequestPage requestPage = new RequestPage(resultSize, pageNumber);
		// A resultSize of -1 passes no page request at all instead of a RequestPage.
		if (resultSize == -1) {
			requestPage = null;
		}

		String sql = "";
		String countSql = "";
		if (listingDB == IListingService.ListingDBDef.LISTING08) 
		{
			sql = "select q.qname as name ,q.qno as number, sectioncode,workcode,unit,congroupno from Quota Q inner join ListQuota L on L.qno = q.qno where L.lno = ? and L.wno=? and L.ltype=? order by Q.sqno";
			countSql = "select count(*) from Quota Q inner join ListQuota L on L.qno = q.qno where L.lno = ? and wno=? and L.ltype=?";
		} 
		else 
		{
			sql = "select q.qname as name ,q.qno as number, sectioncode,workcode,unit,congroupno from Quota Q inner join LIST13QUOTA L on L.qno = q.qno where L.lno = ? and L.wno=? and L.ltype=? order by Q.sqno";
			countSql = "select count(*) from Quota Q inner join LIST13QUOTA L on L.qno = q.qno where L.lno = ? and wno=? and L.ltype=?";
		}
		
		// Parameters bind in placeholder order: the trimmed listing number, the work number, then
		// the definition's list type.
		IResponseDataNPage datanpage = this
				.buildPageQuery(QuotaDataModel.class, sql, countSql).query(
						requestPage, listingNumber.trim(), wnumber, listingDB.getListType());
		fillSpecToDataNPage(specCode, datanpage);
		return datanpage;
	}

	/**
	 * Leaves the page as it is unless its data is a List. In that case every quota row gets
	 * specCode.
	 */
	private void fillSpecToDataNPage(String specCode, IResponseDataNPage dataNPage) {
		if (dataNPage == null) {
			return;
		}
		Object data = dataNPage.getData();
		if (data instanceof List == false) {
			return;
		}
		List<QuotaDataModel> models = (List<QuotaDataModel>) data;
		fillSpecToModels(specCode, models);
	}

	private void fillSpecToModels(String specCode, List<QuotaDataModel> models) {
		if (models == null) {
			return;
		}
		for (QuotaDataModel quotaDataModel : models) {
			quotaDataModel.setSpec(specCode);
		}
	}

	@Override
	public DBSwitcher getSwithcer() {
		return DBSwitcher.QUOTA;
	}

	/**
	 * Deletes the link that matches all four keys. An empty listing code, quota code or definition
	 * is ignored without error, and an SQL failure becomes RemoteBusinessException.
	 */
	@Override
	public void removeListingQuota(String specCode, String listingDef,
			String listingCode, String quotaCode, int wnumber) {
		if (StringUtil.hasEmpty(new String[] { listingCode, quotaCode, listingDef })) {
			return;
		}
		IListingService.ListingDBDef listingDB = IListingService.ListingDBDef
				.getListingDBByDef(listingDef);
		
		String lstDef = IListingService.ListingDBDef.getListTypeByDef(listingDef);
		String deleteSql = "";
		if(listingDB == IListingService.ListingDBDef.LISTING08)
		{
			deleteSql = "delete from ListQuota where lno=? and qno=? and wno=? and ltype=?";
		}
		else
		{
			deleteSql = "delete from LIST13QUOTA where lno=? and qno=? and wno=? and ltype=?";
		}

		try {
			update(deleteSql, listingCode.trim(),
					quotaCode.trim(), wnumber, lstDef);
		} catch (SQLException e) {
			throw new RemoteBusinessException("删除出错。");
		}
	}

	/**
	 * Inserts a link only when no row with the same four keys exists. An existing link raises
	 * RemoteBusinessException, and so does a failed insert.
	 */
	@Override
	public void createListingQuota(String specCode, String listingDef,
			String listingCode, String quotaCode, int wnumber) {
		if (StringUtil.hasEmpty(new String[] { listingCode, quotaCode, listingDef })) {
			return;
		}
		IListingService.ListingDBDef listingDB = IListingService.ListingDBDef
				.getListingDBByDef(listingDef);
		String lstDef = IListingService.ListingDBDef.getListTypeByDef(listingDef);
		
		String insertSql = "";
		String countSql = "";
		if(listingDB == IListingService.ListingDBDef.LISTING08)
		{
			countSql ="select count(*) from ListQuota where lno=? and qno=? and wno=? and ltype=?";
			insertSql = "insert into ListQuota(lno,qno,wno,ltype) values(?,?,?,?)";
		}
		else
		{
			countSql ="select count(*) from LIST13QUOTA where lno=? and qno=? and wno=? and ltype=?";
			insertSql = "insert into LIST13QUOTA(lno,qno,wno,ltype) values(?,?,?,?)";
		}
		// Both the count and the insert use trimmed codes, so " A1" and "A1" count as the same
		// link.
		int size = queryNumber(countSql, listingCode.trim(),
				quotaCode.trim(),wnumber,lstDef);
		if (size < 1) {
			try {
				update(insertSql, listingCode.trim(),
						quotaCode.trim(),wnumber,lstDef);
			} catch (SQLException e) {
				throw new RemoteBusinessException("更新出错。");
			}
		} else {
			throw new RemoteBusinessException("该条清单下已有相同编号的定额，无需添加。");
		}
	}

}
