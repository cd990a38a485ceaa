/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.GJQuotaDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

import java.util.List;
import java.util.Map;

/** Material library (implemented by the jdbcimpl part's MaterialServiceImpl). */
public interface IMaterialService {

	List<MaterialDataModel> queryMaterialsByCode(String code, MateDest dest);

	List<MaterialDataModel> queryMaterialsByMateCode(String mateCode, MateDest dest);

	List<Chapter> queryChapters(String chapterCode, MateDest dest);

	String queryChapterName(String chapterCode, MateDest dest);

	IResponseDataNPage queryList(String chapterCode, IRequestPage requestPage, MateDest dest);

	IResponseDataNPage queryListPrice(String chapterCode, IRequestPage requestPage, String periodFileName, MateDest dest);

	IResponseDataNPage quickQuery(String key, IRequestPage requestPage, MateDest dest);

	IResponseDataNPage queryByAllField(String key, int matchType, IRequestPage requestPage, MateDest dest);

	IResponseDataNPage queryBySingleField(String key, String fieldName, int matchType, IRequestPage requestPage, MateDest dest);

	IResponseDataNPage quickQueryPrice(String key, IRequestPage requestPage, String periodFileName, MateDest dest);

	IResponseDataNPage queryZeroPrice(IRequestPage requestPage, String periodFileName, MateDest dest);

	IResponseDataNPage queryAllPrice(IRequestPage requestPage, String periodFileName, MateDest dest);

	void removeMaterial(String code, MateDest dest);

	void saveMaterial(MaterialDataModel materialDataModel, boolean isEdit, MateDest dest);

	List<MaterialDataModel> batchSaveMaterial(List<MaterialDataModel> materialDataModels, MateDest dest);

	boolean checkCode(String code, MateDest dest);

	boolean checkMateCode(String mateCode, MateDest dest);

	String checkMaterialSameByCode(String code, MateDest dest);

	IResponseDataNPage queryList4MaterialLocation(String chapterCode, String materialCode, int rowCount, MateDest dest);

	List<MaterialDataModel> getMaterialByCType(String ctype, MateDest dest);

	int queryLocation(String chapterCode, String code, MateDest dest);

	int queryCount(String code, MateDest dest);

	void createChapter(String chapterCode, String chapterName, MateDest dest);

	void createBcpContent(String code, ContentDataModel model, MateDest dest);

	void createMaterial(MaterialDataModel materialDataModel, MateDest dest);

	List<MaterialDataModel> queryAllMaterialOfMateDest(MateDest dest);

	String checkMaterialSameByMateCode(String mateCode, MateDest dest);

	List<GJQuotaDataModel> queryGJQuotas(String gjmCode, MateDest dest);

	List<GJQuotaDataModel> queryAllGjQuotas(MateDest dest);

	List<ContentDataModel> queryContents(String quotaCode, MateDest dest);

	List<String> getAllMaterialCTypes(MateDest dest);

	String queryRCJType(String code, MateDest dest);

	String queryCType(String code, MateDest dest);

	List<String> queryPercentMates(MateDest dest);

	/** The price rows read per report-period file name (cache of the price queries). */
	Map getPeriodFileNameCacheMap();
}
