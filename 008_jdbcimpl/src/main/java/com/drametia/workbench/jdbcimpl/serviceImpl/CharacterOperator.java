/*
 * Serves characteristics ("项目特征"), their allowed values and their links to listings, through the
 * CommonOperator helpers queryList, queryNumber, update, batchUpdate and buildPageQuery. Paged
 * queries first fetch a page of characteristics, then fill each row's option list with one extra
 * query per row. Creation and linking check preconditions with count queries before writing, and
 * rule violations surface as RemoteBusinessException with a user-facing message. SQLException from
 * writes is printed and rethrown as RemoteBusinessException, so callers see only that type.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目特征的服务实现
 */
public class CharacterOperator extends CommonOperator implements ICharacterService {


	@Override
	public IResponseDataNPage queryCharaterList(IRequestPage requestPage) {
		String searchSql = "select code,name from character";
		String countSql = "select count(*) from character";
		IResponseDataNPage dataNPage = this.buildPageQuery(CharacterDataModel.class, searchSql, countSql).query(requestPage);
		// 填充项目特征值
		fillCharacterOption(dataNPage);
		return dataNPage;
	}


	/**
	 * 填充项目特征值
	 * 
	 * @param dataNPage
	 */
	private void fillCharacterOption(IResponseDataNPage dataNPage) {
		if (dataNPage == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<CharacterDataModel> models = (List<CharacterDataModel>) dataNPage.getData();
		this.fillCharacterOption(models);
	}
	/**
	 * 填充项目特征值
	 * 
	 * @param models
	 */
	private void fillCharacterOption(List<CharacterDataModel> models) {
		if (CollectionUtil.isEmpty(models)) {
			return;
		}
		for (CharacterDataModel model : models) {
			model.setOptions(this.getCharaterOptions(model.getCode()));
		}
	}

	/**
	 * 取项目特征下的全部特征值，没有时返回null
	 * 
	 * @param code
	 * @return
	 */
	private List<String> getCharaterOptions(int code) {
		// Codes below 1 are treated as absent and return null without touching the database.
		if (code < 1) {
			return null;
		}
		String sql = "select charcontent as content from charactercontent where code=?";
		List<CharacterContent> contents = queryList(CharacterContent.class, sql, code);
		// A characteristic with no values gets null options, not an empty list.
		if (CollectionUtil.isEmpty(contents)) {
			return null;
		}
		List<String> result = new ArrayList<>();
		for (CharacterContent content : contents) {
			result.add(content.getContent());
		}
		return result;
	}

	@Override
	public IResponseDataNPage quickQueryCharaterList(IRequestPage requestPage, String keyTxt) {
		// An empty or null keyword behaves like the unfiltered list.
		if (StringUtil.isStringEmptyOrNull(keyTxt)) {
			return queryCharaterList(requestPage);
		}
		// The keyword is escaped and wrapped for a contains match, e.g. "12" becomes "%12%".
		String queryValue = new StringBuilder("%").append( Tools.escapeSqlStr(keyTxt) ).append("%").toString();
		IResponseDataNPage page = null;
		// An all-digit keyword may be a code, so both name and code are matched; other keywords
		// match the name only.
		if(keyTxt.matches("\\d+")){
			page = queryCharacterByNameOrCode(requestPage, queryValue);
		}else{
			String searchSql = "select * from Character where name like ?";
			String countSql = "select count(*) from Character where name like ?";
			page = buildPageQuery(CharacterDataModel.class, searchSql, countSql).query(requestPage, queryValue);
		}
		//填充项目特征明细
		fillCharacterOption(page);
		return page;

	}

	private IResponseDataNPage queryCharacterByNameOrCode(IRequestPage requestPage, String queryValue){
		String searchSql = "select code,name from Character where name like ? or  code like ?";
		String countSql = "select count(*) from Character where name like ? or  code like ?";
		IResponseDataNPage dataNPage = buildPageQuery(CharacterDataModel.class, searchSql, countSql)
				.query(requestPage, queryValue, queryValue);
		return dataNPage;
	}

	@Override
	public int createCharacter(CharacterDataModel model) {
		if (model == null || StringUtil.isStringEmptyOrNull(model.getName())) {
			throw new RemoteBusinessException("特征名称不能为空。");
		}
		// The new code is one above the current maximum, e.g. max 41 gives 42.
		int maxCode = queryNumber("select max(code) from Character");
		int newCode = maxCode + 1;
		String insertSql = "insert into Character(code,name,version) values(?,?,0)";
		try {
			// The name is trimmed before insert, and the generated code is returned to the caller.
			update(insertSql, newCode, model.getName().trim());
			return newCode;

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增出错。");

		}
	}

	@Override
	public void saveCharacter(CharacterDataModel model) {
		if (model == null || StringUtil.isStringEmptyOrNull(model.getName())) {
			// A null model or empty name returns without saving or reporting an error.
			return;
		}
		String updateSql = "update Character set name=? where code=?";
		try {
			update(updateSql, model.getName(), model.getCode());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("保存出错。");
		}
	}

	@Override
	public void removeCharacter(int code) {
		// Deletion is refused while any listing links to this code; the message reports how many
		// links exist.
		int size = queryNumber("select count(*) from ListCharacter where code=?", code);
		if (size > 0) {
			throw new RemoteBusinessException(new StringBuilder("编号为").append(code).append("的项目特征，正在被").append(size)
					.append("条清单使用，无法删除。").toString());
		}
		String deleteContent = "delete from CharacterContent where code=?";
		String deleteCharater = "delete from Character where code=?";
		try {
			// Values are deleted before the characteristic itself, both statements bound to the
			// same code.
			batchUpdate(new String[] { deleteContent, deleteCharater }, code);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("删除出错。");

		}
	}

	@Override
	public void createCharacterContent(int code, String content) {
		if (StringUtil.isStringEmptyOrNull(content)) {
			throw new RemoteBusinessException("项目特征值不能为空");
		}
		// 判断项目特征下该值是否存在
		String findSql = "select count(*) from CharacterContent where code=? and charcontent=?";
		// The duplicate check compares the trimmed value, matching what is later inserted.
		int size = queryNumber(findSql, code, content.trim());
		if (size > 0) {
			throw new RemoteBusinessException(
					new StringBuilder("当前项目特征下已存在一个名为“").append(content).append("”的项目特征值，请修改名称").toString());
		}
		// 查找项目特征信息
		String findCharaterSql = "select code,name from Character where code=?";
		com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Character character = query(
				com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Character.class, findCharaterSql, code);
		// A value can only be added under an existing characteristic.
		if (character == null) {
			throw new RemoteBusinessException("项目特征不存在，不能添加项目特征值。");
		}
		String insertSql = "insert into CharacterContent(code,charcontent,version) values(?,?,0)";
		try {
			update(insertSql, code, content.trim());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增出错。");
		}
	}

	@Override
	public void saveCharacterContent(int characterCode, String oldContent, String newContent) {
		// An empty old value is ignored silently, while an empty new value is an error.
		if (StringUtil.isStringEmptyOrNull(oldContent)) {
			return;
		}
		if (StringUtil.isStringEmptyOrNull(newContent)) {
			throw new RemoteBusinessException("项目特征值不允许为空");
		}
		String updateSql = "update Charactercontent set charcontent=? where code=? and charcontent=?";
		try {
			// Only the row whose stored value equals the trimmed old value is renamed; no match
			// updates nothing.
			update(updateSql, newContent.trim(), characterCode, oldContent.trim());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("保存出错。");
		}
	}

	@Override
	public void removeCharacterContent(int characterCode, String content) {
		if (StringUtil.isStringEmptyOrNull(content)) {
			return;
		}
		String deleteSql = "delete from Charactercontent where code=? and charcontent=?";
		try {
			update(deleteSql, characterCode, content.trim());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("删除出错。");
		}
	}

	@Override
	public void createListCharacter(String listingNo, int characterCode) {
		if (StringUtil.isStringEmptyOrNull(listingNo)) {
			return;
		}
		// The trimmed number is used for every check and for the insert.
		String number = listingNo.trim();
		// 判断清单是否存在
		checkListingExist(number);
		// 检查项目特征是否存在
		checkCharacterExist(characterCode);
		// 检查清单与项目特征的关联是否存在
		checkListCharacterExist(characterCode, number);

		String insertSql = "insert into ListCharacter(no,code) values(?,?)";
		try {
			update(insertSql, number, characterCode);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("保存出错。");
		}

	}
	/**
	 * 检查项目特征是否存在
	 * @param code
	 */
	private void checkCharacterExist(int code) {
		int characterSize = queryNumber("select count(*) from Character where code=?", code);
		if (characterSize < 1) {
			throw new RemoteBusinessException("项目特征不存在，无法添加。");
		}
	}

	/**
	 * 判断项目清单中是否已经存在项目特征
	 * @param characterCode
	 * @param number
	 */
	private void checkListCharacterExist(int characterCode, String number) {
		int characterSize;
		characterSize = queryNumber("select count(*) from ListCharacter where no=? and code=?", number, characterCode);
		if (characterSize > 0) {
			throw new RemoteBusinessException("该清单中已有相同项目特征，无需添加。");
		}
	}

	/**
	 * 检查清单是否存在
	 * @param number
	 */
	private void checkListingExist(String number) {
		int listingSize = queryNumber("select count(*) from Listing where no=?", number);
		if (listingSize < 1) {
			throw new RemoteBusinessException("清单不存在。");
		}
	}

	@Override
	public void removeListCharacter(String listingNo, int characterCode) {
		if (StringUtil.isStringEmptyOrNull(listingNo)) {
			return;
		}

		String deleteSql = "delete from ListCharacter where no=? and code=?";
		try {
			// Deleting a link that does not exist is not an error.
			update(deleteSql, listingNo.trim(), characterCode);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("删除出错。");
		}

	}

	@Override
	public DBSwitcher getSwithcer() {

		// Every SQL here names Character, CharacterContent, ListCharacter or Listing, and this
		// operator reports the LISTING switcher.
		return DBSwitcher.LISTING;
	}

}
