/*
 * Turns a batch of user quota models into one JSON payload and posts it to the cloud batch-save
 * endpoint. batchSaveCloudQuotas calls createQuotaInfo for each model, which calls buildContents
 * for the quota's content lines. Each line either points at a system material by code and user ID,
 * or embeds a full material object built by buildMaterial and saveMate2Jason. The model's
 * conflicting-material list decides, for each material code, whether the original code, a new code
 * or a recover flag goes into the payload. checkMateIsSystem runs a material-service lookup for
 * every line and sub-line it is given.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.util.List;

public class SaveUserQuota2CloudUtil {

	private static String MATE_CODE = "TZCL";

	public static void batchSaveCloudQuotas(
			List<SaveUserQuota2CloudModel> allCloudQuotaModels) throws RemoteBusinessException {
		String url = CloudSeviceAssistant.getInstance().getBcURL();
		// The endpoint is the assistant's base URL with the batch-save method constant appended to
		// it.
		String bcURL = url + CloudSeviceAssistant.BATCH_SAVE_QUOTA_METHOD;
		RequestInvoker invoker = new RequestInvoker();
		JSONArray jsContents = new JSONArray();
		for (SaveUserQuota2CloudModel cloudQuota : allCloudQuotaModels) {
			// Models are converted in list order, so the array keeps the caller's order.
			jsContents.add(createQuotaInfo(cloudQuota));
		}

		invoker.setParameter("Quotas", jsContents);

		invoker.timeOut(2000);

		// The request is posted once, and the response is not read here.
		invoker.post(bcURL);

		return;
	}

	/**
	 * Both quotaDef and spec get the same fixed label, and userId comes from the assistant
	 * singleton, so every quota in a batch carries the same user.
	 */
	private static Object createQuotaInfo(SaveUserQuota2CloudModel cloudQuota) {
		QuotaDataModel dataModel = cloudQuota.getDataModel();
		JSONObject quotaJson = new JSONObject();
		quotaJson.put("code", dataModel.getNumber());
		quotaJson.put("name", dataModel.getName());
		quotaJson.put("quotaDef", "云定额库");
		quotaJson.put("calcUnit", dataModel.getUnit());
		quotaJson.put("workCode", dataModel.getWorkCode());
		quotaJson.put("spec", "云定额库");
		quotaJson.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		quotaJson.put("items", buildContents(cloudQuota));
		return quotaJson;
	}

	/**
	 * Returns an empty array when the quota has no content lines. Otherwise sno numbers the lines
	 * from 1, so three lines get sno 1, 2 and 3.
	 */
	public static JSONArray buildContents(SaveUserQuota2CloudModel cloudQuota) {
		JSONArray jsContents = new JSONArray();
		List<CustomizeMaterialContent> quotaContents = cloudQuota
				.getQuotaContents();
		if (CollectionUtil.isEmpty(quotaContents))
			return jsContents;
		List<MaterialToSave> conflictingMateList = cloudQuota
				.getConflictingMateList();
		int sno = 1;
		for (CustomizeMaterialContent quotaContent : quotaContents) {
			JSONObject jObj = new JSONObject();
			// The object is added before it is filled; the array holds the same reference, so the
			// later puts still show up in the payload.
			jsContents.add(jObj);
			jObj.put("sno", sno++);
			jObj.put("qty", quotaContent.getQty());

			// The system check uses the mate material code, while the code written into the
			// payload is the material code.
			if (checkMateIsSystem(quotaContent.getMateMaterialCode())) {
				buildSysCodeContent(conflictingMateList, quotaContent, jObj);
			} else
				jObj.put("material",
						buildMaterial(quotaContent, conflictingMateList));

		}
		return jsContents;
	}

	/**
	 * If a conflicting entry matches, is in conflict and its operate is not OPERATE[0], then only
	 * OPERATE[2] or SYSCODE_OPERATE[1] embed a full material. Every other operation leaves just
	 * sno and qty. Lines with no such entry reference the system material by mateCode and userId.
	 */
	private static void buildSysCodeContent(
			List<MaterialToSave> conflictingMateList,
			CustomizeMaterialContent quotaContent, JSONObject jObj) {

		MaterialToSave saveMate = matchSaveMate(conflictingMateList,
				quotaContent.getMaterialCode());
		if (saveMate != null && !saveMate.isNotConflict()
				&& !saveMate.getOperate().equals(MaterialTypeUtil.OPERATE[0])) {
			String operate = saveMate.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2])
					|| operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1]))
				jObj.put("material",
						buildMaterial(quotaContent, conflictingMateList));
			// Returning here stops the mateCode reference from being added alongside, or instead
			// of, the embedded material.
			return;
		}

		jObj.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		jObj.put("mateCode", quotaContent.getMaterialCode());

	}

	/**
	 * Linear search that returns the first entry with the same material code. It returns null when
	 * the list is empty or nothing matches.
	 */
	private static MaterialToSave matchSaveMate(
			List<MaterialToSave> saveList, String code) {
		if (CollectionUtil.isEmpty(saveList))
			return null;
		for (MaterialToSave saveItem : saveList) {
			if (!StringUtil.sameStr(saveItem.getMaterialCode(), code))
				continue;
			return saveItem;
		}
		return null;
	}

	/**
	 * Adds only one level of sub-items: each non-system sub-content is built with saveMate2Jason,
	 * which never adds items. Sub-items get no sno.
	 */
	private static Object buildMaterial(CustomizeMaterialContent quotaContent,
			List<MaterialToSave> conflictingMateList) {

		JSONObject jsMaterial = saveMate2Jason(quotaContent,
				conflictingMateList);
		List<CustomizeMaterialContent> materialContents = GenUserMateToSaveUtil.queryMaterialContents(quotaContent);
		if (CollectionUtil.isEmpty(materialContents))
			return jsMaterial;
		JSONArray jsContents = new JSONArray();
		jsMaterial.put("items", jsContents);
		for (CustomizeMaterialContent materialContent : materialContents) {
			JSONObject jsContent = new JSONObject();
			jsContent.put("qty", materialContent.getQty());
			jsContents.add(jsContent);
			if (checkMateIsSystem(materialContent.getMateMaterialCode())) {
				jsContent.put("mateCode", materialContent.getMaterialCode());
				jsContent.put("userId", CloudSeviceAssistant.getInstance()
						.getUserID());
				continue;
			}
			jsContent.put("material",
					saveMate2Jason(materialContent, conflictingMateList));
		}
		return jsMaterial;
	}

	private static boolean checkMateIsSystem(String code) {
		// A service is created on each call, so every content line costs a separate lookup.
		IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		return service.checkMateCode(code, MateDestUtil.current('S'));
	}

	/**
	 * With no matching conflict entry, or one marked as not conflicting, both code and mateCode
	 * get the original code. OPERATE[2] and SYSCODE_OPERATE[1] switch code to the entry's new
	 * code. Any other operation keeps the original code and sets recover, which is true unless the
	 * operation is OPERATE[0].
	 */
	private static JSONObject saveMate2Jason(
			CustomizeMaterialContent quotaContent,
			List<MaterialToSave> conflictingMateList) {
		JSONObject jsMaterial = new JSONObject();
		MaterialToSave saveMate = matchSaveMate(conflictingMateList,
				quotaContent.getMaterialCode());

		if (saveMate == null || saveMate.isNotConflict()) {
			jsMaterial.put("code", quotaContent.getMaterialCode());
			jsMaterial.put("mateCode", quotaContent.getMaterialCode());
		} else {
			String operate = saveMate.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2])
					|| operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1]))
				jsMaterial.put("code", saveMate.getNewCode());
			else {
				jsMaterial.put("code", quotaContent.getMaterialCode());
				jsMaterial.put("recover", !operate.equals(MaterialTypeUtil.OPERATE[0]));
			}
		}

		jsMaterial.put("name", quotaContent.getName());
		jsMaterial.put("price", quotaContent.getPrice());
		jsMaterial.put("calcUnit", quotaContent.getUnit());
		jsMaterial.put("spec", quotaContent.getSpec());
		jsMaterial.put("rcjType", quotaContent.getRcjtCode());
		jsMaterial.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		return jsMaterial;
	}

}
