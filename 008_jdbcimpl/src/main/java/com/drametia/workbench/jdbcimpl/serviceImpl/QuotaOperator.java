/*
 * Implements IQuotaService over the database chosen by DBSwitcher.QUOTA. It reads and writes
 * quotas, their sections (chapters and work names), material content rows and adjustment links,
 * using the SQL helpers inherited from CommonOperator. Paged searches pair a search statement with
 * a count statement through buildPageQuery, then stamp the caller's specCode on every returned
 * model, because no selected column carries it. Content quantities are encrypted with the quota
 * code on write and decrypted on read, and plain text is accepted when either step fails. Removing
 * a quota or a work name first checks for referencing rows and refuses with a
 * RemoteBusinessException; most SQL failures on writes are printed and not rethrown.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.atom.transfer.adjust.model.AutoAdjustDataModel;
import com.drametia.atom.transfer.adjust.model.QAdjustDataModel;
import com.drametia.atom.transfer.adjust.model.StdAdjustDataModel;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.hyplat.model.impl.ResponseDataNPage;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.support.pinyin.PinyinHelper;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.DBSwitcher;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.ListQuota;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.QuotaChapter;

import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.IllegalBlockSizeException;

/**
 * Declares no fields, so all state lives in the database, and every call runs on the connection
 * this operator names in getSwithcer.
 */
public class QuotaOperator extends CommonOperator implements IQuotaService {
	
	public List<Chapter> queryChapters(String specCode, String chapterCode) {
		 // Only the "User" spec gets a fallback section before the search, so its chapter tree is
		 // never empty under an unmatched prefix.
		 if("User".equals(specCode)){
			addIfEmptyChapter(chapterCode);
		}
		ChapterManager chapterManager = ChapterManager.getInstance();
		List<Chapter> chapters = null;
		// A SQLException is printed and the method returns null, so callers must handle a null
		// list as well as an empty one.
		try {
			chapters = searchChapters(specCode, chapterCode, chapterManager);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/**
	 * Finds the direct children of chapterCode by asking ChapterManager how long a code one level
	 * deeper is, then matching sections of exactly that length.
	 */
	private List<Chapter> searchChapters(String specCode, String chapterCode,
			ChapterManager chapterManager) throws SQLException {
		if(StringUtil.isStringEmptyOrNull(chapterCode)){
			 // An empty code means the top level, so the current length passed in is 0.
			 int nextLength = chapterManager.getNextLengthOfQuota(specCode, 0);
			 String sql = "select sectioncode as chapterCode,sectionname as chaptername from Section where length(sectioncode)=?  and sectionname is not null order by chapterCode";
			 return queryList(Chapter.class, sql, nextLength);
		 }else{
			 // With chapterCode "01", if the manager answers 4, only sections such as "0101"
			 // match: length 4 and the "01%" prefix, never "01" itself or grandchildren.
			 int nextLength = chapterManager.getNextLengthOfQuota(specCode, chapterCode.length());
			 String sql = "select sectioncode as chapterCode,sectionname as chaptername from Section where length(sectioncode)=? and sectioncode like ? and sectionname is not null  order by chapterCode";
			 return queryList(Chapter.class, sql, nextLength,chapterCode+ "%");
		 }
	}

	/**
	 * Looks for any section under the prefix; when none exists it inserts the fixed section '01',
	 * and an insert failure is only printed.
	 */
	private void addIfEmptyChapter(String chapterCode) {
		String sql = "select sectioncode as chapterCode,sectionname as chaptername from Section where sectioncode like ?";
		List<Chapter> list = queryList(Chapter.class, sql, chapterCode+"%");
		if(CollectionUtil.isEmpty(list)){
			String insertSql = "insert into Section (SectionCode , SectionName) VALUES ('01','用户补充定额')";
			try {
				update(insertSql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pages quotas whose section code starts with chapterCode, so quotas of all deeper sections
	 * are included, ordered by SQno.
	 */
	public IResponseDataNPage queryList(String specCode, String chapterCode,
			IRequestPage page) {
		String searchSql = "select qname as name ,qno as number, sectioncode,workcode,unit,congroupno from Quota where sectioncode like ? order by SQno asc";
		String countSql = "select count(*) from Quota where sectionCode like ?";
		String queryValue = chapterCode+"%";
		// The same single prefix value is bound to both the search and the count statement.
		IResponseDataNPage dataNPage = buildPageQuery(QuotaDataModel.class, searchSql, countSql).query(page, queryValue);
		//填充专业
		fillSpecToDataNPage(specCode,dataNPage);
		return dataNPage;
	}
	 /**
	  * Sets specCode on each model of a page result; a null page is left alone.
	  */
	 private void fillSpecToDataNPage(String specCode,
			IResponseDataNPage dataNPage) {
		 if(dataNPage == null){
			 return;
		 }
		 Object data = dataNPage.getData();
		 // Only List data is stamped; any other payload type is returned untouched.
		 if(!(data instanceof List))
			 return;
		 
		 List<QuotaDataModel> models = (List<QuotaDataModel>) data;
		 fillSpecToModels(specCode,models);
	}

	private void fillSpecToModels(String specCode, List<QuotaDataModel> models) {
		if(models == null){
			return;
		}else{
			for(QuotaDataModel model : models){
				model.setSpec(specCode);
			}
		}
	}

	/**
	 * Never returns null. An unknown or empty code yields a new model carrying only the fixed
	 * placeholder name and no spec.
	 */
	public QuotaDataModel queryQuotaDetail(String specCode, String code) {
		 List<QuotaDataModel> quotas = queryQuota(code);
		 if(CollectionUtil.isEmpty(quotas)){
			 QuotaDataModel model = new QuotaDataModel();
			 model.setName("未定义定额");
			 return model;
		 }
		// If several rows share the Qno, the first row returned wins.
		QuotaDataModel model = quotas.get(0);
		model.setSpec(specCode);
		return model;
	}
	
	/**
	 * Returns null for an empty code instead of querying; callers test the result with
	 * CollectionUtil.isEmpty, so null and an empty list behave alike.
	 */
	private List<QuotaDataModel> queryQuota(String code){
		if(StringUtil.isStringEmptyOrNull(code)){
			return null;
		}
		String sql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota where	Qno = ?";
		return queryList(QuotaDataModel.class, sql, code);
	}

	/**
	 * Exact match on QName, so every quota with that name is returned. specCode is not used in the
	 * query and not set on the results.
	 */
	public List<QuotaDataModel> queryQuotaByName(String specCode, String name) {
		if(StringUtil.isStringEmptyOrNull(name)){
			return null;
		}
		String sql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota where	QName = ?";
		return queryList(QuotaDataModel.class, sql, name);
	}

	/**
	 * Pages quotas whose Qno, QName or Spell contains the key, binding the same pattern once for
	 * each of the three placeholders in both statements.
	 */
	public IResponseDataNPage quickQuery(String specCode, String key,
			IRequestPage requestPage) {
		String searchSql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode FROM Quota where	Qno like ? or QName like ? or Spell like ?  order by SQno asc";
		String countSql = "select count(*) from Quota where	Qno like ? or QName like ? or Spell like ?";
		// The key goes through Tools.escapeSqlStr before being wrapped in % on both sides, so a
		// key "ab" becomes "%ab%".
		String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
		IResponseDataNPage dataNPage = buildPageQuery(QuotaDataModel.class, searchSql, countSql).query(requestPage, queryValue,queryValue,queryValue);
		//填充专业
		fillSpecToDataNPage(specCode,dataNPage);
		return dataNPage;
	}

	/**
	 * Two lookups: the quota's SectionCode, then that section's WorkName. Null comes back when
	 * either the quota or the section is missing.
	 */
	public String getWorkName(String specCode, String quotaCode) {
		String sql = "SELECT Qno as code ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota where	Qno = ?";
		QuotaDataModel quota = query(QuotaDataModel.class, sql, quotaCode);
		if(quota == null){
			return null;
		}
		String searchSectionSql = "SELECT SectionCode as code , SectionName as name ,WorkName as workName FROM Section where	SectionCode = ?";
		List<QuotaChapter> chapters = queryList(QuotaChapter.class, searchSectionSql, quota.getSectionCode());
		if(CollectionUtil.isEmpty(chapters)){
			return null;
		}
		QuotaChapter chapter = chapters.get(0);
		return chapter.getWorkName();
	}

	/**
	 * Inner join, so a qadjust link whose ID has no ADJUST row produces no result row; compare the
	 * list overload below, which uses a left join and filters afterwards.
	 */
	public List<StdAdjustDataModel> getAdjust(String specCode, String quotaCode) {
		String sql = "SELECT qno , adjust.Name as name ,adjust.Expr as expr,adjust.DISPATQUOTA as dispAtQuota FROM qadjust inner join adjust on	qadjust.ID = adjust.ID where qno = ?";
		return queryList(StdAdjustDataModel.class, sql, quotaCode);
	}

	/**
	 * Reads the auto-adjust rows of one quota, aliasing columns onto AutoAdjustDataModel
	 * properties; specCode is not used.
	 */
	public List<AutoAdjustDataModel> getAutoAdjust(String specCode,
			String quotaCode) {
		String sql = "SELECT exp as expr ,name ,  baseQty as baseAmount , incQty as increment , unit , befName as quotaNamePartBefore , aftName as quotaNamePartAfter  , approach as adjustTypeStr , max,min,isCalc as belowAdjust FROM autoadjust where	qno = ?";
		return queryList(AutoAdjustDataModel.class, sql, quotaCode);
	}

	/**
	 * Validates the model, refuses a Qno that already exists, then inserts. Unlike most writes
	 * here, an insert failure is rethrown as a RemoteBusinessException.
	 */
	public void createQuota(String specCode, QuotaDataModel model) {
		checkQuotaDataModel(model);
		List<QuotaDataModel> queryQuotas = queryQuota(model.getNumber());
		if(!CollectionUtil.isEmpty(queryQuotas)){
			throw new RemoteBusinessException("该新增的定额编码【"+model.getNumber()+"】已经存在！");
		}
		// The ninth value fills sqno with the quota number itself. Spell is derived from the name
		// with PinyinHelper, so quickQuery's Spell match works for new rows, and Version starts at
		// 0.
		String sql = "INSERT INTO quota (Qno , QName , Unit , Price , WorkCode , SectionCode , ConGroupNo ,Spell,sqno, Version) VALUES (?,?,?,?,?,?,?,?,?,?)";
		try {
			update(sql, model.getNumber(),model.getName(),model.getUnit(),model.getPrice(),model.getWorkCode(),
					model.getSectionCode(),model.getConGroupNo(),PinyinHelper.strToAlpha(model.getName()),model.getNumber(),0);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增定额失败！", e);
		}
	}

	/**
	 * Shared guard: a null model or an empty number is rejected before any SQL runs.
	 */
	private void checkQuotaDataModel(QuotaDataModel model) {
		if(model == null || StringUtil.isStringEmptyOrNull(model.getNumber())){
			throw new RemoteBusinessException("定额数据不允许为空！");
		}
	}

	/**
	 * Updates every editable column by QNo, so the number itself cannot be changed here. Spell is
	 * recomputed from the new name so it stays in step with QName.
	 */
	public void saveQuota(String specCode, QuotaDataModel model) {
		checkQuotaDataModel(model);
		String sql = "UPDATE quota SET QName  = ?, Unit  = ?, Price  = ?, WorkCode  = ?, SectionCode  = ? ,ConGroupNo  = ? ,Spell = ? WHERE QNo = ?";
		try {
			update(sql, model.getName(),model.getUnit(),model.getPrice(),model.getWorkCode(),model.getSectionCode(),model.getConGroupNo(),PinyinHelper.strToAlpha(model.getName()),model.getNumber());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the quota to the given section code; only the model's number is read.
	 */
	public void updateQuotaWorkContent(String specCode, QuotaDataModel model,
			String selectionCode) {
		checkQuotaDataModel(model);
		String sql = "UPDATE quota SET SectionCode  = ?  WHERE QNo = ?";
		try {
			update(sql, selectionCode,model.getNumber());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike queryQuota, an empty code throws here rather than yielding false.
	 */
	public boolean checkQuotaCodeIsExit(String specCode, String quotaCode) {
		if(StringUtil.isStringEmptyOrNull(quotaCode)){
			throw new RemoteBusinessException("定额编码不允许为空！");
		}
		List<QuotaDataModel> quotas = queryQuota(quotaCode);
		if(CollectionUtil.isEmpty(quotas)){
			return false;
		}
		return true;
	}

	/**
	 * An empty code is ignored silently. Deletion is refused while any listquota row references
	 * the quota; the message reports how many rows reference it and the Lno of the first one.
	 */
	public void removeQuota(String specCode, String quotaCode) {
		if(StringUtil.isStringEmptyOrNull(quotaCode)){
			return;
		}
		String conutSql = "SELECT Qno as qno ,LNo as lno,WNo as wno FROM listquota where	Qno = ?";
		List<ListQuota> listQuotas = queryList(ListQuota.class, conutSql, quotaCode);
		if(!CollectionUtil.isEmpty(listQuotas)){
			throw new RemoteBusinessException("这条编号为"+quotaCode+"正在被"+listQuotas.size()+"条清单（"+listQuotas.get(0).getLno()+"等）引用，无法删除。");
		}
		String deleteSql ="DELETE 	FROM quota where Qno = ?";
		String deleteContentSql = "delete from qcontent where no=?" ;
		String deleteQAdjustSql = "delete from qadjust where qno=?";
		try {
			// One batch binds the same quota code to all three statements, removing content rows
			// and adjustment links before the quota row itself.
			batchUpdate(new String[]{deleteContentSql,deleteQAdjustSql,deleteSql}, quotaCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages sections under the prefix that carry a WorkName, so plain chapters without a work name
	 * are excluded.
	 */
	public IResponseDataNPage queryWorkName(String specCode,
			String sectionCode, IRequestPage requestPage) {
		String searchSql = "SELECT SectionCode as code , SectionName as name ,WorkName as workName FROM Section where	SectionCode like ? and WorkName is not null order by SectionCode asc";
		String countSql = "select count(*) from Section where	SectionCode like ? and WorkName is not null";
		String queryValue = sectionCode+"%";
		IResponseDataNPage dataNPage = buildPageQuery(QuotaChapterModel.class, searchSql, countSql).query(requestPage, queryValue);
		return dataNPage;
	}

	/**
	 * Like quickQuery but over Section; the parentheses keep the WorkName-not-null test applied to
	 * all three alternatives.
	 */
	public IResponseDataNPage quictQueryWorkName(String specCode, String key,
			IRequestPage requestPage) {
		String searchSql = "SELECT SectionCode as code , SectionName as name ,WorkName as workName FROM Section where	(SectionCode like ? or SectionName like ? or WorkName  like ?) and WorkName is not null  order by SectionCode asc" ;
		String countSql = "select count(*) from Section where	(SectionCode like ? or SectionName like ? or WorkName  like ?) and WorkName is not null";
		String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
		IResponseDataNPage dataNPage = buildPageQuery(QuotaChapterModel.class, searchSql, countSql).query(requestPage, queryValue,queryValue,queryValue);
		return dataNPage;
	}

	/**
	 * Refuses while any quota still points at this exact section code; the message names the first
	 * such quota and the total count.
	 */
	public void removeWorkName(String specCode, String sectionCode) {
		if(StringUtil.isStringEmptyOrNull(sectionCode)){
			return;
		}
		String searchSql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota where	SectionCode = ?";
		List<QuotaDataModel> quotas = queryList(QuotaDataModel.class, searchSql, sectionCode);
		if(!CollectionUtil.isEmpty(quotas)){
			throw new RemoteBusinessException("这条工作内容正在被【"+quotas.get(0).getNumber()+"】等"+quotas.size()+"条定额引用，无法删除。");
		}
		String deleteSql = "DELETE FROM Section WHERE SectionCode = ?";
		try {
			update(deleteSql, sectionCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Proposes the next child code under fatherSectionCode: children are sections exactly two
	 * characters longer than the parent and starting with it.
	 */
	public String genSessionCodeForWokName(String specCode,
			String fatherSectionCode) {
		List<QuotaChapter> chapters ;
		// A null parent is replaced by "" so the returned code has no null prefix; top-level codes
		// are two characters long.
		if(StringUtil.isStringEmptyOrNull(fatherSectionCode)){
			fatherSectionCode = "";
			String sql = "select sectioncode as code,sectionname as name ,WorkName as workName from Section where length(sectioncode)=? order by SectionCode asc";
			chapters = queryList(QuotaChapter.class, sql, 2);
		}else{
			String sql = "select SectionCode as code,SectioNname as name  ,WorkName as workName from Section where length(SectionCode)=? and SectionCode like ? order by SectionCode asc";
			String queryValue = fatherSectionCode+"%";
			chapters = queryList(QuotaChapter.class, sql, fatherSectionCode.length()+2,queryValue);
		}
		// With no children at all, the first child is always the parent plus "01".
		if(CollectionUtil.isEmpty(chapters)){
			return fatherSectionCode+"01";
		}else{
			return getSectionCodeByChapters(fatherSectionCode, chapters);
		}
	}

	/**
	 * Picks the highest two-digit suffix among the children and returns the parent plus that
	 * suffix plus one, padded to two digits.
	 */
	private String getSectionCodeByChapters(String fatherSectionCode, List<QuotaChapter> chapters) {
		String last2Code = "";
		for(QuotaChapter chapter : chapters){
			String chapterName = chapter.getName();
			// Only children with an empty name count. createWorkName inserts sections without a
			// SectionName, so codes are allocated after existing work-name rows, while named
			// chapters are skipped.
			if(chapter!=null && StringUtil.isStringEmptyOrNull(chapterName)){
				String chapterCode = chapter.getCode();
				// The comparison is on strings, which matches numeric order for two-digit
				// suffixes: "10" sorts after "09".
				if(chapterCode.substring(chapterCode.length()-2).compareToIgnoreCase(last2Code)>0){
					last2Code = chapterCode.substring(chapterCode.length()-2);
				}
			}
		}
		String max = "";
		try{
			// Parent "01" with suffixes "01" and "03" gives 3, then "0104"; suffix "09" gives
			// "0110"; suffix "99" gives the three-digit tail "01100".
			int maxInt = Integer.valueOf(last2Code);
			if(maxInt+1<10){
				max = fatherSectionCode+"0"+String.valueOf(maxInt+1);
			}else{
				max = fatherSectionCode+String.valueOf(maxInt+1);
			}
		}catch(NumberFormatException e){
			max = fatherSectionCode+"01";
		}
		return max;
	}

	/**
	 * Both the code and the work name must be non-empty. The inserted section has no SectionName,
	 * which is what makes it visible to getSectionCodeByChapters.
	 */
	public void createWorkName(String specCode, String sectionCode,
			String workName) {
		if(StringUtil.hasEmpty( new String[]{sectionCode,workName})){
			throw new RemoteBusinessException("新增工作名称失败！");
		}
		String insertSql = "INSERT INTO Section (SectionCode , WorkName) VALUES (?,?)";
		try {
			update(insertSql, sectionCode,workName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the work name is checked; the row is matched by SectionCode, and a failed update is
	 * printed, not reported.
	 */
	public void saveWorkName(String specCode, String sectionCode, String workName) {
		if(StringUtil.isStringEmptyOrNull(workName)){
			throw new RemoteBusinessException("保存工作名称失败！");
		}
		String updateSql = "UPDATE Section SET WorkName = ? WHERE SectionCode =?";
		try {
			update(updateSql, workName,sectionCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the material rows of one quota; raw qty text is read into strQty and then converted
	 * into the numeric qty by decryptContentQty.
	 */
	public List<ContentDataModel> getQuotaContentList(String specCode,
			String quotaCode) {
		if(StringUtil.isStringEmptyOrNull(quotaCode)){
			throw new RemoteBusinessException("定额编码不允许为空！");
		}
		String searchSql = "SELECT mno as materialCode, qty as strQty , rcjtCode FROM qcontent WHERE no = ?";
		List<ContentDataModel> result = queryList(ContentDataModel.class, searchSql, quotaCode);
		decryptContentQty(result,quotaCode);
		return result;
	}

	/**
	 * Fills qty for each row from strQty, which may hold encrypted or plain text.
	 */
	private void decryptContentQty(List<ContentDataModel> contents, String quotaCode) {
		if(CollectionUtil.isEmpty(contents)){
			return;
		}
		for(ContentDataModel contentDataModel : contents){
			String encryptQty = contentDataModel.getStrQty();
			// A missing quantity becomes 0.0 without attempting decryption.
			if(StringUtil.isStringEmptyOrNull(encryptQty)){
				contentDataModel.setQty(0.0);
			}else{
				String tempQty = contentDataModel.getStrQty();
				// The quota code is the second argument to AESUtils.decrypt. Any failure keeps the
				// raw text, so rows stored in plain text, such as those written after an
				// encryption failure, still parse.
				try {
					encryptQty = AESUtils.decrypt(encryptQty, quotaCode);
				} catch (IllegalBlockSizeException e) {
					encryptQty = tempQty;
				} catch (GeneralSecurityException e) {
					encryptQty = tempQty;
				}  catch (Exception e) {
					encryptQty = tempQty;
				} 
				Double qyt = 0.0;
				try{
					// Text that is not a number is printed and leaves qty at 0.0.
					qyt = Double.valueOf(encryptQty);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				contentDataModel.setQty(qyt);
			}
		}
	}

	/**
	 * Requires a quota code and a material code. The row is matched by both, and only qty and
	 * rcjtCode change.
	 */
	public void saveQuotaContent(String specCode, String quotaCode,
			ContentDataModel contentDataModel) {
		checkQuotaContent(quotaCode, contentDataModel);
		String updateSql = "UPDATE qcontent SET  qty=? , rcjtCode=? where mno=? and no=?";
		// Must run before the update because it overwrites the model's strQty with the value to
		// store, mutating the caller's object.
		encryptContentQty(contentDataModel, quotaCode);
		try {
			update(updateSql, contentDataModel.getStrQty(),contentDataModel.getRcjtCode(),contentDataModel.getMaterialCode(),quotaCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts qty to text, for example 1.5 becomes "1.5", and encrypts it with the quota code as
	 * the second argument; on failure the plain text is stored instead.
	 */
	private void encryptContentQty(ContentDataModel contentDataModel,String quotaCode) {
		String encryptQty = String.valueOf(contentDataModel.getQty());
		String tempQty = encryptQty;
		try {
			encryptQty = AESUtils.encrypt(encryptQty, quotaCode);
		} catch (Exception e) {
			e.printStackTrace();
			encryptQty = tempQty;
		}
		contentDataModel.setStrQty(encryptQty);
	}

	/**
	 * Checks that the content row and then the quota still exist before deleting, so a stale
	 * client gets a message asking it to refresh.
	 */
	public void deleteQuotaContent(String specCode, String quotaCode,
			ContentDataModel contentDataModel) {
		checkQuotaContent(quotaCode, contentDataModel);
		String countSql = "SELECT count(*) FROM qcontent WHERE no = ? and mno = ?";
		int count = 0;
		try {
			count = count(countSql, quotaCode,contentDataModel.getMaterialCode());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed count also leaves count at 0, so a SQL error here surfaces as the "no longer
		// exists" message.
		if(count == 0){
			throw new RemoteBusinessException("当前定额已经不存在编码为【"+contentDataModel.getMaterialCode().trim()+"】的定额含量，请刷新。");
		}
		List<QuotaDataModel> queryQuota = queryQuota(quotaCode);
		if(CollectionUtil.isEmpty(queryQuota)){
			throw new RemoteBusinessException("定额已不存在，不能删除定额含量。");
		}
		String deleteSql = "delete from qcontent where mno=? and no=?";
		try {
			update(deleteSql, contentDataModel.getMaterialCode(),quotaCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a new content row with the encrypted quantity and Version 0; no duplicate check is
	 * made here, see isQuotaContentContain.
	 */
	public void createQuotaContent(String specCode, String quotaCode,
			ContentDataModel contentDataModel) {
		checkQuotaContent(quotaCode, contentDataModel);
		String insertSql = "INSERT INTO qcontent (no , mno , qty , rcjtCode ,sequence ,notcountpercent, Version) VALUES (?,?,?,?,?,?,?)";
		encryptContentQty(contentDataModel, quotaCode);
		try {
			// The notcountpercent column stores the inverse of the model's isCalcPercent flag.
			update(insertSql, quotaCode,contentDataModel.getMaterialCode(),contentDataModel.getStrQty(),contentDataModel.getRcjtCode()
					,contentDataModel.getSequence(),!contentDataModel.isCalcPercent(),0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared guard for content calls: both the quota code and the model's material code must be
	 * non-empty, or a RemoteBusinessException is thrown.
	 */
	private void checkQuotaContent(String quotaCode,
			ContentDataModel contentDataModel) {
		if(StringUtil.isStringEmptyOrNull(quotaCode)){
			throw new RemoteBusinessException("定额编码不允许为空！");
		}
		if(contentDataModel == null || StringUtil.isStringEmptyOrNull(contentDataModel.getMaterialCode())){
			throw new RemoteBusinessException("定额含量对象不允许为空！");
		}
	}

	/**
	 * Reports whether the quota already has this material; a SQL error is printed and reported as
	 * false.
	 */
	public boolean isQuotaContentContain(String specCode, String quotaCode,
			ContentDataModel contentDataModel) {
		checkQuotaContent(quotaCode,contentDataModel);
		String searchSql = "SELECT count(*) FROM qcontent WHERE no = ? and mno = ?";
		try {
			int count  = count(searchSql, quotaCode,contentDataModel.getMaterialCode());
			if(count <= 0){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns every quota of the chapter in one response, along with the page number on which
	 * quotaCode falls for the given page size. Any empty argument or a rowCount below 1 gives
	 * null.
	 */
	public IResponseDataNPage queryList4QuotaLocation(String specCode,
			String chapterCode, String quotaCode, int rowCount) {
			if(StringUtil.hasEmpty(new String[]{specCode,chapterCode,quotaCode})||rowCount < 1){
				return null;
			}
			String searchSql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota where	SectionCode like ? order by SQno asc";
			String queryValue = chapterCode+"%";
			List<QuotaDataModel> quotas = queryList(QuotaDataModel.class, searchSql, queryValue);
			
			// The position is the number of quotas in the chapter whose Qno sorts before quotaCode
			// as text; a SQL failure leaves it at 0, which points at page 1.
			String countSql = "select count(*) from quota where qno < ? and SectionCode like?";
			int positionCount = 0;
			try {
				positionCount  = count(countSql,quotaCode, queryValue);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			int postionPageNo = getPageNo(rowCount, positionCount);
			IRequestPage page = new RequestPage(rowCount,postionPageNo);
			// The full list is passed as the data, with its size as the total, together with the
			// computed page request.
			ResponseDataNPage dataNPage = ResponseDataNPageBuilder.buildResponseDataNPage(page, quotas, quotas.size());
			fillSpecToDataNPage(specCode, dataNPage);
			return dataNPage;
	}

	/**
	 * Turns a zero-based position into a one-based page number. With rowCount 10, position 19
	 * becomes 20, giving page 2; position 9 becomes 10, giving page 1; position 0 gives page 1; -1
	 * also maps to page 1.
	 */
	private int getPageNo(int rowCount, int count) {
		int pageNo = 0;
		if(count != -1){
			count++;
			if(count%rowCount==0){
				pageNo = count/rowCount;
			}else{
				pageNo = count/rowCount + 1;
			}
		}else{
			pageNo = 1;
		}
		return pageNo;
	}

	/**
	 * Collects the standard adjustments of several quotas into one list without duplicates; an
	 * empty specCode or code list gives null.
	 */
	public List<StdAdjustDataModel> getAdjust(String specCode,
			List<String> quotaCodes) {
		 if(StringUtil.isStringEmptyOrNull(specCode) || CollectionUtil.isEmpty(quotaCodes)){
			 return null;
		 }
		 List<StdAdjustDataModel> adjusts = new ArrayList<StdAdjustDataModel>();
		 // Left join, so a link to a missing ADJUST row still returns a row, with null name and
		 // expr; filterNullStd drops it next.
		 String sql = "SELECT qno , adjust.Name as name ,adjust.Expr as expr,adjust.DISPATQUOTA as dispAtQuota FROM qadjust LEFT join adjust on	qadjust.ID = adjust.ID where	qno = ?";
		 for(String string : quotaCodes){
			 List<StdAdjustDataModel> tempList = queryList(StdAdjustDataModel.class, sql, string);
			 if(CollectionUtil.isEmpty(tempList)){
				 continue;
			 }
			 filterNullStd(tempList);
			 for(StdAdjustDataModel stdAdjustDataModel : tempList ){
				 // Duplicate detection relies on StdAdjustDataModel.equals. On a match, each
				 // linked quota code of the new row is passed to setQno on the model already
				 // collected.
				 int  indexOf = adjusts.indexOf(stdAdjustDataModel);
				 if(indexOf == -1){
					 adjusts.add(stdAdjustDataModel); 
				 }else{
					 final StdAdjustDataModel tempModel = adjusts.get(indexOf);
					 for(String code:stdAdjustDataModel.getLinkQuotaCodes()  ){
						 tempModel.setQno(code);
					}
				 }
			 }
		 }
		return adjusts;
	}

	/**
	 * Removes rows lacking a name or an expression, which is what the left join yields for
	 * dangling links.
	 */
	private void filterNullStd(List<StdAdjustDataModel> tempList) {
		if(tempList == null){
			return;
		}
		Iterator<StdAdjustDataModel> iterator = tempList.iterator();
		while(iterator.hasNext()){
			StdAdjustDataModel model = iterator.next();
			if(model.getName() == null || model.getExpr() == null)
				iterator.remove();
		}
	}

	/**
	 * Base-class hook; answering DBSwitcher.QUOTA ties every inherited query helper in this class
	 * to that setting.
	 */
	@Override
	public DBSwitcher getSwithcer() {
		return DBSwitcher.QUOTA;
	}

	/**
	 * Returns how many quotas of the chapter have a smaller SQno than the given quota, or -1 when
	 * an argument is empty, the quota is not found, or counting fails.
	 */
	public int queryLocation(String specCode, String chapterCode,
			String quotaCode) {
		if(StringUtil.hasEmpty(new String[]{specCode,chapterCode,quotaCode})){
			return  -1;
		}
		String searchSql = "SELECT SQno as sequenceNo FROM Quota where QNo=?";
		// Despite the variable name, the value read is the quota's SQno, and it becomes the second
		// bound value of the count below.
		String qno = queryString(searchSql,quotaCode);
		if(StringUtil.isStringEmptyOrNull(qno)){
			return -1;
		}
		String countSql = "select count(*) from quota where SectionCode like ? and SQno < ? ";
		int count = -1;
		try {
			count = count(countSql,chapterCode+"%",qno);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * Assigns the next ID, inserts the adjustment, then links each of its quotas through
	 * createQAdjust; a SQL failure is rethrown as a RemoteBusinessException.
	 */
	public void createAdjust(String specCode, AdjustDataModel model) {
		if(model == null){
			throw new RemoteBusinessException("换算数据不允许为空！");
		}
		String maxSql = "SELECT MAX(ID) FROM ADJUST INS WHERE 1= ?";
		// The new ID is the current maximum plus one, so a maximum of 41 gives 42; the constant
		// condition is satisfied by binding 1.
		int id = queryNumber(maxSql, 1)+1;
		model.setId(id);
		String sql = "INSERT INTO ADJUST  (ID,NAME , MEMO , EXPR , DISPATQUOTA) VALUES (?,?,?,?,?)";
		try {
			update(sql, model.getId(),model.getName(),model.getMemo(),model.getExpr(),model.getDispAtQuota());
			if(CollectionUtil.isEmpty(model.getModels())){
				return;
			}
			// Each link gets the new ID before insertion. A link that already exists throws from
			// createQAdjust, leaving the ADJUST row and any earlier links in place.
			for(QAdjustDataModel qmodel : model.getModels()){
				qmodel.setId(id);
				createQAdjust(specCode, qmodel);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("新增换算失败！", e);
		}
	}

	/**
	 * Refuses to link the same quota to the same adjustment twice, then inserts the pair.
	 */
	public void createQAdjust(String specCode, QAdjustDataModel model) {
		if(model == null){
			throw new RemoteBusinessException("换算数据不允许为空！");
		}
		String sql = "SELECT COUNT(1) FROM QADJUST INS WHERE ID = ? AND QNO = ?";
		int count = queryNumber(sql, model.getId(),model.getQno());
		if(count > 0){
			throw new RemoteBusinessException("定额【"+model.getQno()+"】已经建立关联，无需添加！");
		}
		sql = "INSERT INTO QADJUST  (ID,QNO) VALUES (?,?)";
		try {
			update(sql, model.getId(),model.getQno());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RemoteBusinessException("定额【"+model.getQno()+"】关联失败！", e);
		}
	}

	/**
	 * An empty key returns every adjustment. Otherwise the escaped key is matched inside NAME,
	 * EXPR or MEMO, and each hit gets its QADJUST links by a separate query.
	 */
	public List<AdjustDataModel> queryAdjusts(String specCode, String key) {
		if(StringUtil.isStringEmptyOrNull(key)){
			return loadAllAdjusts(specCode);
		}
		String sql = "SELECT ID,NAME ,EXPR AS EXPR,MEMO,DISPATQUOTA FROM ADJUST WHERE NAME LIKE ? OR EXPR LIKE ? OR MEMO LIKE ?";
		String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
		List<AdjustDataModel> models = queryList(AdjustDataModel.class, sql, queryValue,queryValue,queryValue);
		if(CollectionUtil.isEmpty(models)){
			return models;
		}
		// One links query runs per adjustment, so the number of queries grows with the number of
		// matches.
		sql = "SELECT ID,QNO FROM QADJUST INS WHERE ID = ?";
		for(AdjustDataModel model : models){
			List<QAdjustDataModel> qmodels = queryList(QAdjustDataModel.class, sql, model.getId());
			model.setModels(qmodels);
		}
		return models;
	}

	/**
	 * Same loading as queryAdjusts without a filter; the condition 1 = ? is satisfied by binding
	 * 1.
	 */
	public List<AdjustDataModel> loadAllAdjusts(String specCode) {
		String sql = "SELECT ID,NAME ,EXPR AS EXPR,MEMO,DISPATQUOTA FROM ADJUST WHERE 1= ? ";
		List<AdjustDataModel> models = queryList(AdjustDataModel.class, sql, 1);
		if(CollectionUtil.isEmpty(models)){
			return models;
		}
		sql = "SELECT ID,QNO FROM QADJUST INS WHERE ID = ?";
		for(AdjustDataModel model : models){
			List<QAdjustDataModel> qmodels = queryList(QAdjustDataModel.class, sql, model.getId());
			model.setModels(qmodels);
		}
		return models;
	}
	
	/**
	 * Updates by ID after confirming the adjustment exists; the QADJUST links are not touched.
	 */
	public void saveAdjust(String specCode, AdjustDataModel model) {
		if(model == null){
			throw new RemoteBusinessException("换算数据不允许为空！");
		}
		String sql = "SELECT COUNT(1) FROM ADJUST INS WHERE ID = ?";
		int count = queryNumber(sql, model.getId());
		if(count <=0 ){
			throw new RemoteBusinessException("换算不存在！");
		}
		sql = "UPDATE ADJUST A SET A.NAME = ?,A.MEMO = ?,A.EXPR = ?,A.DISPATQUOTA =? WHERE A.ID = ?";
		try {
			update(sql, model.getName(),model.getMemo(),model.getExpr(),model.getDispAtQuota(),model.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks existence by ID, then one batch deletes the adjustment and all of its quota links.
	 */
	public void deleteAdjust(String specCode, AdjustDataModel model) {
		String sql = "SELECT COUNT(1) FROM ADJUST INS WHERE ID = ?";
		int count = queryNumber(sql, model.getId());
		if(count <=0 ){
			throw new RemoteBusinessException("定额换算不存在！");
		}
		String [] deleteSql = {"DELETE FROM ADJUST WHERE ID = ?","DELETE FROM QADJUST WHERE ID = ?"};
		try {
			batchUpdate(deleteSql, model.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a single quota link after confirming it exists.
	 */
	public void deleteQAdjust(String specCode, QAdjustDataModel model) {
		String sql = "SELECT COUNT(1) FROM QADJUST INS WHERE ID = ? AND QNO = ? ";
		int count = queryNumber(sql, model.getId(),model.getQno());
		if(count <=0 ){
			throw new RemoteBusinessException("关联定额不存在！");
		}
		String deleteSql = "DELETE FROM QADJUST WHERE ID = ? AND QNO = ?";
		try {
			update(deleteSql, model.getId(),model.getQno());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns quotas whose Qno lies between the two codes as text, inclusive, but only if the
	 * endpoints exist.
	 */
	public List<QuotaDataModel> queryQuotasBetween(String specCode,
			String startCode, String endCode) {
		String countSql = "SELECT COUNT(1) FROM QUOTA WHERE QNO IN(?,?)";
		int count = queryNumber(countSql, startCode,endCode);
		// When both codes are the same, one matching row is enough; when they differ, the count
		// must reach 2, meaning both endpoints were found.
		if(count < 1 && StringUtil.sameStr(startCode, endCode)){
			return null;
		}
		if(count < 2 && !StringUtil.sameStr(startCode, endCode)){
			return null;
		}
		String sql = "SELECT QNO AS NUMBER ,QNAME AS NAME , UNIT, PRICE, SPELL, SQNO AS SEQUENCENO ,CONGROUPNO AS CONGROUPNO , WORKCODE AS WORKCODE ,SECTIONCODE AS SECTIONCODE FROM QUOTA WHERE	QNO >= ? AND QNO <= ? ";
		return queryList(QuotaDataModel.class, sql, startCode,endCode);
	}

	/**
	 * True when at least one qadjust row links to the code; an empty code is false without a
	 * query.
	 */
	public boolean hasStdAdjust(String specCode, String code) {
		if(StringUtil.isStringEmptyOrNull(code)){
			return false;
		}
		String countSql = "SELECT COUNT(1) FROM QADJUST WHERE QNO = ? " ;
		if(queryNumber(countSql, code)>0){
			return true;
		}
		return false;
	}

	/**
	 * Checks by exact adjustment name in ADJUST rather than by quota link.
	 */
	public boolean hasStdAdjustByName(String specCode, String name) {
		if(StringUtil.isStringEmptyOrNull(name)){
			return false;
		}
		String countSql = "SELECT COUNT(1) FROM ADJUST WHERE NAME = ? " ;
		if(queryNumber(countSql, name)>0){
			return true;
		}
		return false;
			
	}

	/**
	 * Keeps, in input order, the codes that have at least one adjustment link, running one count
	 * per code; bad input gives an empty list, not null.
	 */
	public List<String> getHasAdjQuotaCodes(String specCode,
			List<String> quotaCodes) {
		List<String> codes = new ArrayList<String>();
		if(StringUtil.isStringEmptyOrNull(specCode)||CollectionUtil.isEmpty(quotaCodes)){
			return codes;
		}
		for(String code:quotaCodes){
			if(hasStdAdjust(specCode, code)){
				codes.add(code);
			}
		}
		return codes;
	}
	
	/**
	 * Maps one of three fixed field labels to a single Quota column; any other value, including
	 * null, searches qno, qname and spell.
	 */
	private String[] decideField(String filedName) {
		if("编号".equals(filedName)){
			return new String[]{"qno"};
		}
		if("名称".equals(filedName)){
			return new String[]{"qname"};
		}
		if("首字母".equals(filedName)){
			return new String[]{"spell"};
		}
		return new String[]{"qno","qname","spell"};
	}

	/**
	 * Builds one WHERE clause used by both the search and the count statements: within a field all
	 * key parts must match, and any field may match.
	 */
	private IResponseDataNPage queryByField(String specCode, String key,
			String fieldName, int matchType, IRequestPage requestPage) {
		if (StringUtil.isStringEmptyOrNull(key)) {
			return null;
		}

		// The key is trimmed, then split or wrapped according to matchType; see
		// resetKeyArrByMatchType.
		String[] splitKeyArr = resetKeyArrByMatchType(matchType,key.trim());
		String matchName = getMatchNameByMatchType(matchType);
		StringBuilder startsql = new StringBuilder();
		startsql.append("SELECT Qno as number ,QName as name , Unit, Price, Spell,").append(
				"SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode FROM Quota");
		StringBuilder wheresql = new StringBuilder();
		wheresql.append(" where ");

		// key values are bound as parameters, in the order of the placeholders
		List<String> params = new ArrayList<String>();
		String [] fields = decideField(fieldName);
		// With all three fields and keys ["%a%","%b%"], this produces "qno like ? and qno like ?
		// or qname like ? and ..." with six values; SQL evaluates AND before OR, so each field's
		// conditions group together.
		for(int i=0;i<fields.length;i++){
			String field = fields[i];
			if(i>0){
				wheresql.append(" or ");
			}
			for (int j = 0; j < splitKeyArr.length; j++) {
				if (j > 0) {
					wheresql.append(" and ");
				}
				wheresql.append(field).append(' ').append(matchName).append(' ').append('?');
				params.add(splitKeyArr[j]);
			}
		}

		startsql.append(wheresql.toString()).append(" order by SQno asc");
		// The count statement reuses the exact WHERE text, so both statements take the same values
		// in the same order.
		String countSql = new StringBuilder("select count(*) from Quota ").append(wheresql.toString()).toString();
		IResponseDataNPage dataNPage = buildPageQuery(QuotaDataModel.class,
				startsql.toString(), countSql).query(requestPage, params.toArray(new String[0]));
		//填充专业
		fillSpecToDataNPage(specCode,dataNPage);
		return dataNPage;
	}

	/**
	 * A null field name makes decideField search all three columns.
	 */
	public IResponseDataNPage queryByAllField(String specCode, String key,
			int matchType, IRequestPage requestPage) {
		return queryByField(specCode, key, null, matchType, requestPage);
	}

	/**
	 * Only match type 2 compares exactly; every other type uses like.
	 */
	private String getMatchNameByMatchType(int matchType) {
		return matchType == 2 ? "=" : "like";
	}

	/**
	 * Type 1 turns spaces into % and appends %, so "ab cd" gives the single prefix pattern
	 * "ab%cd%". Type 2 uses the escaped key for an exact match.
	 */
	private String[] resetKeyArrByMatchType(int matchType, String key) {
		switch (matchType) {
		case 1:
			return new String[] { Tools.escapeSqlStr(key).replace(' ', '%')
					+ "%" };
		case 2:

			return new String[] { Tools.escapeSqlStr(key) };
		// Any other type splits on single spaces and wraps each part in %, skipping parts that are
		// empty after escaping, so "a  b" gives ["%a%", "%b%"].
		default:
			String[] splitArr = key.split(" ");
			List<String> res = new ArrayList<String>();
			for (String split : splitArr) {
				String sql = Tools.escapeSqlStr(split);
				if (!StringUtil.isStringEmptyOrNull(sql)) {
					res.add(new StringBuilder("%").append(sql).append("%")
							.toString());
				}
			}
			return res.toArray(new String[0]);
		}

	}

	/**
	 * Searches one column chosen by fieldName through decideField, or all three columns when the
	 * label is unknown.
	 */
	public IResponseDataNPage queryBySingleField(String specCode, String key,
			String fieldName, int matchType, IRequestPage requestPage) {

		return queryByField(specCode, key, fieldName, matchType, requestPage);
	}

	/**
	 * Returns each quota code that appears in qadjust once; specCode is not used.
	 */
	public List<String> getAllQuotaHasAdj(String specCode) {
		String sql = "select distinct qno from qadjust";
		return querySimpleTypeList(String.class, sql);
	}

	/**
	 * Exact lookup by section code; an empty code or no row gives null, and several rows give the
	 * first.
	 */
	public Chapter queryChapter(String specCode, String chapterCode) {
		if(StringUtil.isStringEmptyOrNull(chapterCode)){
			return null;
		}
		String sql = "select sectioncode as chapterCode,sectionname as chaptername from Section where sectioncode = ?";
		List<Chapter> queryList = queryList(Chapter.class, sql, chapterCode);
		if(CollectionUtil.isEmpty(queryList)){
			return null;
		}
		return queryList.get(0);
	}

	/**
	 * Inserts a section with name and work name and no duplicate check; a failure is only printed.
	 */
	public void createChapter(String specCode, String charpterCode,
			String charpterName, String workName) {
		String insertSql = "insert into Section (SectionCode , SectionName, workname) VALUES (?,?,?)";
		try {
			update(insertSql,charpterCode,charpterName,workName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * specCode only has to be non-empty; the query has no condition, so every quota in the table
	 * is returned.
	 */
	public List<QuotaDataModel> queryQuotasBySpecCode(String specCode) {
		if(StringUtil.isStringEmptyOrNull(specCode)){
			return null;
		}
		String sql = "SELECT Qno as number ,QName as name , Unit, Price, Spell, SQno as sequenceNo ,ConGroupNo as conGroupNo , WorkCode as workCode ,SectionCode as sectionCode FROM Quota ";
		return queryList(QuotaDataModel.class, sql);
	}

}
