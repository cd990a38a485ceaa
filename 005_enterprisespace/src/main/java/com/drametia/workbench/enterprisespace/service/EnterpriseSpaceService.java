/*
 * Searches projects by name on the project server. searchProject posts the name with statusType
 * "true" to SERVICE plus /searchProject. It maps the data array in the reply to BaseSpaceModel
 * nodes, which report themselves as projects.
 */
package com.drametia.workbench.enterprisespace.service;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.constants.file.OrbPropertyUtil;
import com.drametia.support.http.HttpRuntimeException;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description: 企业空间服务器通讯
 */
public class EnterpriseSpaceService implements IEnterpriseSpaceService {

	/**
	 * Project server base URL, read once when the class loads.
	 */
	private static final String SERVICE = OrbPropertyUtil.getWorkbenchInstance().getProject_path();
	private static final String SEARCH_PROJECT_METHOD = "/searchProject"; // 查询项目



	/**
	 * 查询项目列表
	 * @description:
	 *
	 * @param projectName 项目名称
	 * @return  查询项目名关联项目列表
	 * @throws HttpRuntimeException
	 */
	@Override
	public List<BaseSpaceModel> searchProject(String projectName) throws HttpRuntimeException {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new BasicNameValuePair("projectName", projectName));
		parameters.add(new BasicNameValuePair("statusType", "true"));

		String result = OrbServiceUtil.post(SERVICE + SEARCH_PROJECT_METHOD, parameters);
		try {
			JSONObject json = JSONObject.parseObject(result);
			return JSONObject.parseArray(json.getString("data"), BaseSpaceModel.class);
		} catch (HttpRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpRuntimeException("EnterpriseSpaceService.searchProject", "服务器返回信息错误", e.getMessage());
		}
	}
}
