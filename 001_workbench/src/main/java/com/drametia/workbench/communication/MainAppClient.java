/*
 * Keeps a map from application type to a local port, and forwards named remote calls to the
 * applications registered there. Every operation goes through doRequest, which sends a method name
 * with positional parameters and their classes, and either waits for the reply text or does not. A
 * type becomes reachable only after putPort; calls for an unregistered type return early. Boolean
 * and list results are parsed from the reply text. lastType is shared state: the file-open
 * searches set it and showLastTypeProjectDetailView reads it.
 */
package com.drametia.workbench.communication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.support.sharememeory.SMClient;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.model.ProjectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObjectUtil;

/**
 * 描述：调用主程序客户端的方法
 * 按应用类型找到端口，请求客户端，调用指定方法
 */
public class MainAppClient implements IMainAppComm {

    /**
     * Maps application type to port and decides which applications each call reaches; putPort,
     * removePort and applicationExit change it, and getAppServerPortMap hands out this same
     * object.
     */
    private Map<Integer, Integer> appServerPortMap = new HashMap<>();

    // 最后一次找到打开文件的应用类型
    public Integer lastType;

    /**
     * Builds a new SMClient on the type's port for every call, with the fixed value 5000; if
     * buildRequestInfo yields an empty map, nothing is sent and null is returned. With waitResult
     * false, callers ignore the return value and treat the call as fire-and-forget.
     */
    private String doRequest(boolean waitResult, int appType, String methodName, Tuples<String, Object> params, Class<?>... classes) {
        SMClient smClient = new SMClient(getPort(appType), 5000);
        JSONObject jsRequest = smClient.buildRequestInfo(methodName, params, classes);
        if (CollectionUtil.isMapEmpty(jsRequest)) return null;
        return smClient.request(jsRequest.toString(), waitResult);
    }

    @Override
    public void putPort(int appType, int port) {
        appServerPortMap.put(appType, port);
    }

    @Override
    public void removePort(int appType) {
        appServerPortMap.remove(appType);
    }

    /**
     * Yields 0 for an unregistered type, e.g. getPort(7) on an empty map gives 0;
     * MainAppClientInvocation compares this value with a newly offered port.
     */
    public int getPort(int appType) {
        Integer port = appServerPortMap.get(appType);
        return port == null ? 0 : port;
    }

    /**
     * Broadcasts to every registered type without waiting for replies.
     */
    @Override
    public void refreshAccess() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            doRequest(false, entry.getKey(), "refreshAccess", null);
        }
    }

    /**
     * Asks each registered application in turn, waiting for each reply; a blank reply is skipped,
     * and the first reply Boolean.valueOf reads as true ("true" in any case) returns at once, so
     * later applications are not asked.
     */
    @Override
    public boolean hasOpenFile() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            String result = doRequest(true, entry.getKey(), "hasOpenFile", null);
            if (StringUtil.isStringEmptyOrNull(result)) continue;
            if (Boolean.valueOf(result)) return true;
        }
        return false;
    }

    /**
     * The whole models text goes as one String parameter to the single application of this type;
     * blank text or an unregistered type sends nothing.
     */
    public void saveProject(int type, String models) {
        if (StringUtil.isStringEmptyOrNull(models)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", models);
        doRequest(false, type, "saveProject", params, String.class);
    }

    /**
     * After every registered application is told to exit, the map is cleared, so later calls reach
     * nothing until putPort runs again.
     */
    @Override
    public void applicationExit() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            doRequest(false, entry.getKey(), "applicationExit", null);
        }
        appServerPortMap.clear();
    }

    /**
     * Returns null, not an empty list, when no port is registered. Each reply is parsed as a JSON
     * array, and every model is tagged with the type it came from. For example, a reply holding
     * {"name":"A","filePath":"p"} and {"name":"","filePath":"q"} gives one model, because the
     * second fails the name/filePath check.
     */
    public List<ProjectModel> getProjectModels() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return null;
        List<ProjectModel> models = new ArrayList<>();
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            String result = doRequest(true, entry.getKey(), "getProjectModels", null);
            if (StringUtil.isStringEmptyOrNull(result)) continue;
            JSONArray parseObject = JSONArray.parseArray(result);
            if (CollectionUtil.isEmpty(parseObject)) continue;
            for (int i = 0; i < parseObject.size(); i++) {
                JSONObject jsonObject = parseObject.getJSONObject(i);
                String name = JSONObjectUtil.getString(jsonObject, "name");
                String filePath = JSONObjectUtil.getString(jsonObject, "filePath");
                String fileName = JSONObjectUtil.getString(jsonObject, "fileName");
                if (StringUtil.hasEmpty(name, filePath)) continue;
                ProjectModel model = new ProjectModel();
                model.setName(name);
                model.setFileName(fileName);
                model.setFilePath(filePath);
                model.setAppType(entry.getKey());
                models.add(model);
            }
        }
        return models;
    }

    public void lockMainApp() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            doRequest(false, entry.getKey(), "lockMainApp", null);
        }
    }

    public void unlockMainApp() {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            doRequest(false, entry.getKey(), "unlockMainApp", null);
        }
    }

    /**
     * Only the given types that have a registered port are sent the request; an empty types array
     * returns before any request.
     */
    public void lockMainApp(Integer... types) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        if (CollectionUtil.isEmpty(types)) return;
        for (Integer type : types) {
            Integer appPort = appServerPortMap.get(type);
            if (appPort == null) continue;
            doRequest(false, type, "lockMainApp", null);
        }
    }

    public void unlockMainApp(Integer... types) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        if (CollectionUtil.isEmpty(types)) return;
        for (Integer type : types) {
            Integer appPort = appServerPortMap.get(type);
            if (appPort == null) continue;
            doRequest(false, type, "unlockMainApp", null);
        }
    }

    /**
     * A blank reply counts as false, as does any reply other than "true" ignoring case.
     */
    public boolean isFileOpen(int type, String filePath) {
        if (StringUtil.isStringEmptyOrNull(filePath)) return false;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        Integer port = appServerPortMap.get(type);
        if (port == null) return false;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        String result = doRequest(true, type, "isFileOpen", params, String.class);
        if (StringUtil.isStringEmptyOrNull(result)) {
            return false;
        }
        return Boolean.valueOf(result);
    }

    /**
     * 获取最后一次找到打开文件的应用类型
     */
    public Integer getLastType() {
        return lastType;
    }

    /**
     * Clears lastType first, so a failed search leaves null rather than the type found by an
     * earlier search. Applications are probed in HashMap iteration order; if two have the file
     * open, that order decides which type is recorded. A null reply needs no check, since
     * Boolean.valueOf(null) is false.
     */
    @Override
    public boolean isFileOpen(String filePath) {
        if (StringUtil.isStringEmptyOrNull(filePath)) return false;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        lastType = null;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            Integer type = entry.getKey();
            Tuples<String, Object> params = Tuples.create();
            params.add("string", filePath);
            String result = doRequest(true, type, "isFileOpen", params, String.class);
            if (Boolean.valueOf(result)) {
                lastType = type;
                return true;
            }
        }
        return false;
    }

    /**
     * 针对单独的模块
     */
    public boolean isMonOrJxtbFileOpen(String fileName) {
        // Same search and lastType handling as isFileOpen(String), but it sends the file name to
        // the remote isMonOrJxtbFileOpen method.
        if (StringUtil.isStringEmptyOrNull(fileName)) return false;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        lastType = null;
        Set<Map.Entry<Integer, Integer>> entrySet = appServerPortMap.entrySet();
        for (Map.Entry<Integer, Integer> entry : entrySet) {
            Integer type = entry.getKey();
            Tuples<String, Object> params = Tuples.create();
            params.add("string", fileName);
            String result = doRequest(true, type, "isMonOrJxtbFileOpen", params, String.class);
            if (Boolean.valueOf(result)) {
                lastType = type;
                return true;
            }
        }
        return false;
    }

    public void showProjectDetailView(int type, String filePath) {
        if (StringUtil.isStringEmptyOrNull(filePath)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        doRequest(false, type, "showProjectDetailView", params, String.class);
    }

    /**
     * Unlike the no-argument form, this removes only the listed types, each right after its exit
     * request, and leaves the rest registered.
     */
    public void applicationExit(Integer... appType) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        if (CollectionUtil.isEmpty(appType)) return;
        for (Integer type : appType) {
            Integer appPort = appServerPortMap.get(type);
            if (appPort == null) continue;
            doRequest(false, type, "applicationExit", null);
            removePort(type);
        }
    }

    /**
     * Differs from the all-types version in its skip rule: an entry is dropped when fileName or
     * filePath is empty, so name may be empty here.
     */
    public List<ProjectModel> getProjectModels(Integer... appType) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return null;
        if (CollectionUtil.isEmpty(appType)) return null;
        List<ProjectModel> models = new ArrayList<>();
        for (Integer type : appType) {
            Integer appPort = appServerPortMap.get(type);
            if (appPort == null) continue;
            String result = doRequest(true, type, "getProjectModels", null);
            if (StringUtil.isStringEmptyOrNull(result)) continue;
            JSONArray parseObject = JSONArray.parseArray(result);
            if (CollectionUtil.isEmpty(parseObject)) continue;
            for (int i = 0; i < parseObject.size(); i++) {
                JSONObject jsonObject = parseObject.getJSONObject(i);
                String name = JSONObjectUtil.getString(jsonObject, "name");
                String filePath = JSONObjectUtil.getString(jsonObject, "filePath");
                String fileName = JSONObjectUtil.getString(jsonObject, "fileName");
                if (StringUtil.hasEmpty(fileName, filePath)) continue;
                ProjectModel model = new ProjectModel();
                model.setName(name);
                model.setFileName(fileName);
                model.setFilePath(filePath);
                model.setAppType(type);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Returns false for an unregistered type or a blank reply; otherwise it returns the parsed
     * boolean.
     */
    public boolean hasOpenFile(int type) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        Integer appPort = appServerPortMap.get(type);
        if (appPort == null) return false;
        String result = doRequest(true, type, "hasOpenFile", null);
        if (StringUtil.isStringEmptyOrNull(result)) return false;
        return Boolean.valueOf(result);
    }

    public void openFile(int type, String filePath) {
        if (StringUtil.isStringEmptyOrNull(filePath)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        doRequest(false, type, "openFile", params, String.class);
    }

    /**
     * @param juniqueOpen 是否单一打开
     */
    @Override
    public void openFile(int type, String filePath, Integer auditType, boolean juniqueOpen) {
        // The class list String, Integer, boolean must stay in the same order as the three params
        // added below; auditType may be null and is still declared as Integer.
        if (StringUtil.isStringEmptyOrNull(filePath)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        // 打开时传入auditType(审核类型）
        params.add("int", auditType);
        // 是否单一打开
        params.add("boolean", juniqueOpen);
        doRequest(false, type, "openFile", params, String.class, Integer.class, boolean.class);
    }


    @Override
    public void showLastTypeProjectDetailView(String filePath) {
        // Depends on an earlier isFileOpen(String) or isMonOrJxtbFileOpen call having set
        // lastType; if that search found nothing, no request is sent. The local variable shadows
        // the field.
        Integer lastType = getLastType();
        if (lastType == null) return;
        showProjectDetailView(lastType, filePath);
    }

    /**
     * 新建要件
     */
    @Override
    public void newFile(int type, String filePath) {
        if (StringUtil.isStringEmptyOrNull(filePath)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        doRequest(false, type, "newFile", params, String.class);
    }

    @Override
    public void newFileByProjectPath(int type, String filePath, String projectPath) {
        // Only filePath is checked for blank; projectPath is sent as given, even if null or empty.
        if (StringUtil.isStringEmptyOrNull(filePath)) return;
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return;
        Integer port = appServerPortMap.get(type);
        if (port == null) return;
        Tuples<String, Object> params = Tuples.create();
        params.add("string", filePath);
        params.add("string", projectPath);
        doRequest(false, type, "newFileByProjectPath", params, String.class, String.class);
    }

    @Override
    public boolean hasMainAppRun(int type) {
        if (appServerPortMap == null || appServerPortMap.isEmpty()) return false;
        Integer appPort = appServerPortMap.get(type);
        if (appPort == null) return false;
        String result = doRequest(true, type, "hasMainAppRun", null);
        if (StringUtil.isStringEmptyOrNull(result)) return false;
        return Boolean.valueOf(result);
    }

    /**
     * 注销
     */
    public void disconnect() {
        // Broadcasts a fire-and-forget disconnect to every registered type.
        if (CollectionUtil.isMapEmpty(appServerPortMap)) return;
        appServerPortMap.forEach((t, p) -> doRequest(false, t, "disconnect", null));
    }

    /**
     * 切换账号
     */
    @Override
    public void changeAccount() {
        // Builds the current session values from the UI and privilege services once, serializes
        // them to one JSON string, and sends that same string as the single parameter to every
        // registered application. An empty map returns before either service is created.
        if (CollectionUtil.isMapEmpty(appServerPortMap)) return;

        IUIService uiService = (IUIService) ServiceFactory.createService(IUIService.class);
        IPrivilegeService pservice = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);

        JSONObject jsResult = new JSONObject();
        jsResult.put("ip", uiService.getCurIP());
        jsResult.put("sn", pservice.getEncSerialNumber(""));
        jsResult.put("at", uiService.getAuthType());
        jsResult.put("ac", uiService.getAuthCode());
        jsResult.put("an", uiService.getAuthName());
        jsResult.put("atm", uiService.getAuthTime());

        Tuples<String, Object> params = Tuples.create();
        params.add("string", jsResult.toString());

        appServerPortMap.forEach((t, p) -> doRequest(false, t, "changeAccount", params, String.class));

    }


    /**
     * 刷新参数
     */
    @Override
    public void refreshGlobalParams() {
        if (CollectionUtil.isMapEmpty(appServerPortMap)) return;
        // Broadcasts a fire-and-forget request to every registered type.
        appServerPortMap.forEach((t, p) -> doRequest(false, t, "refreshGlobalParams", null));
    }

    @Override
    public Map<Integer, Integer> getAppServerPortMap() {
        // Returns the live map, not a copy, so a caller's changes alter which applications later
        // calls reach.
        return appServerPortMap;
    }


}
