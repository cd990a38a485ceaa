/*
 * Sets how cloud children and local work-area files are merged and compared, for one parent given
 * by setHyCloudFileModel.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;

import java.io.File;
import java.util.List;

public interface IDataMergeStrategy {
	public List<HyCloudFileModel> merge(List<HyCloudFileModel> cFiles);
	public void setHyCloudFileModel(HyCloudFileModel parent);
	public String getPath(HyCloudFileModel calFileModel);
	public HyCloudFileModel compareFile(HyCloudFileModel parent,HyCloudFileModel hyCloudFileModel,File local);
}
