/*
 * Keeps measure rules in the MeasureRule table and links them to Listing rows, using the query,
 * update, queryList, queryNumber and buildPageQuery helpers inherited from CommonOperator. Save
 * and the listing link first load the rule by code and stop when it is absent. Search picks its
 * SQL by the key: no key pages all rules, a digits-only key matches name or code, any other key
 * matches name only. SQLException from updates is rethrown as RemoteBusinessException with a
 * Chinese message.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.atom.transfer.listing.model.MeasureRuleDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.MeasureRule;

import java.sql.SQLException;
import java.util.List;

public class MeasureRuleOperator extends CommonOperator implements IMeasureRuleService {

	@Override
	public void saveMeasureRule(MeasureRuleDataModel dataModel) {
		if (dataModel == null || StringUtil.isStringEmptyOrNull(dataModel.getName()))
			throw new RemoteBusinessException("计算规则内容不允许为空。");
		// Without this lookup a deleted rule would make the update match zero rows and return
		// silently.
		MeasureRule old = getMeasureRule(dataModel.getCode());
		if (old == null)
			throw new RemoteBusinessException("这条计算规则已经被删除，无法编辑保存。");
		String updateSql = "update MeasureRule set name=? where code=?"; 
		try {
			// The name is trimmed here, while createMeasureRule stores it as given.
			update(updateSql, dataModel.getName().trim(), dataModel.getCode());
		} catch (SQLException e) {
			throw new RemoteBusinessException("保存出错。");
		}
	}
	
	@Override
	public IResponseDataNPage queryMeasureRule(String key, IRequestPage requestPage) {
		if (StringUtil.isStringEmptyOrNull(key))
			return queryAllMeasureRules(requestPage);
		// Wraps the escaped key for a contains match, so key "12" becomes "%12%".
		String queryValue = new StringBuilder("%").append(Tools.escapeSqlStr(key)).append("%").toString();
		// A key made only of digits, such as "12", may be a code, so the same pattern fills both
		// placeholders in queryRuleByNameOrCode.
		if (key.matches("\\d+"))
			return queryRuleByNameOrCode(requestPage, queryValue);
		String searchSql = "select * from MeasureRule where name like ?";
		String countSql = "select count(*) from MeasureRule where name like ?";
		// The count query takes the same pattern so the page total matches the filtered rows.
		return buildPageQuery(MeasureRuleDataModel.class, searchSql, countSql).query(requestPage, queryValue);
	}
	
	private IResponseDataNPage queryAllMeasureRules(IRequestPage requestPage) {
		String searchSql = "select * from MeasureRule";
		String countSql = "select count(*) from MeasureRule";
		return buildPageQuery(MeasureRuleDataModel.class, searchSql, countSql).query(requestPage);
	}
	
	private IResponseDataNPage queryRuleByNameOrCode(IRequestPage requestPage, String queryValue) {
		String searchSql = "select * from MeasureRule where name like ? or  code like ?";
		String countSql = "select count(*) from MeasureRule where name like ? or  code like ?";
		return buildPageQuery(MeasureRuleDataModel.class, searchSql, countSql).query(requestPage, queryValue, queryValue);
	}

	@Override
	public void removeMeasureRule(int code) {
		String sql = "select no as number from Listing where mrcode=?";
		// The alias "number" fills ListingDataModel's number, which the message below reports for
		// the first listing along with the count.
		List<ListingDataModel> models = queryList(ListingDataModel.class, sql, code);
		// Deletion is refused while any listing still points at this code through mrcode.
		if (!CollectionUtil.isEmpty(models)) {
			throw new RemoteBusinessException(new StringBuilder("这条计算规则正在被").append(models.size()).append("条清单(")
				.append(models.get(0).getNumber()).append("等)引用。您如果一定要删除，请先为这些清单选择其他计算规则。").toString());
		}
		
		String deleteSql = "delete from MeasureRule where code=?";
		try {
			update(deleteSql, code);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("删除出错。");
		}
	}
	
	@Override
	public int createMeasureRule(MeasureRuleDataModel dataModel) {
		if (dataModel == null || StringUtil.isStringEmptyOrNull(dataModel.getName()))
			throw new RemoteBusinessException("计算规则内容不允许为空。");
		
		String getMaxCodeSql = "select max(code) from MeasureRule";
		int maxCode = queryNumber(getMaxCodeSql);
		// The new code is one above the current largest, so a largest code of 7 gives 8.
		int newCode = maxCode + 1;
		String insertSql = "insert into MeasureRule(code,name) values(?,?)"; 
		try {
			update(insertSql, newCode, dataModel.getName());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增出错。");
		}
		// The generated code is returned because the caller supplies only the name.
		return newCode;
	}
	
	/**
	 * 修改清单使用的计算规则。
	 * 
	 * @param listingNo 清单编号
	 * @param mRuleCode 计算规则代码
	 * @throws RemoteBusinessException listingNo为空字符串或者null的时候，方法会立即返回；
	 * mRuleCode没有对应的计算规则存在时，抛出异常；
	 * listingNo没有对应的清单存在时，抛出异常；
	 * 其他情况不抛出异常。
	 */
	@Override
	public void saveListMeasureRule(String listingNo, int mRuleCode) {
		if (StringUtil.isStringEmptyOrNull(listingNo))
			return;
		MeasureRule rule = getMeasureRule(mRuleCode);
		if (rule == null)
			throw new RemoteBusinessException("计算规则不存在。");
		int result = 0;
		String updateSql = "update Listing set mrcode=? where no=?";
		try {
			// update returns the number of changed rows, and zero means no listing has that
			// number.
			result = update(updateSql, mRuleCode, listingNo);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("更新出错。");
		}
		if (result < 1)
			throw new RemoteBusinessException("清单不存在。");
	}
	
	private MeasureRule getMeasureRule(int mRuleCode) {
		String sql = "select * from MeasureRule where code=?";
		// Callers treat a null result as a rule that does not exist.
		return query(MeasureRule.class, sql, mRuleCode); 
	}

	@Override
	public DBSwitcher getSwithcer() {
		return DBSwitcher.LISTING;
	}
	
}
