/*
 * Builds the list of MaterialToSave entries used to upload a quota's user materials to the cloud
 * user library. getMateToSaveList reads the quota's content rows from the user database and turns
 * each into a CustomizeMaterialContent through the material library. fillMaterialToSaveList then
 * adds each material and its direct children through genMaterialToSave, which skips link codes
 * already in the list and marks materials the cloud already holds as conflicting. The two services
 * and the material library key are static and set once when the class loads, so every call shares
 * them.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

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

public class GenUserMateToSaveUtil {
    public static String SYS_CODE_TAG = "SYS_CODE_TAG";

    private static IQuotaService quotaService;
    private static IMaterialService materialService;

    /**
     * Material library key passed to every queryMaterialsByCode call here; it is read once at
     * class load, using the default library when MateDBHolder has no key, so a later change in the
     * holder is not seen by this class.
     */
    private static String mateKey;

    static {
        quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
        materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
        mateKey = MateDBHolder.getInstance().getMateDBKey() == null ?
                MateDest.MateDB.getDefaultMateDB().getKey() : MateDBHolder.getInstance().getMateDBKey();
    }

    /**
     * @param cloudQuota
     * @param specCode
     * @return
     */
    public static List<MaterialToSave> getMateToSaveList(SaveUserQuota2CloudModel cloudQuota, String specCode) {
        //获取报价单数据模型
        QuotaDataModel quotaDataModel = cloudQuota.getDataModel();
        // A quota without a data model yields null rather than an empty list, and its quota
        // contents are left untouched.
        if (quotaDataModel == null) return null;
        String quotaNumber = quotaDataModel.getNumber();
        //根据报价单号查询出其下所有的用户化材料模型
        List<CustomizeMaterialContent> quotaContents =
                queryQuotaContents(specCode, quotaNumber);
        // The contents are stored on the model before the emptiness check, so the caller gets the
        // possibly empty list on the model even when this method returns null.
        cloudQuota.setQuotaContents(quotaContents);
        if (CollectionUtil.isEmpty(quotaContents))
            return null;
        //获取报价单下材料及其下一层子材料的MaterialToSave
        List<MaterialToSave> ms = getMateToSaveList(quotaContents);
        return ms;
    }

    /**
     * @param quotaNumber
     * @param specCode
     * @return
     */
    private static List<CustomizeMaterialContent> queryQuotaContents(String specCode,
                                                                     String quotaNumber) {
        //切换到用户库，获取用户库下的数据
        ServiceDBImplFactory.getInstance().swichQuotaUserDBConnection(IQuotaService.class, specCode);
        //查询出当前报价单下所有内容
        List<ContentDataModel> contentDataModelList = quotaService.getQuotaContentList(specCode, quotaNumber);
        //创建用户化材料模型列表
        List<CustomizeMaterialContent> listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
        //根据内容查询材料数据模型并拼装
        assemblyMaterailContent(contentDataModelList, listCustomizeMaterialContent);

        return listCustomizeMaterialContent;
    }

    /**
     * 根据内容查询材料数据模型，拼装成用户化材料模型
     *
     * @param contentDataModelList       定额关联材料内容
     * @param listCustomizeMaterialContent 客户化材料数据模型
     */
    public static void assemblyMaterailContent(List<ContentDataModel> contentDataModelList, List<CustomizeMaterialContent> listCustomizeMaterialContent) {
        // Null or empty input returns at once without touching the output list.
        if (contentDataModelList == null || contentDataModelList.isEmpty()) {
            return;
        }
        if (listCustomizeMaterialContent == null)
            listCustomizeMaterialContent = new ArrayList<CustomizeMaterialContent>();
        // Previous entries are cleared so the list holds only the results of this call.
        if (!listCustomizeMaterialContent.isEmpty()) {
            listCustomizeMaterialContent.clear();
        }
        for (ContentDataModel contentDataModel : contentDataModelList) {
            if (contentDataModel == null)
                continue;
            // Only the first material matched by code is used, and contents whose code matches
            // nothing are dropped, so the output can be shorter than the input.
            List<MaterialDataModel> materialDataModelList = materialService.queryMaterialsByCode(contentDataModel.getMaterialCode(), new MateDest(mateKey));
            if (materialDataModelList == null || materialDataModelList.isEmpty())
                continue;//材料不存在则跳过
            CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModelList.get(0));
            customizeMaterialContent.setQty(contentDataModel.getQty());
            // The RCJT code from the content replaces the material's value only when it is
            // present.
            if (contentDataModel.getRcjtCode() != null) {
                customizeMaterialContent.setRcjtCode(contentDataModel.getRcjtCode());
            }
            listCustomizeMaterialContent.add(customizeMaterialContent);
        }
    }

    /**
     * 获取用户化材料及其子材料的待保存数据列表
     *
     * @param listCustomizeMaterialContent
     * @return
     */
    public static List<MaterialToSave> getMateToSaveList(List<CustomizeMaterialContent> listCustomizeMaterialContent) {
        // Returns null, not an empty list, for null or empty input.
        if (CollectionUtil.isEmpty(listCustomizeMaterialContent)) {
            return null;
        }
        List<MaterialToSave> materialToSaves = new ArrayList<MaterialToSave>();
        for (CustomizeMaterialContent material : listCustomizeMaterialContent) {
            // The same list is passed for every material, so the duplicate check by link code
            // spans the whole quota, not just one material.
            fillMaterialToSaveList(materialToSaves, material);
        }
        return materialToSaves;
    }

    /**
     * 生成材料及其下一层子材料的MaterialToSave
     *
     * @param materialToSaves
     * @param content
     */
    private static void fillMaterialToSaveList(List<MaterialToSave> materialToSaves, CustomizeMaterialContent content) {
        // The parent is added before its children; only one level of children is read, and
        // grandchildren are not expanded.
        genMaterialToSave(materialToSaves, content);
        List<CustomizeMaterialContent> materialContents = queryMaterialContents(content);
        if (CollectionUtil.isEmpty(materialContents)) {
            return;
        }
        for (CustomizeMaterialContent materialContent : materialContents) {
            genMaterialToSave(materialToSaves, materialContent);
        }
    }

    /**
     * 查询材料的子材料
     *
     * @param content
     * @return
     */
    public static List<CustomizeMaterialContent> queryMaterialContents(CustomizeMaterialContent content) {
        // Besides finding the source, this call switches the material service connection to the
        // current 'S' source before checking.
        String mateSource = SaveUserMaterialUtil.checkMaterialExistByMateCode(content.getMaterialCode());
        char mateType;
        // Any result other than "S", including null, selects 'C'.
        if ("S".equals(mateSource)) {
            mateType = 'S';
        } else {
            mateType = 'C';
        }
        List<CustomizeMaterialContent> materialContents = getMaterialContents(content.getMaterialCode(), mateType);
        return materialContents;
    }

    private static List<CustomizeMaterialContent> getMaterialContents(String mateNumber,
                                                               char mateType) {
        List<CustomizeMaterialContent> materialContents = null;
        List<ContentDataModel> contentDataModelList = null;
        // A null or empty code returns null rather than an empty list.
        if (mateNumber == null || mateNumber.equals("")) {
            return materialContents;
        }
        // The first returned model is treated as the material itself; its content rows supply the
        // data matched to the remaining models, which are the children.
        List<MaterialDataModel> sonMaterialDataModelList = materialService.queryMaterialsByCode(mateNumber,
                new MateDest(mateKey));
        if (!CollectionUtil.isEmpty(sonMaterialDataModelList)) {
            contentDataModelList = sonMaterialDataModelList.get(0).getContentDataModelList();
            materialContents = assemblyCustomizeMaterialContent(sonMaterialDataModelList, contentDataModelList);
        }
        return materialContents;
    }

    private static List<CustomizeMaterialContent> assemblyCustomizeMaterialContent(List<MaterialDataModel> sonMaterialDataModelList, List<ContentDataModel> contentDataModelList) {
        List<CustomizeMaterialContent> customizeMaterialContentList = new ArrayList<CustomizeMaterialContent>();
        //按材料编码缓存内容，编码重复时保留第一条
        Map<String, ContentDataModel> contentDataModelMap = new HashMap<String, ContentDataModel>();
        if (contentDataModelList != null && contentDataModelList.size() > 0) {
            for (ContentDataModel contentDataModel : contentDataModelList) {
                // Rows with a null material code are ignored.
                if (contentDataModel != null && contentDataModel.getMaterialCode() != null && !contentDataModelMap.containsKey(contentDataModel.getMaterialCode())) {
                    contentDataModelMap.put(contentDataModel.getMaterialCode(), contentDataModel);
                }
            }
        }

        if (sonMaterialDataModelList != null && sonMaterialDataModelList.size() > 0) {
            // This removes the first element from the list passed in, so the caller's list is
            // changed.
            sonMaterialDataModelList.remove(0);   //移除自身
            //遍历拼装
            for (MaterialDataModel materialDataModel : sonMaterialDataModelList) {
                if (materialDataModel != null && materialDataModel.getNumber() != null) {
                    // A child with no matching content row gets an empty ContentDataModel instead
                    // of being skipped.
                    ContentDataModel temp = new ContentDataModel();
                    if (contentDataModelMap.containsKey((materialDataModel.getNumber())))
                        temp = contentDataModelMap.get(materialDataModel.getNumber());
                    CustomizeMaterialContent customizeMaterialContent = new CustomizeMaterialContent(materialDataModel, temp);
                    customizeMaterialContentList.add(customizeMaterialContent);
                }
            }
            return customizeMaterialContentList;
        } else {
            return customizeMaterialContentList;
        }
    }

    /**
     * 生成材料的MaterialToSave；链接码已在列表中时跳过
     *
     * @param materialToSaves
     * @param material
     */
    public static boolean genMaterialToSave(List<MaterialToSave> materialToSaves, CustomizeMaterialContent material) {
        if (material == null) {
            return false;
        }
        // An entry is skipped when any existing entry's trimmed code equals this link code; null
        // entries in the list are ignored.
        for (MaterialToSave temp : materialToSaves) {
            if (temp == null) {
                continue;
            }
            if (temp.getMaterialCode().trim().equals(material.getMateMaterialCode())) {  //已存在相同链接码
                return false;
            }
        }
        MaterialToSave materialToSave = new MaterialToSave();
        String materialCode = material.getMateMaterialCode();	//使用材料信息中的链接码
        materialToSave.setMaterialCode(materialCode);
        materialToSave.setMateMaterialCode(material.getMateMaterialCode());
        materialToSave.setName(material.getName());
        materialToSave.setUnit(material.getUnit());
        materialToSave.setSpec(material.getSpec());
        // Every material is appended to materialToSaves; only those already in the cloud user
        // library are marked as conflicting.
        if (CloudSeviceAssistant.getInstance().isMateExist(materialCode)) {
            //云端用户版已存在该材料
            String destTemp = getCloudMatePropertys(materialCode);
            String srcTemp = getLocalMatePropertys(material);

            // Materials the cloud already holds are flagged as conflicting, and the cloud
            // description is kept for display.
            materialToSave.setNotConflict(false);
            materialToSave.setDbInfo(StringUtil.getStringWhetherNull(destTemp));     //云端材料信息

            // Both descriptions use the same code, name, spec and unit layout, so equal text means
            // the cloud copy matches and the default is ignore; any difference gives overwrite.
            // When the cloud has no model, destTemp is "", which never matches, so the result is
            // overwrite.
            if (destTemp.trim().equals(srcTemp)) {
                materialToSave.setOperate(MaterialTypeUtil.OPERATE[0]); // 若信息相同，上传时默认为忽略；
            } else {
                materialToSave.setOperate(MaterialTypeUtil.OPERATE[1]); // 覆盖
            }
        } else if ("S".equalsIgnoreCase(SaveUserMaterialUtil.checkMaterialExistByMateCode(material.getMateMaterialCode()))) {
            // Materials not in the cloud are marked non-conflicting and get no operation.
            materialToSave.setNotConflict(true);
            materialToSave.setOperate(null);
        } else {
            materialToSave.setNotConflict(true);
            materialToSave.setOperate(null);
        }
        materialToSaves.add(materialToSave);

        return true;
    }

    private static String getLocalMatePropertys(CustomizeMaterialContent material) {
        // The code is upper-cased and every field trimmed, so differences in case of the code or
        // in surrounding spaces do not count as a mismatch with the cloud text.
        return new StringBuilder("编码：").append(StringUtil.getStringWhetherNull(material.getMaterialCode()).trim().toUpperCase()).append("，名称：")
                .append(StringUtil.getStringWhetherNull(material.getName()).trim()).append("，规格：").append(StringUtil.getStringWhetherNull(material.getSpec()).trim())
                .append("，单位：").append(StringUtil.getStringWhetherNull(material.getUnit()).trim()).toString();
    }

    private static String getCloudMatePropertys(String code) {
        MaterialDataModel dataModel = CloudSeviceAssistant.getInstance().getMaterialDataModel(code);
        // Returns "" when the cloud has no model, which never equals a local description because a
        // local description always starts with a label.
        if (dataModel == null)
            return "";
        return new StringBuilder("编码：").append(StringUtil.getStringWhetherNull(dataModel.getNumber()).trim().toUpperCase())
                .append("，名称：").append(StringUtil.getStringWhetherNull(dataModel.getName()).trim()).append("，规格：").append(StringUtil.getStringWhetherNull(dataModel.getSpec()).trim()).append("，单位：")
                .append(StringUtil.getStringWhetherNull(dataModel.getUnit()).trim()).toString();
    }
}
