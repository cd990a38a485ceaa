/*
 * Builds the list of materials that must go with a user quota when it is uploaded to the cloud,
 * and marks which of them clash with cloud data. Quota contents are read from the user quota
 * database for the given specialty, and each content is resolved to its material in the material
 * database at mateKey. Every material and its direct components then becomes one MaterialToSave,
 * with duplicates dropped by code. A material the cloud already has is flagged as conflicting and
 * given an operation by comparing a label string of its code, name, spec and unit on both sides.
 * The two services and mateKey are static and shared by all calls.
 */
package com.drametia.workbench.hycloud.datamaintain;

import com.drametia.workbench.datamaintain.containers.business.utils.CloudSeviceAssistant;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.datamaintain.containers.business.MaterialToSave;
import com.drametia.workbench.datamaintain.containers.business.SaveUserQuota2CloudModel;
import com.drametia.workbench.datamaintain.switchdb.MateDBHolder;
import com.drametia.workbench.datamaintain.vo.CustomizeMaterialContent;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成用户补充定额库上传到云端的物料结构---获取需要上传的物料，冲突物料比对
 * 
 */
public class GenUserMateToSaveUtil {
	/**
	 * 标记量化系统自带定额
	 */
	public static String SYS_CODE_TAG="SYS_CODE_TAG";
	
	/**
	 * Created once when the class loads and shared by every call; queryQuotaContents switches its
	 * connection per specialty before using it.
	 */
	private static IQuotaService quotaService =ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
	private static IMaterialService materialService =ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
	
	/**
	 * Resolved once at class initialisation: the holder's key if it is set, else the default
	 * material database key; nothing reassigns it, so later changes to the holder are not picked
	 * up here.
	 */
	private static String mateKey=MateDBHolder.getInstance().getMateDBKey()==null?MateDest.MateDB.getDefaultMateDB().getKey():MateDBHolder.getInstance().getMateDBKey();
	
	/**
	 * 获取需要上传的物料，冲突物料比对
	 * @param cloudQuota
	 * @param specCode
	 * @return
	 */
	public static List<MaterialToSave> getMateToSaveList(SaveUserQuota2CloudModel cloudQuota,String specCode){
		QuotaDataModel quotaDataModel = cloudQuota.getDataModel();
		if ( quotaDataModel == null){
			return null;
		}
		String quotaNumber=quotaDataModel.getNumber();
		List<CustomizeMaterialContent> quotaContents = queryQuotaContents(specCode, quotaNumber);
		// Stored on the model before the emptiness check, so an empty result is recorded too.
		cloudQuota.setQuotaContents(quotaContents);
		// Null rather than an empty list means there is nothing to upload, both here and when the
		// data model is missing.
		if (CollectionUtil.isEmpty(quotaContents)){
			return null;
		}
		return getMateToSaveList(quotaContents);
	}
	
	private static List<CustomizeMaterialContent> queryQuotaContents(String specCode,String quotaNumber){
		// Must run before getQuotaContentList so the shared quotaService uses the connection
		// chosen for specCode.
		ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class, specCode);
		List<ContentDataModel> contentDataModelList = quotaService.getQuotaContentList(specCode,quotaNumber);
		
		List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
		// Fills the fresh list in place; contents whose material cannot be found are left out.
		assemblyMaterailContent(contentDataModelList,listCustomizeMaterialContent);
		
		return listCustomizeMaterialContent;
	}
	
	/**
	 * 读取定额含量数据并组装
	 * @param contentDataModelList
	 * @param listCustomizeMaterialContent
	 */
	public static void assemblyMaterailContent(List<ContentDataModel> contentDataModelList,List<CustomizeMaterialContent> listCustomizeMaterialContent) {
		// Null or empty input returns at once and leaves the caller's list as it was.
		if(contentDataModelList==null || contentDataModelList.isEmpty()){
			return;
		}else{
			if(listCustomizeMaterialContent==null){
				listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
			}
			// Cleared so the list holds only the materials built in this call.
			if(!listCustomizeMaterialContent.isEmpty()){
				listCustomizeMaterialContent.clear();
			}
			for(ContentDataModel contentDataModel:contentDataModelList){
				if(contentDataModel!=null){
					// A lookup can return several materials, but only the first is used; qty comes
					// from the content, and rcjtCode is overwritten only when the content has one.
					List<MaterialDataModel> materialDataModelList =  materialService.queryMaterialsByCode(contentDataModel.getMaterialCode(), new MateDest(mateKey));
					if(materialDataModelList ==null || materialDataModelList.isEmpty()){
						continue;
					}
					CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModelList.get(0)); 
					customizeMaterialContent.setQty(contentDataModel.getQty());
					if(contentDataModel.getRcjtCode()!=null){
						customizeMaterialContent.setRcjtCode(contentDataModel.getRcjtCode());
					}
					listCustomizeMaterialContent.add(customizeMaterialContent);
				}
			}
		}
	}
	
	/**
	 * 获取需要上传的物料，冲突物料比对
	 * @param listCustomizeMaterialContent
	 * @return
	 */
	public static List<MaterialToSave> getMateToSaveList(List<CustomizeMaterialContent> listCustomizeMaterialContent){
		// Empty input gives null; otherwise the result keeps input order, and each material is
		// followed by its components.
		if (CollectionUtil.isEmpty(listCustomizeMaterialContent)){
			return null;
		}
		List<MaterialToSave> materialToSaves=new ArrayList<>();
		for(CustomizeMaterialContent material : listCustomizeMaterialContent){
			fillMaterialToSaveList(materialToSaves,material);
		}
		return materialToSaves;
	}
	
	private static void fillMaterialToSaveList(List<MaterialToSave> materialToSaves,CustomizeMaterialContent mate){
		// Adds the material itself, then only its direct components; components of components are
		// not expanded here, and genMaterialToSave skips any code already present.
		genMaterialToSave(materialToSaves,mate);
		List<CustomizeMaterialContent> materialContents=queryMaterialContents(mate);
		if (CollectionUtil.isEmpty(materialContents)){
			return ;
		}
		for(CustomizeMaterialContent materialContent : materialContents){
			genMaterialToSave(materialToSaves,materialContent);
		}
	}
	
	public static List<CustomizeMaterialContent> queryMaterialContents(CustomizeMaterialContent mate){
		char mateSrc;
		// Only an exact "S" result selects 'S'; any other value, including null, selects 'C'.
		String temp =SaveUserMaterialUtil.checkMaterialExistByMateCode(mate.getMaterialCode());
		if ("S".equals(temp)) {
			mateSrc='S';
		} else {
			mateSrc='C';
		}
		List<CustomizeMaterialContent> materialContents=getMaterialContents(mate.getMaterialCode(), mateSrc);
		return materialContents;
	}
	
	/**
	 * 依据物料编码和物料类型获取物料的组成物料
	 * @param mateNumber
	 * @param mateType
	 * @return
	 */
	private static List<CustomizeMaterialContent> getMaterialContents(String mateNumber, char mateType) {
		List<CustomizeMaterialContent> materialContents=null;
		List<ContentDataModel> contentDataModelList=null;
		// Returns null, not an empty list, for an empty code or when no material matches.
		if (mateNumber == null || mateNumber.equals("")) {
			return materialContents;
		}
		List<MaterialDataModel> sonMaterialDataModelList=materialService.queryMaterialsByCode(mateNumber,  new MateDest(mateKey));
		if(CollectionUtil.isEmpty(sonMaterialDataModelList)){
			return materialContents;
		}
		// The lookup result is read as the parent first with its component materials after it, and
		// the parent's content list supplies their quantities.
		contentDataModelList=sonMaterialDataModelList.get(0).getContentDataModelList();
		materialContents = assemblyCustomizeMaterialContent(sonMaterialDataModelList,contentDataModelList);
		return materialContents;
	}
	
	/**
	 * 从物料集合中组装自定义物料结构集合
	 * @param sonMaterialDataModelList
	 * @param contentDataModelList
	 * @return
	 */
	private static List<CustomizeMaterialContent> assemblyCustomizeMaterialContent(List<MaterialDataModel> sonMaterialDataModelList,List<ContentDataModel> contentDataModelList){
		List<CustomizeMaterialContent> customizeMaterialContentList=new ArrayList<CustomizeMaterialContent>();
		// Keyed by material code; for a repeated code the first content is kept, and entries
		// without a code are dropped.
		Map<String,ContentDataModel> contentDataModelMap = new HashMap<String,ContentDataModel>();
		if(contentDataModelList!=null && contentDataModelList.size()>0){
			for(ContentDataModel contentDataModel:contentDataModelList){
				if(contentDataModel!=null && contentDataModel.getMaterialCode()!=null){
					if(!contentDataModelMap.containsKey(contentDataModel.getMaterialCode())){
						contentDataModelMap.put(contentDataModel.getMaterialCode(), contentDataModel);
					}
				}
			}
		}
		
		if(sonMaterialDataModelList!=null && sonMaterialDataModelList.size()>0){
			// Removes the parent from the list passed in, which changes that list for the caller.
			sonMaterialDataModelList.remove(0);//去除首条数据
			for(MaterialDataModel materialDataModel:sonMaterialDataModelList){
				CustomizeMaterialContent customizeMaterialContent;
				if(materialDataModel!=null && materialDataModel.getNumber()!=null){
					// A blank content is used when a component has no matching entry, so every
					// non-null component with a number still appears. Example: [P, A, B] with
					// contents for A only yields A with its content and B with a blank one.
					ContentDataModel temp = new ContentDataModel();
					if(contentDataModelMap.containsKey(materialDataModel.getNumber())){
						temp = contentDataModelMap.get(materialDataModel.getNumber());
					}
					customizeMaterialContent = new CustomizeMaterialContent(materialDataModel,temp);
					customizeMaterialContentList.add(customizeMaterialContent);
				}
			}
			return customizeMaterialContentList;
		}
		return customizeMaterialContentList;
	}
	
	/**
	 * 创建待上传云端的物料，以及云端存在的物料和云端存在的物料与本地定额不一致不可选上传(系统云端)
	 * @param materialToSaves
	 * @param material
	 */
	public static boolean genMaterialToSave(List<MaterialToSave> materialToSaves,CustomizeMaterialContent material){
		if (material == null){
			return false;
		}
		//用于判断不需要重复加MaterialToSave
		for(MaterialToSave temp :materialToSaves){
			// The stored code is trimmed but the incoming one is not, so a stored " A1 " blocks
			// "A1"; a duplicate or a null material returns false without adding anything.
			if (temp!=null&&temp.getMaterialCode().trim().equals(material.getMateMaterialCode())) {
				return false;
			}
		}
		MaterialToSave materialToSave=new MaterialToSave();
		// The upload code is the mate material code, while the local comparison string is built
		// from getMaterialCode.
		String materialCode = material.getMateMaterialCode();
		materialToSave.setMaterialCode(materialCode);
		materialToSave.setMateMaterialCode(material.getMateMaterialCode());
		materialToSave.setName(material.getName());
		materialToSave.setUnit(material.getUnit());
		materialToSave.setSpec(material.getSpec());
		
		if (CloudSeviceAssistant.getInstance().isMateExist(materialCode)){
			String destTemp=getCloudMatePropertys(materialCode);
			String srcTemp=getLocalMatePropertys(material);
			// A material already in the cloud is marked as conflicting, and dbInfo keeps the cloud
			// label string for display.
			materialToSave.setNotConflict(false);
			materialToSave.setDbInfo(StringUtil.getStringWhetherNull(destTemp));
			// Identical label strings give operation 忽略 (index 0) and any difference gives 覆盖
			// (index 1). If the cloud model cannot be read, the empty string never equals the
			// labelled local string, so 覆盖 is chosen.
			if (destTemp.trim().equals(srcTemp)){
				materialToSave.setOperate(MaterialTypeUtil.OPERATE[0]);
			}else{
				materialToSave.setOperate(MaterialTypeUtil.OPERATE[1]);
			}
			materialToSaves.add(materialToSave);
		}else{	//云端不存在的物料 都可以上传
			if ("S".equalsIgnoreCase(SaveUserMaterialUtil.checkMaterialExistByMateCode(material.getMateMaterialCode()))) {
				materialToSave.setNotConflict(true);
				materialToSave.setOperate(null);
			}else{
				materialToSave.setNotConflict(true);
				materialToSave.setOperate(null);
			}
			materialToSaves.add(materialToSave);
			return true;
		}
		return true;
	}
	
	/**
	 * 与云端做比对的本地定额物料的所有属性
	 * @param material
	 * @return
	 */
	private static String getLocalMatePropertys(CustomizeMaterialContent material){
		StringBuilder sb=new StringBuilder();
		// Each field is null-safe and trimmed, and the code is upper-cased, so "ab1" named "钢筋"
		// with no spec or unit yields "编码：AB1，名称：钢筋，规格：，单位：". The layout must match
		// getCloudMatePropertys or the equality test fails.
		sb.append("编码：").append(StringUtil.getStringWhetherNull(material.getMaterialCode()).trim().toUpperCase())
			.append("，名称：").append(StringUtil.getStringWhetherNull(material.getName()).trim())
			.append("，规格：").append(StringUtil.getStringWhetherNull(material.getSpec()).trim())
			.append("，单位：").append(StringUtil.getStringWhetherNull(material.getUnit()).trim());
		return sb.toString();
	}
	
	/**
	 * 与本地做比对的云端物料的所有属性
	 * @param code
	 * @return
	 */
	private static String getCloudMatePropertys(String code){
		MaterialDataModel dataModel = CloudSeviceAssistant.getInstance().getMaterialDataModel(code);
		// A missing cloud model gives an empty string rather than null, so the caller can trim it
		// safely.
		if (dataModel==null) {
			return "";
		}
		StringBuilder sb=new StringBuilder();
		sb.append("编码：").append(StringUtil.getStringWhetherNull(dataModel.getNumber()).trim().toUpperCase())
			.append("，名称：").append(StringUtil.getStringWhetherNull(dataModel.getName()).trim())
			.append("，规格：").append(StringUtil.getStringWhetherNull(dataModel.getSpec()).trim())
			.append("，单位：").append(StringUtil.getStringWhetherNull(dataModel.getUnit()).trim());
		return sb.toString();
	}
	


}
