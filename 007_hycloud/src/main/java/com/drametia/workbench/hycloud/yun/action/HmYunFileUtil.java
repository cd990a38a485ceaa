/*
 * Static helpers that map cloud file models to their local cache under the cloud temporary path
 * and reconcile the two. refetchYunFileMolde and synLocal look up the server copy by parent id and
 * name and pass it, with the cache file, to the default merge strategy; a lookup that finds
 * nothing deletes the cache's .syn record. getLocalHyCldFile and getPath build the cache location,
 * and isHycloudPermiss decides whether cloud services may start.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.breadcrumb.HmYunDataProvider;
import com.drametia.workbench.hycloud.breadcrumb.IDataMergeStrategy;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;

import java.io.File;
import java.util.Map;

public class HmYunFileUtil {

    /**
     * With syn false the given model is compared as it is; with syn true it is first refetched
     * from the server. Models whose parent is local are returned unchanged, and a null strategy
     * result falls back to the input model.
     */
    public static HyCloudFileModel synLocal(HyCloudFileModel model, boolean syn) {
        if (model == null) {
            return null;
        }
        HyCloudFileModel hyCloudFileModel = model;
        // 如果是本地文件，无需同步
        HyCloudFileModel parent = model.getParent();
        if (parent == null || !parent.isLocal()) {
            Long id = null;
            IDataMergeStrategy strategy = HmYunDataProvider.getDefaultDataStrategy();
            if (parent != null)
                id = parent.getId();
            // A negative parent id is passed to the lookup as null.
            if (id != null && id < 0)
                id = null;
            File localHyCldFile = getLocalHyCldFile(model);
            if (syn) {
                hyCloudFileModel = HmYunFileManager.getManager().findResourceByName(id, model.getName());
            }
            // Only reachable when syn is true and the lookup failed.
            if (hyCloudFileModel == null) {// 云端没找到文件
                hyCloudFileModel = strategy.compareFile(parent, hyCloudFileModel, localHyCldFile);
                File file = new File(localHyCldFile.getParent(), model.getName() + ".syn");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } else {
                hyCloudFileModel = strategy.compareFile(parent, hyCloudFileModel, localHyCldFile);
            }
        }
        if (hyCloudFileModel == null) {
            hyCloudFileModel = model;
        }
        return hyCloudFileModel;
    }

    public static HyCloudFileModel refetchYunFileMolde(HyCloudFileModel model) {
        if (model == null || model.isLocal()) {
            return null;
        }
        HyCloudFileModel hyCloudFileModel = model;
        HyCloudFileModel parent = model.getParent();
        Long id = null;
        if (parent != null)
            id = parent.getId();
        if (id != null && id < 0)
            id = null;
        File localHyCldFile = getLocalHyCldFile(model);

        hyCloudFileModel = HmYunFileManager.getManager().findResourceByName(id, model.getName());
        if (hyCloudFileModel == null) {// 云端没找到文件, 删除本地同步文件
            File file = new File(localHyCldFile.getParent(), model.getName() + ".syn");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } else {
            // Copies the input's parent onto the fetched model so that callers such as synLocal
            // can read it through getParent.
            hyCloudFileModel.setParent(parent);
        }
        return hyCloudFileModel;
    }

    /**
     * For a file, the cache directory under the temporary path is created if missing, so the call
     * has that side effect. For example, temporary path T, model path a/b and name x give T/a/b/x.
     * Folders use the strategy path and create nothing.
     */
    public static File getLocalHyCldFile(HyCloudFileModel hyCldModel) {
        String yunTZTmpPath = WorkTZManager.getManager().getYunTZTmpPath();
        String parentPath = hyCldModel.getPath();
        if (hyCldModel.getIsFolder()) {
            parentPath = getPath(hyCldModel);
            return new File(yunTZTmpPath, parentPath);
        } else {
            File file = new File(yunTZTmpPath, parentPath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            return new File(file, hyCldModel.getName());
        }
    }

    protected static String getPath(HyCloudFileModel model) {
        if (model == null) {
            return "";
        }
        if (model.getIsFolder()) {
            IDataMergeStrategy defaultDataStrategy = HmYunDataProvider.getDefaultDataStrategy();
            // The shared default strategy must be given the model before it is asked for the path.
            defaultDataStrategy.setHyCloudFileModel(model);
            return defaultDataStrategy.getPath(model);
        } else {
            return model.getPath();
        }
    }

    /**
     * 用于控制是否启动云服务
     * 
     * @return <code>true</code> 允许<br>
     *         <code>false</code> 不允许
     */
    public static boolean isHycloudPermiss() {
        IPrivilegeService privilegeService = ServiceFactory.createService(IPrivilegeService.class);
        // The parameter defaults to true when unset. Cloud is refused for orb users, when the
        // parameter is switched off, or when the membership field equals the value the code treats
        // as offline.
        boolean boolParam = WorkbenchGlobalParams.getParams().getBoolParam("START_CLOUD_SERVICE", true);
        IUIService uiService = ServiceFactory.createService(IUIService.class);
        Map<String, String> userMap = uiService.getUserInfo();
        String status = userMap.get("会员身份");
        boolean isOFFLINE = false;
        if ("hasp用户".equals(status)) {
            isOFFLINE = true;
        }
        if (privilegeService.isOrbUser() || !boolParam || isOFFLINE) {
            return false;
        } else {
            return true;
        }
    }

}
