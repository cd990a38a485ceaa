/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.adjust.model.AdjustDataModel;
import com.drametia.atom.transfer.adjust.model.AutoAdjustDataModel;
import com.drametia.atom.transfer.adjust.model.QAdjustDataModel;
import com.drametia.atom.transfer.adjust.model.StdAdjustDataModel;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;

/** Quota library (implemented by the jdbcimpl part's QuotaOperator). */
public interface IQuotaService {

	List<Chapter> queryChapters(String specCode, String chapterCode);

	IResponseDataNPage queryList(String specCode, String chapterCode, IRequestPage page);

	QuotaDataModel queryQuotaDetail(String specCode, String code);

	List<QuotaDataModel> queryQuotaByName(String specCode, String name);

	IResponseDataNPage quickQuery(String specCode, String key, IRequestPage requestPage);

	String getWorkName(String specCode, String quotaCode);

	List<StdAdjustDataModel> getAdjust(String specCode, String quotaCode);

	List<AutoAdjustDataModel> getAutoAdjust(String specCode, String quotaCode);

	void createQuota(String specCode, QuotaDataModel model);

	void saveQuota(String specCode, QuotaDataModel model);

	void updateQuotaWorkContent(String specCode, QuotaDataModel model, String selectionCode);

	boolean checkQuotaCodeIsExit(String specCode, String quotaCode);

	void removeQuota(String specCode, String quotaCode);

	IResponseDataNPage queryWorkName(String specCode, String sectionCode, IRequestPage requestPage);

	IResponseDataNPage quictQueryWorkName(String specCode, String key, IRequestPage requestPage);

	void removeWorkName(String specCode, String sectionCode);

	String genSessionCodeForWokName(String specCode, String fatherSectionCode);

	void createWorkName(String specCode, String sectionCode, String workName);

	void saveWorkName(String specCode, String sectionCode, String workName);

	List<ContentDataModel> getQuotaContentList(String specCode, String quotaCode);

	void saveQuotaContent(String specCode, String quotaCode, ContentDataModel contentDataModel);

	void deleteQuotaContent(String specCode, String quotaCode, ContentDataModel contentDataModel);

	void createQuotaContent(String specCode, String quotaCode, ContentDataModel contentDataModel);

	boolean isQuotaContentContain(String specCode, String quotaCode, ContentDataModel contentDataModel);

	IResponseDataNPage queryList4QuotaLocation(String specCode, String chapterCode, String quotaCode, int rowCount);

	List<StdAdjustDataModel> getAdjust(String specCode, List<String> quotaCodes);

	int queryLocation(String specCode, String chapterCode, String quotaCode);

	void createAdjust(String specCode, AdjustDataModel model);

	void createQAdjust(String specCode, QAdjustDataModel model);

	List<AdjustDataModel> queryAdjusts(String specCode, String key);

	List<AdjustDataModel> loadAllAdjusts(String specCode);

	void saveAdjust(String specCode, AdjustDataModel model);

	void deleteAdjust(String specCode, AdjustDataModel model);

	void deleteQAdjust(String specCode, QAdjustDataModel model);

	List<QuotaDataModel> queryQuotasBetween(String specCode, String startCode, String endCode);

	boolean hasStdAdjust(String specCode, String code);

	boolean hasStdAdjustByName(String specCode, String name);

	List<String> getHasAdjQuotaCodes(String specCode, List<String> quotaCodes);

	IResponseDataNPage queryByAllField(String specCode, String key, int matchType, IRequestPage requestPage);

	IResponseDataNPage queryBySingleField(String specCode, String key, String fieldName, int matchType, IRequestPage requestPage);

	List<String> getAllQuotaHasAdj(String specCode);

	Chapter queryChapter(String specCode, String chapterCode);

	void createChapter(String specCode, String charpterCode, String charpterName, String workName);

	List<QuotaDataModel> queryQuotasBySpecCode(String specCode);
}
