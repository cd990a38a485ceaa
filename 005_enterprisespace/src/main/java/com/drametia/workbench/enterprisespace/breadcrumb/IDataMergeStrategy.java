/*
 * Contract for combining a parent's fetched file list with other entries;
 * EnterpriseSpaceDataProvider sets the parent through setHyCloudFileModel, then calls merge and
 * uses the returned list as that parent's children.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import java.io.File;
import java.util.List;

public interface IDataMergeStrategy {

	public List<EnterpriseSpaceFileModel> merge(List<EnterpriseSpaceFileModel> rootFiles);
	
	public void setHyCloudFileModel(BaseSpaceModel parent);
	
	public String getPath(BaseSpaceModel item);
	
	public EnterpriseSpaceFileModel compareFile(BaseSpaceModel baseEntity, EnterpriseSpaceFileModel remoteModel, File localFile);
}
