/*
 * Manages work-content records and their links to listings, running its SQL through the query and
 * update helpers inherited from CommonOperator against the LISTING database chosen by getSwithcer.
 * Work contents live in Workcontent, keyed by an integer code. Links live in ListWork, keyed by
 * listing number and code, and are ordered by sno. Read methods return names or paged results, and
 * write methods check their inputs first and throw RemoteBusinessException when a check fails.
 * Every SQLException raised by a write is printed and then rethrown as a RemoteBusinessException
 * with a short message.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.transfer.listing.model.WorkContentDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.ListWork;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.WorkContent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WorkContentOperator extends CommonOperator
    implements IWorkContentService
{
  /**
   * Joins ListWork to Workcontent on code to collect the names linked to the trimmed listing
   * number. It returns null, not an empty list, both for a blank number and when the query finds
   * nothing.
   */
  public List<String> getListingWContents(String dbCode, String listingNo) {
    if (StringUtil.isStringEmptyOrNull(listingNo)) {
      return null;
    }
    String sql = "select W.name from Workcontent W inner join Listwork L on W.code =L.code where L.no=? ";
    List<WorkContent> contents = queryList(WorkContent.class, sql, new Object[] { listingNo.trim() });
    if (CollectionUtil.isEmpty(contents))
      return null;
    List<String> list = new ArrayList<>();
    for (WorkContent workContent : contents) {
      list.add(workContent.getName());
    }
    return list;
  }

  /**
   * Links a work content to a listing at the next sequence position. The listing must exist, the
   * work content must exist and the link must be new, checked in that order, or a
   * RemoteBusinessException is thrown. A blank listing number returns without doing anything.
   */
  public void createListingWContent(String dbCode, String listingNo, int workContentCode)
  {
    if (StringUtil.isStringEmptyOrNull(listingNo)) {
      return;
    }
    int listingNum = getListingCount(listingNo);
    if (listingNum < 1) {
      throw new RemoteBusinessException("清单不存在。");
    }
    WorkContent workContent = getWorkContent(workContentCode);
    if (workContent == null) {
      throw new RemoteBusinessException("工程内容不存在。");
    }

    // Sorting by sno ascending puts the highest sequence last, which the seq step below relies on.
    String sql = "select no,code,sno as sequence from ListWork where no=? order by sno asc";

    List<ListWork> listWorks = queryList(ListWork.class, sql, new Object[] { listingNo });
    // For existing sno values 1, 2 and 5 the new row gets 6, and a listing with no rows starts at
    // 1.
    int seq = 1;
    if (!CollectionUtil.isEmpty(listWorks)) {
      for (ListWork obj : listWorks) {
        if (obj.getCode() == workContentCode) {
          throw new RemoteBusinessException("该条清单中已存在相同工程内容，无需添加。");
        }
      }
      // new entry goes after the highest existing sequence number
      seq = listWorks.get(listWorks.size() - 1).getSequence().intValue() + 1;
    }
    // New link rows start at version 0.
    String insertSql = "insert into ListWork(no,code,sno,version) values(?,?,?,0)";
    try {
      update(insertSql, new Object[] { listingNo, Integer.valueOf(workContentCode), Integer.valueOf(seq) });
    } catch (SQLException e) {
      e.printStackTrace();
      throw new RemoteBusinessException("更新出错。");
    }
  }

  /**
   * The caller treats a null result as a missing work content.
   */
  private WorkContent getWorkContent(int code) {
    String sql = "select code,name from workcontent where code=?";
    return query(WorkContent.class, sql, new Object[] { Integer.valueOf(code) });
  }

  /**
   * Counts Listing rows with this number, and the caller requires at least one.
   */
  private int getListingCount(String listingNo)
  {
    String sql = "select count(*) from Listing where no =?";

    return queryNumber(sql, new Object[] { listingNo });
  }

  /**
   * Deletes the link between the trimmed listing number and the code, and a blank listing number
   * returns without doing anything.
   */
  public void removeListingWContent(String dbCode, String listingNo, int workContentCode)
  {
    if (StringUtil.isStringEmptyOrNull(listingNo)) {
      return;
    }
    String deleteSql = "delete from Listwork where no=? and code=?";
    try {
      update(deleteSql, new Object[] { listingNo.trim(), Integer.valueOf(workContentCode) });
    } catch (SQLException e) {
      e.printStackTrace();
      throw new RemoteBusinessException("删除出错。");
    }
  }

  /**
   * Passing a null name sends the call to the unfiltered listing of all work contents.
   */
  public IResponseDataNPage queryWorkContents(String dbCode, IRequestPage requestPage) {
    return selectWorkContents(dbCode, null, requestPage);
  }

  /**
   * Chooses the search from the name: a blank name lists everything, a name of digits only matches
   * name or code, and any other name matches name only. The name is escaped and wrapped in %
   * signs, so "ab_c" becomes "%ab\_c%".
   */
  public IResponseDataNPage selectWorkContents(String dbCode, String name, IRequestPage requestPage)
  {
    if (StringUtil.isStringEmptyOrNull(name)) {
      return getWorkcontents(requestPage);
    }
    String queryValue = new StringBuilder("%").append(Tools.escapeSqlStr(name)).append("%").toString();
    // The digit test runs on the raw name, so "102" searches code and name with "%102%", while "
    // 102" with a space searches name only.
    if (name.matches("\\d+"))
    {
      return queryRuleByNameOrCode(requestPage, queryValue);
    }

    String searchSql = "select * from Workcontent where name like ?";
    String countSql = "select count(*) from Workcontent where name like ?";
    // The count query takes the same parameter, so the total agrees with the rows paged.
    return buildPageQuery(WorkContentDataModel.class, searchSql, countSql).query(requestPage, new Object[] { queryValue });
  }

  private IResponseDataNPage getWorkcontents(IRequestPage requestPage)
  {
    String searchSql = "select code,name from Workcontent";
    String countSql = "select count(*) from Workcontent";
    return buildPageQuery(WorkContentDataModel.class, searchSql, countSql).query(requestPage);
  }

  /**
   * One pattern fills both placeholders, one for name and one for code.
   */
  private IResponseDataNPage queryRuleByNameOrCode(IRequestPage requestPage, String queryValue) {
    String searchSql = "select code,name from Workcontent where name like ? or  code like ?";
    String countSql = "select count(*) from Workcontent where name like ? or  code like ?";
    return buildPageQuery(WorkContentDataModel.class, searchSql, countSql).query(requestPage, new Object[] { queryValue, queryValue });
  }

  /**
   * Renames the work content with the model's code. A null model or a blank name is rejected
   * before any SQL runs.
   */
  public void saveWorkContent(String dbCode, WorkContentDataModel model)
  {
    if ((model == null) || (StringUtil.isStringEmptyOrNull(model.getName()))) {
      throw new RemoteBusinessException("工程内容名称不允许为空。");
    }
    String updateSql = "update Workcontent set name=? where code=?";
    try {
      update(updateSql, new Object[] { model.getName(), model.getCode() });
    } catch (SQLException e) {
      e.printStackTrace();
      throw new RemoteBusinessException("保存出错。");
    }
  }

  /**
   * Refuses to delete while any ListWork row still references the code. For example, three links
   * with "A01" first produce a message naming 3 listings and A01.
   */
  public void removeWorkContent(String dbCode, int code)
  {
    String sql = "select no from Listwork where code=?";
    List<ListWork> listWorks = queryList(ListWork.class, sql, new Object[] { Integer.valueOf(code) });
    if (!CollectionUtil.isEmpty(listWorks)) {
      throw new RemoteBusinessException(new StringBuilder().append("这条工程内容正在被").append(listWorks.size()).append("条清单(").append(listWorks.get(0).getNo()).append("等)引用，无法删除。").toString());
    }

    String deleteSql = "delete from Workcontent where code = ?";
    try {
      update(deleteSql, new Object[] { Integer.valueOf(code) });
    } catch (SQLException e) {
      e.printStackTrace();
      throw new RemoteBusinessException("删除出错。");
    }
  }

  /**
   * Gives the new row the current highest code plus one and returns it, so a maximum of 41 yields
   * 42, and the stored name is trimmed.
   */
  public int createWorkContent(String dbCode, WorkContentDataModel model) {
    if ((model == null) || (StringUtil.isStringEmptyOrNull(model.getName()))) {
      throw new RemoteBusinessException("工作内容不允许为空。");
    }
    String getMaxCodeSql = "select max(code) from Workcontent";
    int maxCode = queryNumber(getMaxCodeSql);
    int newCode = maxCode + 1;
    String insertSql = "insert into WorkContent(code,name,version) values(?,?,0)";
    try {
      update(insertSql, new Object[] { Integer.valueOf(newCode), model.getName().trim() });
    } catch (SQLException e) {
      e.printStackTrace();
      throw new RemoteBusinessException("保存出错。");
    }
    return newCode;
  }

  @Override
  public DBSwitcher getSwithcer() {
    return DBSwitcher.LISTING;
  }
}
