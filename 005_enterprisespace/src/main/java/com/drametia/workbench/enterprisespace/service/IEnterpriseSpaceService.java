/*
 * Contract for looking up projects by name, returning project nodes.
 */
package com.drametia.workbench.enterprisespace.service;

import com.drametia.support.http.HttpRuntimeException;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;

import java.util.List;

public interface IEnterpriseSpaceService {

	List<BaseSpaceModel> searchProject(String projectName) throws HttpRuntimeException;

}
