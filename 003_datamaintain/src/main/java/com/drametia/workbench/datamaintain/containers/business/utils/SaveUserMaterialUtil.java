/*
 * Static helpers over IMaterialService that check, save and query materials in the 'S' and 'C'
 * material destinations returned by MateDestUtil.current. Each method creates its own service
 * through ServiceDBImplFactory. Existence checks look in 'S' first and then in 'C'. Saving,
 * category names and the default category use 'C' only. Failures are reported as false or "",
 * except in the existence checks and in getDefaultBCMateType, where exceptions are not caught.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.util.List;

public class SaveUserMaterialUtil {
    private static final String BC_MATE_TYPE = "BC";

    public static String checkMaterialExistByMateCode(String mateCode) {
        IMaterialService service = ServiceDBImplFactory.getInstance().
                createService(IMaterialService.class);
        // Before either check, the service connection is switched to the current 'S' source and
        // its source key; checkMaterialExistByCode does not do this.
        ServiceDBImplFactory.getInstance().swichMaterialDBConnection(IMaterialService.class, MateDestUtil.current('S')
        , MateDestUtil.current('S').getSourceKey());
        // A code found in both destinations returns "S"; null means neither destination has it.
        if (service.checkMateCode(mateCode, MateDestUtil.current('S'))) {
            return "S";
        }
        if (service.checkMateCode(mateCode, MateDestUtil.current('C'))) {
            return "C";
        }
        return null;
    }

    public static String checkMaterialExistByCode(String code) {
        IMaterialService service = ServiceDBImplFactory.getInstance().
                createService(IMaterialService.class);
        // Same order as the link-code check, but it matches on the material code instead.
        if (service.checkCode(code, MateDestUtil.current('S'))) {
            return "S";
        }
        if (service.checkCode(code, MateDestUtil.current('C'))) {
            return "C";
        }
        return null;
    }
    public static String judegeMaterialSameByCode(String code , MateDest dest) {
        IMaterialService service = ServiceDBImplFactory.getInstance().
                createService(IMaterialService.class);
        return service.checkMaterialSameByCode(code,dest);
    }
    public static String judegeMaterialSameByMateCode(String code , MateDest dest) {
        IMaterialService service = ServiceDBImplFactory.getInstance().
                createService(IMaterialService.class);
        return service.checkMaterialSameByMateCode(code,dest);
    }


    /**
     * 保存 用户自编的材料
     * @param mdm
     * @param isEdit
     * @return
     */
    public static boolean saveUserMaterial(MaterialDataModel mdm,boolean isEdit) {
        if(mdm==null)
            return false;
        boolean isOk = false;
        try {
            IMaterialService materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
            // Any exception from the save is swallowed and reported only as false.
            materialService.saveMaterial(mdm, isEdit , MateDestUtil.current('C'));
            isOk = true;
        } catch (Exception e) {
            //保存失败时返回false
        }
        return isOk;
    }
    //查询材料分类名称
    public static String queryMaterialType(String typeCode) {
        try {
            // A null, empty or unknown type code, or a failing lookup, all return "".
            if (typeCode == null || "".equals(typeCode)) {
                return "";
            }
            IMaterialService userMaterialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
            String result = userMaterialService.queryChapterName(typeCode, MateDestUtil.current('C'));
            if (result == null)
                return "";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * 获取材料BC类型的编码；
     * 存在BC-->返回BC，否则返回第一个分类的编码；
     * 均不存在 --> 返回BC
     * @return
     */
    public static String getDefaultBCMateType() {
        String result;
        IMaterialService userMaterialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
        result = userMaterialService.queryChapterName(BC_MATE_TYPE, MateDestUtil.current('C'));
        // BC is used when it has a name. Otherwise the first category in 'C' is chosen, and BC is
        // returned when 'C' has no categories.
        if (result == null || "".equals(result)) {
            List<Chapter> chapters = userMaterialService.queryChapters(null , MateDestUtil.current('C'));
            if (chapters == null || chapters.isEmpty())
                return BC_MATE_TYPE;
            else
                return chapters.get(0).getChapterCode();
        }
        return BC_MATE_TYPE;
    }

    public static int queryCountByCode(String code, MateDest dest) {
        IMaterialService service = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
        return service.queryCount(code , dest);
    }
}
