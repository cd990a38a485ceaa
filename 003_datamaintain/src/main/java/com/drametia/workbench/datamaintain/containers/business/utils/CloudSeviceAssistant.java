/*
 * Connects the workbench to a cloud service over HTTP and turns its JSON answers into material
 * models or yes/no results. On first use, a single lazily created instance reads SYS_URL and
 * SYS_SERVICE from hycloud.conf in the workbench folder and builds two base addresses: URL for the
 * version check and bcURL for the material and quota calls. Each public query builds a new
 * RequestInvoker with the shared timeout, appends a method name to one base address, sets form
 * parameters (often the current user id), and posts or gets. Network exceptions are swallowed and
 * reported as null, false or an empty page.
 */
package com.drametia.workbench.datamaintain.containers.business.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hyplat.app.util.QueryInfo;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.inf.IUIService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObjectUtil;

/**
 * 查询云盘物料
 */
public class CloudSeviceAssistant {

	/**
	 * Created on the first getInstance call and kept for the life of the class, so the config file
	 * is read only once.
	 */
	private static CloudSeviceAssistant instance;
	private static final String HYCLOUD_CONFIG="hycloud.conf";
	/**
	 * Applied to every RequestInvoker this class creates.
	 */
	private int timeOut = 2000;
	/**
	 * Path segments appended after SYS_URL + SYS_SERVICE: HyBc/ forms bcURL and query/ forms URL.
	 */
	private static final String QUERYBC_CLASSNAME = "HyBc/";
	private static final String QUERY_CLASSNAME = "query/";
	private static final String GETVERSION_METHOD = "getHyCloudVersion";
	private static final String GETMATERIAL_METHOD = "getBcMaterialsWithPage";
	private static String SAVE_MATE_METHOD = "saveOrUpdateBcMate";
	private static String QUERY_CONTENTS_METHOD = "findContentByQuotaCode";
	public static String SAVE_SINGLE_LISTING_METHOD = "saveOrUpdateListing";
	public static String SAVE_MULTY_LISTING_METHOD = "saveOrUpdateListings";
	public static String BATCH_SAVE_MATERIAL_METHOD = "saveOrUpdateBcMates";
	public static String BATCH_SAVE_QUOTA_METHOD = "saveOrUpdateQuotas";
	private static String MATE_EXIST_METHOD = "validateMateExist";
	private static String QUOTA_EXIST_METHOD = "validateQuotaExist";
	
	/**
	 * Both addresses stay null unless the config file supplies both SYS_SERVICE and SYS_URL.
	 */
	private String URL;
	private String bcURL;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance; later edits to
	 * the config file are not seen.
	 */
	public static synchronized CloudSeviceAssistant getInstance(){
		if(instance == null){
			instance = new CloudSeviceAssistant();
		}
		return instance;
	}
	
	public String getBcURL() {
		return bcURL;
	}

	public String getURL() {
		return URL;
	}

	public String getUserID(){
		IUIService uiService = (IUIService)ServiceFactory.createService(IUIService.class);
		// Without an IUIService the user id falls back to "0", and that value is then sent as the
		// userId parameter.
		if(uiService == null){
			return "0";
		}
		return uiService.getCurUserID();
	}
	
	public String getToken(){
		IUIService uiService = (IUIService)ServiceFactory.createService(IUIService.class);
		// Without an IUIService the token falls back to an empty string.
		if(uiService == null){
			return "";
		}
		return uiService.getCurToken();
	}
	
	private CloudSeviceAssistant(){
		initServiceConfig();
	}
	
	private void initServiceConfig(){
		Properties properties = getProperties();
		String SYS_SERVICE = properties.getProperty("SYS_SERVICE");
		String SYS_URL = properties.getProperty("SYS_URL");
		
		// If either key is missing or empty, both addresses are left null.
		if(StringUtil.hasEmpty(new String[]{SYS_SERVICE,SYS_URL})){
			return ;
		}
		// For example, SYS_URL "A" and SYS_SERVICE "B" give bcURL "ABHyBc/" and URL "ABquery/";
		// the values are joined with no separator added, so trailing slashes must come from the
		// config.
		bcURL = SYS_URL+SYS_SERVICE+QUERYBC_CLASSNAME;
		URL=SYS_URL+SYS_SERVICE+QUERY_CLASSNAME;
	}
	
	private Properties getProperties(){
		Properties properties = new Properties();
		String path = WorkbenchSystemPathInfo.getWorkBenchPath();
		File configFile = new File(path,HYCLOUD_CONFIG);
		// A missing config file yields empty Properties, so initServiceConfig returns early.
		if(!configFile.exists()){
			return properties;
		}
		Reader reader = null;
		try {
			// Read as UTF-8 so non-ASCII values load correctly.
			reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
			properties.load(reader);
		} catch (IOException e) {
			// On a read error the Properties object is returned as it stands, and the finally
			// block still closes the reader.
			return properties;
		}finally{
			IOUtil.close(reader);
		}
		return properties;
	}
	
	/**
	 * 测试能否连接云服务
	 */
	public boolean testConnect() {
		String newURL = URL+GETVERSION_METHOD;
		RequestInvoker invoker=new RequestInvoker();
		invoker.timeOut(timeOut);
		String result=null;
		try {
			// Any exception from the request, such as a timeout, counts as not connected.
			result = invoker.get(newURL);
		} catch (Exception e) {
			return false;
		}
		// A reachable server that answers with an empty body is also treated as not connected.
		if(StringUtil.isStringEmptyOrNull(result)){
			return false;
		}
		return true;
	}

	/**
	 * 试探链接是否异常
	 * @throws RemoteBusinessException
	 */
	public void testConnectionURL() throws RemoteBusinessException {
		// The connectivity check runs first, so a failed connection raises the permission message
		// before the missing-config message is checked.
		boolean isConnected = getInstance().testConnect();
		if(!isConnected){
			throw new RemoteBusinessException("您无造价云权限,无法使用");
		}
		String cloudURL = getInstance().getBcURL();
		if(StringUtil.isStringEmptyOrNull(cloudURL)){
			throw new RemoteBusinessException("无配置信息");
		}
	}
	/**
	 * 云盘上的物料
	 */
	public IResponseDataNPage queryCloudMaterialInfo(List<QueryInfo> queryInfos, IRequestPage requestPage) {
		String result=queryCloudMate(queryInfos, requestPage);
		// An empty response and the literal text "null" both mean no data, and the caller gets
		// null rather than an empty page.
		if(StringUtil.isStringEmptyOrNull(result) || StringUtil.sameStr("null", result)){
			return null;
		}
		JSONObject materialsJSON=JSONObject.parseObject(result);
		// The server may send "materials" as an array or as a single object; any other type leaves
		// the list empty while the total is still read.
		Object jsonObject=JSONObjectUtil.get(materialsJSON, "materials");
		List<MaterialDataModel> datas=new ArrayList<MaterialDataModel>();
		if(jsonObject instanceof JSONArray){
			JSONArray jsonARRAY=(JSONArray)jsonObject;
			for(int i=0;i<jsonARRAY.size();i++){
				JSONObject mateObject=jsonARRAY.getJSONObject(i);
				genMateModel(mateObject, datas);
			}
		}else if(jsonObject instanceof JSONObject){
			genMateModel((JSONObject) jsonObject, datas);
		}
		// The page total comes from the server's totalRecords field, not from the size of the
		// returned list.
		int total=JSONObjectUtil.getInt(materialsJSON, "totalRecords");
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, datas, total);
	}
	
	private void genMateModel(JSONObject mateObject, List<MaterialDataModel> datas) {
		MaterialDataModel model = getMaterialDataModel(mateObject);
		datas.add(model);
	}

	private MaterialDataModel getMaterialDataModel(JSONObject mateObject) {
		MaterialDataModel model=new MaterialDataModel();
		model.setName(JSONObjectUtil.getString(mateObject, "name"));
		model.setNumber(JSONObjectUtil.getString(mateObject, "code"));
		// Both number and mateNumber are filled from the same "code" field.
		model.setMateNumber(JSONObjectUtil.getString(mateObject, "code"));
		model.setPrice(JSONObjectUtil.getDouble(mateObject, "price"));
		model.setSpec(JSONObjectUtil.getString(mateObject, "spec"));
		model.setMateType(JSONObjectUtil.getString(mateObject, "type"));
		model.setUnit(JSONObjectUtil.getString(mateObject, "calcUnit"));
		// Every model built from cloud JSON is given source 'U', including nested materials.
		model.setMateSrc('U');
		model.setRCJType(JSONObjectUtil.getString(mateObject, "rcjType"));
		Object items = JSONObjectUtil.get(mateObject, "items");
		// A material without "items" gets no content list at all.
		if(items == null) return model;
		
		List<ContentDataModel> datas=new ArrayList<ContentDataModel>();
		if(items instanceof JSONArray){
			JSONArray jsonARRAY=(JSONArray)items;
			for(int i=0;i<jsonARRAY.size();i++){
				JSONObject contentObject=jsonARRAY.getJSONObject(i);
				genContentModel(contentObject, datas);
			}
		}else if(items instanceof JSONObject){
			genContentModel((JSONObject) items, datas);
		}
		// An empty items array also leaves the content list unset rather than empty.
		if(!CollectionUtil.isEmpty(datas))
			model.setContentDataModelList(datas);
		
		return model;
	}

	private void genContentModel(JSONObject contentObject,
			List<ContentDataModel> datas) {
		ContentDataModel contentModel=new ContentDataModel();
		contentModel.setQty(JSONObjectUtil.getDouble(contentObject, "qty"));
		String mateCode = JSONObjectUtil.getString(contentObject, "mateCode");
		contentModel.setMaterialCode(mateCode);
		contentModel.setCalcPercent(JSONObjectUtil.getBoolean(contentObject, "isCalcPercent"));
		// A content row with no mateCode carries its material inline under "material", which is
		// parsed by the same getMaterialDataModel, so nesting can go as deep as the JSON does.
		if(StringUtil.isStringEmptyOrNull(mateCode)){
			setMaterialModel(contentModel,contentObject);
		}
		datas.add(contentModel);
	}

	private void setMaterialModel(ContentDataModel contentModel,
			JSONObject contentObject) {
		Object objectValue=JSONObjectUtil.get(contentObject, "material");
		// If the inline material is missing or not an object, the content keeps neither a code nor
		// a material model.
		if(objectValue instanceof JSONObject){
			MaterialDataModel materialModel=getMaterialDataModel((JSONObject)objectValue);
			contentModel.setMaterialDataModel(materialModel);
		}	
	}
	
	private String queryCloudMate(List<QueryInfo> queryInfos, IRequestPage requestPage) throws RemoteBusinessException{
		// Returns the raw response body, or null when the post throws.
		String newURL = bcURL+GETMATERIAL_METHOD;
		RequestInvoker invoker=new RequestInvoker();
		invoker.timeOut(timeOut);
		setParameters(queryInfos,requestPage,invoker);
		String result=null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	private void setParameters(List<QueryInfo> queryInfos,
			IRequestPage requestPage, RequestInvoker invoker) {
		// With no page given, a default RequestPage(20, 1) is used, so page parameters are always
		// sent even when there are no query filters.
		if(requestPage==null){
			requestPage = new RequestPage(20, 1);
		}
		invoker.setParameter("pageSize", requestPage.getPageSize());
		invoker.setParameter("currentPage", requestPage.getCurrentPage());
		if(CollectionUtil.isEmpty(queryInfos)){
			return ;
		}
		// Each QueryInfo becomes a form parameter named by its property name.
		for(QueryInfo queryInfo:queryInfos){
			invoker.setParameter(queryInfo.getPropertyName(), queryInfo.getPropertyValue());
		}
	}
	
	/**
	 * query the content for quata
	 * @param quotaSpec the spec for quta
	 * @param quotaCode the code for quta
	 */
	public String queryContents(String quotaSpec, String quotaCode) {
		// Returns the raw response body, or null when the post fails; the text is not parsed here.
		String newURL = bcURL+QUERY_CONTENTS_METHOD;
		RequestInvoker invoker=new RequestInvoker();
		invoker.timeOut(timeOut);
		invoker.setParameter("spec", quotaSpec);
		invoker.setParameter("code", quotaCode);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result=null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return result;
		}	
		return result;
	}

	public boolean isMateExist(String code) {
		String result=queryMaterial(code);
		// Existence means only that the lookup returned a non-empty body other than "null"; the
		// body itself is not inspected.
		if(StringUtil.isStringEmptyOrNull(result) || StringUtil.sameStr("null", result)){
			return false;
		}
		return true;
	}
	
	private String queryMaterial(String code) {
		// Shared by isMateExist and getMaterialDataModel(String), so both ask the server with the
		// same code and user id.
		String newURL = bcURL+MATE_EXIST_METHOD;
		RequestInvoker invoker=new RequestInvoker();
		invoker.timeOut(timeOut);
		invoker.setParameter("code", code);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result=null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return null;
		}
		return result;
	}
	
	public MaterialDataModel getMaterialDataModel(String code){
		String result=queryMaterial(code);
		if(StringUtil.isStringEmptyOrNull(result) || StringUtil.sameStr("null", result)){
			return null;
		}
		// Parses the same body that isMateExist checks, using the same mapping as the paged query.
		JSONObject materialObject = JSONObject.parseObject(result);
		return getMaterialDataModel(materialObject);
	}

	public boolean isQuotaExist(String quotaSpec, String quotaCode) {
		String newURL = bcURL+QUOTA_EXIST_METHOD;
		RequestInvoker invoker=new RequestInvoker();
		invoker.timeOut(timeOut);
		invoker.setParameter("spec", quotaSpec);
		invoker.setParameter("code", quotaCode);
		invoker.setParameter("userId", String.valueOf(getUserID()));
		String result=null;
		try {
			result = invoker.post(newURL);
		} catch (Exception e) {
			return false;
		}	
		if(StringUtil.isStringEmptyOrNull(result)){
			return false;
		}
		JSONObject jsonObject = JSONObject.parseObject(result);
		// True only when the body parses to an object whose "result" is Boolean true; a missing or
		// false field gives false.
		return jsonObject != null && Boolean.TRUE.equals(jsonObject.getBoolean("result"));
	}
	
}
