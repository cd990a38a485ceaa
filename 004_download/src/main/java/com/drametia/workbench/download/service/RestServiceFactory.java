/*
 * Builds Apache CXF WebClient instances for the resource server's REST services. A static
 * initializer picks the server root once, when the class loads, by probing candidate addresses
 * through URLAvailability, and stores it in SERVER. Each createWebClient call then checks that
 * root with a plain GET through assertServer. It then builds a client whose path joins the service
 * name, "rest", one of the address constants below, the method segment and an optional parameter
 * segment. Callers get null when the network feature is off or the check request fails with
 * HttpRuntimeException.
 */
package com.drametia.workbench.download.service;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * Rest Web服务客户端创建工厂
 */
public class RestServiceFactory {
	//服务器地址
    private static String SERVER = "";

    /**
     * Fallback root, used whenever the configured QUAKE_SEVER value is empty or fails the probe.
     */
    private static final String DEFAULT_SERVER = "http://resource-server.example/";

    /**
     * First path segment under the server root, used both for probing and in every client path.
     */
    private static final String SERVICE_NAME = "quake";

    //非交通行业
    public static final String REST_OTHER_RESOURCE_SEARCH_ADDRESS = "otherResourceSearchService";
    //图纸软件
    public static final String REST_SOFTWARE_SEARCH_ADDRESS = "softwareSearchService";
    //优品
    public static final String REST_MONNBRAND_SEARCH_ADDRESS = "monNBrandSearchService";
    //私有资源
    public static final String REST_CUSTOM_RESOURCE_SEARCH_ADDRESS = "customResourceService";
    //公共资源
    public static final String REST_COMMON_RESOURCE_SEARCH_ADDRESS = "commonResourceSearchService";
    //数据信息查询
    public static final String REST_DATA_INFO_SEARCH_ADDRESS = "dataInfoSearchService";
    //下载量更新
    public static final String REST_DATA_INFO_UPDATE_ADDRESS = "dataInfoUpdateService";
    //智能问答
    public static final String QUIZ_SERVICE_ADDRESS = "quizService";
    //数据字典
    public static final String REST_DATA_DICT_ADDRESS = "dataDictService";
    //在线升级
    public static final String REST_ONLINE_UPDATE_ADDRESS = "onlineUpdateService";
    //品牌
    public static final String BRAND_SERVICE_ADDRESS = "brandService";

    static{
        //1.首先判断是否扩展联网功能 2.取服务器地址
    	final GlobalParams params = GlobalParams.getParams();
        // When ON_WEB_SERVICE is false (the default is true), SERVER stays empty, assertServer
        // later returns false and every createWebClient call returns null.
        boolean onWebService = params.getBoolParam("ON_WEB_SERVICE", true);
        if(onWebService){
            //优先尝试取资源服务器地址
        	String svr=GlobalParams.getParams().getProperty("QUAKE_SEVER");
            // The configured address wins only if it is non-empty and svr + "/quake" answers 200;
            // URLAvailability caches each probed URL string, so repeated probes cost nothing.
            if(!StringUtil.isStringEmptyOrNull(svr) &&  URLAvailability.available(String.format("%s/%s",svr, SERVICE_NAME))){
                SERVER = svr;
            }else if (URLAvailability.available(String.format("%s/%s", DEFAULT_SERVER, SERVICE_NAME))){
                SERVER = DEFAULT_SERVER;
            }else {
                SERVER = DEFAULT_SERVER;
            }
            HyLogUtil.logInfo(RestServiceFactory.class,SERVER);
        }
    }
    /**
     * 断言服务器是否可以访问
     * @return
     */
    public static boolean assertServer(){
        // Empty only when ON_WEB_SERVICE was false at class load.
        if(StringUtil.isStringEmptyOrNull(SERVER)){
            return false;
        }
        try {
            // Every call sends a fresh GET to the server root; only HttpRuntimeException is caught
            // and treated as unreachable.
            RequestInvoker requestInvoker = new RequestInvoker();
            requestInvoker.get(SERVER);
            HyLogUtil.logInfo(RestServiceFactory.class,"服务器连接:"+SERVER);
        } catch (HttpRuntimeException e) {
        	HyLogUtil.logError(RestServiceFactory.class,"服务器连接异常:"+SERVER);
            return false;
        }
        return true;
    }
    /**
     * 生成一个jaxb数据的Rest下WebClient客户端
     * @param methodPath
     * @return
     */
    public static WebClient createWebClient(String servicePath,String methodPath){
        if(!assertServer()){
            return null;
        }
        // Example: servicePath "dataDictService" and methodPath "list" give
        // "quake/rest/dataDictService/list", which path() appends to SERVER.
        String path = String.format("%s/rest/%s/%s", SERVICE_NAME, servicePath,methodPath);
        WebClient client = null;
        try{
            // Each call creates its own WebClient, so a client returned earlier is not changed
            // by the next call.
            client = WebClient.create(SERVER);
        }catch(Exception e){
        	HyLogUtil.logError(RestServiceFactory.class,e.getMessage());
        }
        // The Accept header is set to application/xml before the path is added to the client.
        return client.accept("application/xml").path(path);
    }
    /**
     * 生成一个jaxb数据的Rest下WebClient客户端
     * @param methodPath
     * @return
     */
    public static WebClient createWebClient(String servicePath,String methodPath,String paramsPath){
        if(!assertServer()){
            return null;
        }
        // The third segment carries parameters the caller has already joined, e.g. "type/ids" from
        // DownLoadTaskUtil.addDownloadCount.
        String path = String.format("%s/rest/%s/%s/%s", SERVICE_NAME, servicePath,methodPath,paramsPath);
        WebClient client = null;
        try{
            client = WebClient.create(SERVER);
        }catch(Exception e){
        	HyLogUtil.logError(RestServiceFactory.class,e.getMessage());
        }
        return client.accept("application/xml").path(path);
    }
}
