/*
 * Serves the listing catalogue from SQL tables through the query helpers CommonOperator provides.
 * Chapters come from ListType, where a child code extends its parent's code up to a length that
 * ChapterManager supplies. Listings come from Listing, filtered either by a chapter-code prefix or
 * by search keys. Paged searches build a search SQL and a count SQL over the same WHERE clause,
 * then fillListingDBDef stamps the caller's dbcode onto every returned ListingDataModel. Saves
 * check the number and name before choosing insert or update, and SQL failures during writes
 * become RemoteBusinessException.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.util.WordToSpell;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListCharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.ListType;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.MeasureRule;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.WorkContent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListingOperator extends CommonOperator implements IListingService {

	/**
	 * Returns the direct children of parentCode: codes of the next level's length that start with
	 * parentCode. An empty or null parent returns the top level instead.
	 */
	@Override
	public List<Chapter> queryChapters(String dbcode, String parentCode) {
		ChapterManager chapterManager = ChapterManager.getInstance();

		if (StringUtil.isStringEmptyOrNull(parentCode)) {
			return this.queryRootChapter(chapterManager);
		}

		// ChapterManager maps the current code length to the next level's length, so only children
		// of exactly that length match. Deeper descendants that share the prefix are left out.
		int nextLength = chapterManager.getNextLengthOfListing(parentCode
				.length());
		String sql = "select code as chapterCode,name as chaptername from ListType"
				+ " where length(code)=? and code like ?";
		return this.queryList(Chapter.class, sql, nextLength, parentCode + "%");
	}

	/**
	 * An empty code returns null. Unlike getChapterByCode, a code with no ListType row yields a
	 * new Chapter that carries a fixed default name instead of null.
	 */
	@Override
	public Chapter queryChapter(String dbcode, String chapterCode) {
		if (StringUtil.isStringEmptyOrNull(chapterCode)) {
			return null;
		}
		String sql = "select code as chapterCode,name as chaptername from ListType where code=?";
		Chapter chapter = this.query(Chapter.class, sql, chapterCode);
		if (chapter == null) {
			chapter = new Chapter();
			chapter.setChapterName("专业分部");
		}
		return chapter;
	}

	/**
	 * The top level is every ListType code whose length is the one ChapterManager gives for a
	 * parent of length 0.
	 */
	private List<Chapter> queryRootChapter(ChapterManager chapterManager) {
		int nextLength = chapterManager.getNextLengthOfListing(0);
		String sql = "select code as chapterCode,name as chapterName from ListType where length(code)=?";
		return this.queryList(Chapter.class, sql, nextLength);
	}

	/**
	 * Pages through every listing whose ltcode starts with chaptercode, so listings in nested
	 * sub-chapters are included, ordered by number. An empty chapter code returns null.
	 */
	@Override
	public IResponseDataNPage queryList(String dbcode, String chaptercode,
			IRequestPage requestPage) {
		if (StringUtil.isStringEmptyOrNull(chaptercode)) {
			return null;
		}
		String searchSql = "select name ,no as number, ltcode as sectionCode,unit from Listing where ltcode like ? order by no asc";
		String countSql = "select count(*) from Listing where ltcode like ?";
		IResponseDataNPage dataNPage = this.buildPageQuery(
				ListingDataModel.class, searchSql, countSql).query(
				requestPage,
				new StringBuilder(chaptercode).append("%")
						.toString());
		fillListingDBDef(dbcode, dataNPage);
		return dataNPage;
	}

	/**
	 * Loads one listing by its number. A missing row yields an empty model rather than null, and
	 * only a found model gets its definition and work contents filled in.
	 */
	@Override
	public ListingDataModel queryListingDetail(String dbCode, String code) {
		if (StringUtil.isStringEmptyOrNull(code)) {
			return null;
		}
		String searchSql = "select name ,no as number, ltcode as sectionCode,unit from Listing where no = ?";
		ListingDataModel model = this.query(ListingDataModel.class, searchSql,
				code);
		if (model == null) {
			return new ListingDataModel();
		}
		model.setListingDef(dbCode);
		this.fillListwork(code, model);
		return model;
	}

	/**
	 * Collects the listing's work contents as name/code pairs in ListWork sno order. When there
	 * are none, the model's tuples are left untouched.
	 */
	private void fillListwork(String code, ListingDataModel model) {
		String workSearchSql = "select W.name,W.code from ListWork L inner join WorkContent W on L.code=W.code where L.no=? order by L.sno";
		List<WorkContent> contents = this.queryList(WorkContent.class,
				workSearchSql, code);
		if (CollectionUtil.isEmpty(contents)) {
			return;
		}
		Tuples<String, Integer> contentList = Tuples.create();
		for (WorkContent content : contents) {
			contentList.add(content.getName(), content.getCode());
		}
		model.setListingWorkContentTuples(contentList);
	}

	/**
	 * Matches the key as a substring of number, name or spell, the initials stored from the name.
	 * The same escaped pattern binds to all three placeholders in both statements; for example,
	 * key "ab" becomes "%ab%".
	 */
	@Override
	public IResponseDataNPage quickQuery(String dbcode, String key,
			IRequestPage requestPage) {
		String searchSql = "select name ,no as number,unit from Listing where no like ? or name like ? or spell like ? order by no asc";
		String countSql = "select count(*) from Listing where	no like ? or name like ? or spell like ?";
		String queryValue = new StringBuilder("%").append(
				Tools.escapeSqlStr(key)).append("%")
				.toString();
		IResponseDataNPage dataNPage = this
				.buildPageQuery(ListingDataModel.class, searchSql, countSql)
				.query(requestPage, queryValue, queryValue, queryValue);
		this.fillListingDBDef(dbcode, dataNPage);
		return dataNPage;
	}

	/**
	 * Does nothing unless the page holds a List. The raw cast relies on the rows being
	 * ListingDataModel, which is the row class every page query here builds.
	 */
	private void fillListingDBDef(String dbcode, IResponseDataNPage dataNPage) {
		if (dataNPage == null) {
			return;
		}
		Object data = dataNPage.getData();
		if (data == null || data instanceof List == false) {
			return;
		}
		List<ListingDataModel> inputs = (List) data;
		for (ListingDataModel listingDataModel : inputs) {
			listingDataModel.setListingDef(dbcode);
		}
	}

	/**
	 * An empty code is ignored. The batch runs work links, then character links, then the Listing
	 * row, all keyed by the listing number.
	 */
	@Override
	public void removeListing(String dbCode, String code) {
		if (StringUtil.isStringEmptyOrNull(code)) {
			return;
		}
		String deleteListWorkSql = "delete from ListWork where no=?";
		String deleteListCharacterSql = "delete from ListCharacter where no=?";
		String deleteListingSql = "delete from Listing where no = ?";

		try {
			this.batchUpdate(new String[] { deleteListWorkSql,
					deleteListCharacterSql, deleteListingSql }, code);
			this.update(deleteListingSql, code);
		} catch (SQLException e) {
			throw new RemoteBusinessException("删除出错。");
		}
	}

	/**
	 * Rejects a null model or an empty number or name before touching the database. It then
	 * updates when isEdit is true and inserts otherwise.
	 */
	@Override
	public void saveListing(String dbCode, ListingDataModel model,
			boolean isEdit) {
		if (model == null
				|| StringUtil.isStringEmptyOrNull(model.getNumber())) {
			throw new RemoteBusinessException("清单编码不能为空");
		}
		if (StringUtil.isStringEmptyOrNull(model.getName())) {
			throw new RemoteBusinessException("清单名称不能为空");
		}
		if (isEdit) {
			this.editListing(model);
		} else {

			this.createListing(model);
		}
	}

	/**
	 * Refuses to insert when a Listing row with the same number exists, and checks the section
	 * code against ListType before writing. The new row starts at version 0, with spell derived
	 * from the name's first letters.
	 */
	private void createListing(ListingDataModel model) {
		String sql = "select name from Listing where no=?";
		ListingDataModel modelFromDB = this.query(ListingDataModel.class, sql,
				model.getNumber());
		if (modelFromDB != null) {
			String errorInfo = String.format("清单编码为【%s】的清单已存在，不能新增！",
					model.getNumber());
			throw new RemoteBusinessException(errorInfo);
		}
		// 所在章节合法性校验
		this.checkSectionExist(model.getSectionCode());

		String insertSql = "insert into Listing(no,name,unit,spell,ltcode,version) values(?,?,?,?,?,0)";
		// 清单名称提取首字母
		String name = model.getName();
		try {
			this.update(insertSql, model.getNumber(), name, model.getUnit(),
					WordToSpell.getFirstLetter(name), model.getSectionCode());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增出错。");
		}

	}

	/**
	 * A null section code skips the check, so a listing can be created without a chapter. A
	 * non-null code is trimmed before the lookup.
	 */
	private void checkSectionExist(String sectionCode) {
		if (sectionCode == null) {
			return;
		}
		ListType type = this.query(ListType.class,
				"select code from ListType where code=?", sectionCode.trim());
		if (type == null) {
			throw new RemoteBusinessException("指定的清单所在章节不存在");
		}
	}

	/**
	 * Rewrites the name, unit and spell of the row with the given number. The number and section
	 * stay unchanged, and the affected row count is not checked.
	 */
	private void editListing(ListingDataModel model) {

		String updateSql = "update Listing set name=?,unit=?,spell=? where no=?";
		// 清单名称提取首字母
		String name = model.getName();
		try {
			this.update(updateSql, name, model.getUnit(),
					WordToSpell.getFirstLetter(name), model.getNumber());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增出错。");
		}
	}

	/**
	 * Returns null when either dbCode or code is empty. Otherwise it returns each character linked
	 * to the listing, in ListCharacter sno order, with its option texts filled in by
	 * getCharaterOptions.
	 */
	@Override
	public List<CharacterDataModel> getCharacterData(String dbCode, String code) {
		if (StringUtil.isStringEmptyOrNull(dbCode)
				|| StringUtil.isStringEmptyOrNull(code)) {
			return null;
		}
		String sql = "select c.code,c.name from ListCharacter L inner join Character C on L.code=C.code where L.no=? order by L.sno";
		List<CharacterDataModel> models = this.queryList(
				CharacterDataModel.class, sql, code);
		this.fillCharacterOption(dbCode, models);
		return models;
	}

	private void fillCharacterOption(String dbCode,
			List<CharacterDataModel> models) {
		if (CollectionUtil.isEmpty(models)) {
			return;
		}
		for (CharacterDataModel model : models) {
			model.setOptions(this.getCharaterOptions(dbCode, model.getCode()));
		}
	}

	/**
	 * Codes below 1 and codes with no charactercontent rows both yield null rather than an empty
	 * list, so fillCharacterOption may set null options.
	 */
	@Override
	public List<String> getCharaterOptions(String dbCode, int code) {
		if (code < 1) {
			return null;
		}
		String sql = "select charcontent as content from charactercontent where code=?";
		List<CharacterContent> contents = this.queryList(
				CharacterContent.class, sql, code);
		if (CollectionUtil.isEmpty(contents)) {
			return null;
		}
		List<String> result = new ArrayList<>();
		for (CharacterContent characterContent : contents) {
			result.add(characterContent.getContent());
		}
		return result;
	}

	@Override
	public DBSwitcher getSwithcer() {
		return DBSwitcher.LISTING;
	}

	/**
	 * Counts listings under the chapter prefix whose number sorts before code, which gives the
	 * zero-based position of code in queryList's number-ordered results. For example, numbers A1,
	 * A2 and A3 with code A3 give 2. Empty arguments, or a failed count, give -1.
	 */
	@Override
	public int queryLocation(String def, String chapterCode, String code) {
		if (StringUtil.hasEmpty(new String[] { chapterCode, code })) {
			return -1;
		}
		String countSql = "select count(*) from listing where ltcode like ? and no < ? ";
		int count = -1;
		try {
			count = this.count(countSql, new StringBuilder(chapterCode)
					.append("%").toString(), code);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public Chapter getChapterByCode(String def, String code) {
		if (StringUtil.isStringEmptyOrNull(code))
			return null;
		String sql = "select code as chapterCode,name as chaptername from ListType where code=?";
		return this.query(Chapter.class, sql, code);
	}

	/**
	 * Builds one WHERE clause shared by the page SQL and the count SQL. Fields are joined with or,
	 * and each field must match every key word. For example, words %a% and %b% over all fields
	 * give "no like ? and no like ? or name like ? and name like ? or spell like ? and spell like
	 * ?" with six parameters in that order. Because SQL binds and tighter than or, a row matches
	 * when any one field contains all the words.
	 */
	private IResponseDataNPage queryByField(String dbcode, String key,
			String fieldName, int matchType, IRequestPage requestPage) {
		if (StringUtil.isStringEmptyOrNull(key)) {
			return null;
		}
		String[] splitKeyArr = resetKeyArrByMatchType(matchType, key.trim());
		String matchName = getMatchNameByMatchType(matchType);

		StringBuilder startsql = new StringBuilder();
		startsql.append("select name ,no as number,unit from Listing");

		StringBuilder wheresql = new StringBuilder();
		wheresql.append(" where ");
		String[] fields = decideField(fieldName);
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			if (i > 0) {
				wheresql.append(" or ");
			}
			for (int j = 0; j < splitKeyArr.length; j++) {
				if (j > 0) {
					wheresql.append(" and ");
				}
				wheresql.append(field).append(' ').append(matchName).append(" ?");
				params.add(splitKeyArr[j]);
			}
		}
		startsql.append(wheresql.toString()).append(" order by no asc");
		String countSql = new StringBuilder(
				"select count(*) from Listing ").append(wheresql.toString())
				.toString();
		IResponseDataNPage dataNPage = this
				.buildPageQuery(ListingDataModel.class, startsql.toString(),
						countSql).query(requestPage, params.toArray());
		this.fillListingDBDef(dbcode, dataNPage);
		return dataNPage;
	}

	/**
	 * Maps the search field name to the Listing columns to match.
	 */
	private String[] decideField(String fieldName) {
		if ("编号".equals(fieldName)) {
			return new String[] { "no" };
		} else if ("名称".equals(fieldName)) {
			return new String[] { "name" };
		} else if ("首字母".equals(fieldName)) {
			return new String[] { "spell" };
		}
		// A null or unrecognised field name falls back to all three columns, which queryByAllField
		// relies on by passing null.
		return new String[] { "no", "name", "spell" };
	}

	/**
	 * Builds the escaped match values for the key: 1 = prefix match,
	 * 2 = exact match, otherwise every space-separated word as a contains match.
	 */
	private String[] resetKeyArrByMatchType(int matchType, String key) {
		switch (matchType) {
		case 1: {
			// Spaces inside the key become % wildcards, so "ab cd" becomes "ab%cd%". The words
			// must then appear in that order, starting at the beginning of the value.
			return new String[] { new StringBuilder(Tools.escapeSqlStr(key)
					.replace(' ', '%')).append("%")
					.toString() };
		}
		case 2: {
			return new String[] { Tools.escapeSqlStr(key) };
		}
		default: {
			// Empty pieces from repeated spaces are dropped, so "a  b" gives %a% and %b%.
			String[] splitArr = key.split(" ");
			List<String> res = new ArrayList<>();
			for (String split : splitArr) {
				String sql = Tools.escapeSqlStr(split);
				if (StringUtil.isStringEmptyOrNull(sql)) {
					continue;
				}
				res.add(new StringBuilder("%").append(sql)
						.append("%").toString());
			}

			String[] ss = res.toArray(new String[] {});
			return ss;
		}
		}
	}

	@Override
	public void setConnection(Connection connection) {
		super.setConnection(connection);
	}

	@Override
	public IResponseDataNPage queryByAllField(String dbcode, String key,
			int matchType, IRequestPage requestPage) {
		return this.queryByField(dbcode, key, null, matchType, requestPage);
	}

	/**
	 * Exact match (type 2) compares with =, and every other type uses like, matching the patterns
	 * resetKeyArrByMatchType builds.
	 */
	private String getMatchNameByMatchType(int matchType) {
		return matchType == 2 ? "=" : "like";
	}

	@Override
	public IResponseDataNPage queryBySingleField(String dbcode, String key,
			String fieldName, int matchType, IRequestPage requestPage) {
		return this.queryByField(dbcode, key, fieldName, matchType, requestPage);
	}

	/**
	 * Finds the listing's measure rule by joining Listing.mrcode to MeasureRule.code. An empty
	 * code or no match returns null.
	 */
	@Override
	public String getMeasureRuleName(String def, String code) {
		if (StringUtil.isStringEmptyOrNull(code)) {
			return null;
		}
		String sql = "select M.name as name from MeasureRule M inner join Listing L on  M.code=L.mrcode where L.no=?";
		MeasureRule rule = this.query(MeasureRule.class, sql, code);
		if (rule == null) {
			return null;
		}
		return rule.getName();
	}

	/**
	 * Loads every listing-to-character link in one query through the inherited runner and
	 * ListCharacterHandler. An SQL failure is printed and null is returned.
	 */
	@Override
	public List<ListCharacterDataModel> getCharacterData(String def) {
		String sql = "select l.no as no,c.code as code,c.name as name from ListCharacter L inner join Character C on L.code=C.code";
		List<ListCharacterDataModel> ret = null;
		try {
			ret = this.runner.query(connection, sql,
					new ListCharacterHandler());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
