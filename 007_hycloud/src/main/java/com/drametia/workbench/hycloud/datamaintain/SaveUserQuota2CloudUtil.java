/*
 * Converts a list of user quota models into one JSON payload and posts it in a single batch
 * request to the cloud quota service. batchSaveCloudQuotas builds one object per quota through
 * createQuotaInfo, which nests the quota's content lines from buildContents. Each content line
 * either references a system material by code or embeds a material object built by buildMaterial
 * and saveMate2Jason. For each material code, the conflicting-material list carried by each model
 * decides whether the new code, the original code or a recover flag is sent. checkMateIsSystem
 * queries the material service once for every line and sub-line checked.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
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

import java.util.Iterator;
import java.util.List;

public class SaveUserQuota2CloudUtil {
	
	private static String MATE_CODE = "TZCL";
	/**
	 * 云定额库批量保存方法
	 * @param allCloudQuotaModels
	 * @throws RemoteBusinessException
	 */
	public static void batchSaveCloudQuotas(List<SaveUserQuota2CloudModel> allCloudQuotaModels) throws RemoteBusinessException{
		
		// The base URL and the user ID both come from the CloudSeviceAssistant singleton, and the
		// batch method suffix is appended to the base URL to form the endpoint.
		String url = CloudSeviceAssistant.getInstance().getBcURL();
		
		String bcURL = url + CloudSeviceAssistant.BATCH_SAVE_QUOTA_METHOD;
		
		RequestInvoker invoker = new RequestInvoker();
		
		JSONArray jsContents = new JSONArray();
		// One JSON object is built per model, in list order. An empty list still posts an empty
		// "Quotas" array, while a null list throws NullPointerException in this loop.
		for (SaveUserQuota2CloudModel cloudQuota: allCloudQuotaModels) {
			
			Object jsQuota = createQuotaInfo(cloudQuota);
			
			jsContents.add(jsQuota);
		}
		
		invoker.setParameter("Quotas", jsContents);
		
		invoker.timeOut(2000);
		
		// The result of post is not examined here.
		invoker.post(bcURL);
	}

	private static Object createQuotaInfo(SaveUserQuota2CloudModel cloudQuota) {
		
		QuotaDataModel dataModel = cloudQuota.getDataModel();
		
		JSONObject quotaJson = new JSONObject();
		
		quotaJson.put("code", dataModel.getNumber());
		quotaJson.put("name", dataModel.getName());
		
		// quotaDef and spec are fixed strings rather than values taken from the data model.
		quotaJson.put("quotaDef", "云定额库");
		quotaJson.put("calcUnit", dataModel.getUnit());
		quotaJson.put("workCode", dataModel.getWorkCode());
		quotaJson.put("spec", "云定额库");
		quotaJson.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		
		// The items key is always present, and holds an empty array when the quota has no
		// contents.
		quotaJson.put("items", buildContents(cloudQuota));
		
		return quotaJson;
	}
	
	/**
	 * 构建内容对象
	 * @param cloudQuota
	 * @return
	 */
	public static JSONArray buildContents(SaveUserQuota2CloudModel cloudQuota) {
		
		JSONArray jsContents = new JSONArray();
		
		List<CustomizeMaterialContent> quotaContents = cloudQuota.getQuotaContents();
		if (CollectionUtil.isEmpty(quotaContents)) {
			return jsContents;
		}
		
		List<MaterialToSave> conflictingMateList = cloudQuota.getConflictingMateList();
		
		// sno numbers every content line from 1 in order, system material lines included, so three
		// contents get 1, 2 and 3.
		int sno = 1;
		for (CustomizeMaterialContent quotaContent : quotaContents) {
			
			JSONObject jObj = new JSONObject();
			// The object is added to the array before it is filled. The later puts still appear in
			// the array because it holds the same instance.
			jsContents.add(jObj);
			
			jObj.put("sno", sno++);
			jObj.put("qty", quotaContent.getQty());
			
			// The system check uses getMateMaterialCode, but the system branch writes
			// getMaterialCode as mateCode.
			if (checkMateIsSystem(quotaContent.getMateMaterialCode())) {
				
				buildSysCodeContent(conflictingMateList, quotaContent, jObj);
				continue;
			}
			
			jObj.put("material", buildMaterial(quotaContent, conflictingMateList));
		}
		
		return jsContents;
	}
	
	/**
	 * 构建系统内置材料内容对象
	 * @param conflictingMateList
	 * @param quotaContent
	 * @param jObj
	 */
	private static void buildSysCodeContent(List<MaterialToSave> conflictingMateList,
			CustomizeMaterialContent quotaContent, JSONObject jObj) {
		
		// If there is no matching entry, the entry is not conflicting, or its operate equals
		// OPERATE[0], the line only references the system material by code and user ID.
		MaterialToSave saveMate = matchSaveMate(conflictingMateList,quotaContent.getMaterialCode());
		if (saveMate == null || saveMate.isNotConflict() 
				|| saveMate.getOperate().equals(MaterialTypeUtil.OPERATE[0])) {
			
			jObj.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			jObj.put("mateCode", quotaContent.getMaterialCode());
			return;
		}
		
		String operate = saveMate.getOperate();
		// For OPERATE[2] or SYSCODE_OPERATE[1], the material is embedded using its new code. For
		// any other operate value, the line keeps only sno and qty.
		if (operate.equals(MaterialTypeUtil.OPERATE[2])|| operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1])) {
			
			jObj.put("material", buildMaterial(quotaContent, conflictingMateList));
			return;
		}
	}

	/**
	 * Returns the first entry whose material code matches according to StringUtil.sameStr. It
	 * returns null when the list is empty or nothing matches.
	 */
	private static MaterialToSave matchSaveMate(List<MaterialToSave> saveList, String code) {
		
		if (CollectionUtil.isEmpty(saveList)) {
			return null;
		}
		
		for (MaterialToSave saveItem : saveList) {
			if (StringUtil.sameStr(saveItem.getMaterialCode(), code)) {
				return saveItem;
			}
		}
		return null;
	}

	/**
	 * 构建材料对象
	 * @param quotaContent
	 * @param conflictingMateList
	 * @return
	 */
	private static Object buildMaterial(CustomizeMaterialContent quotaContent, List<MaterialToSave> conflictingMateList) {
		
		JSONObject jsMaterial = saveMate2Jason(quotaContent, conflictingMateList);
		
		// Sub-contents come from GenUserMateToSaveUtil. When there are none, the material gets no
		// items key at all.
		List<CustomizeMaterialContent> materialContents = GenUserMateToSaveUtil.queryMaterialContents(quotaContent);
		
		if (CollectionUtil.isEmpty(materialContents)) {
			return jsMaterial;
		}
		
		JSONArray jsContents = new JSONArray();
		jsMaterial.put("items", jsContents);
		
		// Only one nesting level is built. Non-system sub-contents become flat material objects
		// through saveMate2Jason, and their own contents are never queried.
		for (CustomizeMaterialContent materialContent : materialContents) {
			
			JSONObject jsContent = new JSONObject();
			jsContent.put("qty", materialContent.getQty());
			jsContents.add(jsContent);
			
			if (checkMateIsSystem(materialContent.getMateMaterialCode())) {
				
				jsContent.put("mateCode", materialContent.getMaterialCode());
				jsContent.put("userId", CloudSeviceAssistant.getInstance().getUserID());
				continue;
			}
			
			jsContent.put("material", saveMate2Jason(materialContent, conflictingMateList));
		}
		
		return jsMaterial;
	}
	
	/**
	 * Each call obtains a service from the factory and runs a check against it, so building a
	 * payload costs one lookup per content line and sub-line.
	 */
	private static boolean checkMateIsSystem(String code) {
		
		IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
		return service.checkMateCode(code, com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil.current('S'));
	}

	/**
	 * 材料保存到云定额库的实体转换
	 * @param quotaContent
	 * @param conflictingMateList
	 */
	private static JSONObject saveMate2Jason(CustomizeMaterialContent quotaContent, List<MaterialToSave> conflictingMateList) {
		
		JSONObject jsMaterial = new JSONObject();
		
		MaterialToSave saveMate = matchSaveMate(conflictingMateList,quotaContent.getMaterialCode());
		// With a conflicting entry whose operate is OPERATE[2], code is set to newCode and
		// mateCode is omitted. OPERATE[0] sends the original code with recover=false, and any
		// other operate sends recover=true. Without a conflicting entry, code and mateCode both
		// hold the original code.
		if (saveMate != null && !saveMate.isNotConflict()) {
			
			String operate = saveMate.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2]) || operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1])) {
				
				jsMaterial.put("code", saveMate.getNewCode());
				
			} else {
				jsMaterial.put("code", quotaContent.getMaterialCode());
				jsMaterial.put("recover", !operate.equals(MaterialTypeUtil.OPERATE[0]));
				
			}
			
		}else {
			
			jsMaterial.put("code", quotaContent.getMaterialCode());
			jsMaterial.put("mateCode", quotaContent.getMaterialCode());
		}
		// The descriptive fields and the user ID are copied from the content whichever branch
		// chose the code.
		jsMaterial.put("name", quotaContent.getName());
		jsMaterial.put("price", quotaContent.getPrice());
		jsMaterial.put("calcUnit", quotaContent.getUnit());
		jsMaterial.put("spec", quotaContent.getSpec());
		jsMaterial.put("rcjType", quotaContent.getRcjtCode());
		jsMaterial.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		
		return jsMaterial;
	}
}
