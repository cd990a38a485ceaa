/*
 * Static helpers that map an enterprise-space model to a file under the workbench's temporary
 * space directory, and reconcile a server-side file model with that local copy. synLocal and
 * refetchYunFileMolde both find the local path through getLocalEnterpriseSpaceFile. That method
 * builds the parent path through getPath, so all three use the strategy object returned by
 * EnterpriseSpaceDataProvider.getDefaultDataStrategy. When a server lookup by name returns
 * nothing, both methods delete a sibling "<name>.syn" file next to the local copy.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceDataProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.IDataMergeStrategy;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.io.File;

public class EnterpriseSpaceFileUtil {

	/**
	 * When syn is true, the model is looked up again by name on the server; otherwise the input
	 * itself is compared. Either way the default strategy compares the model with the local file,
	 * even when the lookup returned null. A null result falls back to the input model, and a
	 * result without a parent gets the input's parent.
	 */
	public static EnterpriseSpaceFileModel synLocal(EnterpriseSpaceFileModel model, boolean syn)
	{
		if(model == null)return null;
		EnterpriseSpaceFileModel spaceFileModel = model;
		BaseSpaceModel parent = model.getParent();
		// The model must have a parent. A local parent skips every lookup and comparison, so the
		// input comes back unchanged.
		if((!parent.isLocal())){
			File localFile = getLocalEnterpriseSpaceFile(model);
			if(syn)spaceFileModel = OrbServiceManager.findFileByName(model);
			IDataMergeStrategy strategy = EnterpriseSpaceDataProvider.getDefaultDataStrategy();
			if(spaceFileModel == null){
				spaceFileModel = strategy.compareFile(parent, spaceFileModel, localFile);
				// The lookup found nothing on the server, so the local "<name>.syn" marker beside
				// the local copy is removed.
				File file = new File(localFile.getParent(), model.getName() + ".syn");
				if(file.exists() && file.isFile()){
					file.delete();
				}
			}else
				spaceFileModel = strategy.compareFile(parent, spaceFileModel, localFile);
		}
		if(spaceFileModel == null) spaceFileModel = model;
		if(spaceFileModel.getParent() == null)spaceFileModel.setParent(model.getParent());
		return spaceFileModel;
	}

	/**
	 * Returns null for a null or local model. Otherwise it returns the server's copy found by
	 * name, with the input's parent attached. If the server has no copy, it returns null and
	 * removes the ".syn" marker. The local path is resolved first, which may create directories
	 * even when null is returned.
	 */
	public static EnterpriseSpaceFileModel refetchYunFileMolde(
			EnterpriseSpaceFileModel model) {
		if(model == null || model.isLocal()) return null;
		EnterpriseSpaceFileModel spaceFileModel = model;
		BaseSpaceModel parent = model.getParent();
		File localFile = getLocalEnterpriseSpaceFile(model);
		spaceFileModel = OrbServiceManager.findFileByName(model);
		if(spaceFileModel == null){
			File file = new File(localFile.getParent(), model.getName() + ".syn");
			if(file.exists() && file.isFile()){
				file.delete();
			}
		}else{
			spaceFileModel.setParent(parent);
		}
		return spaceFileModel;
	}

	/**
	 * Builds <tmp>/<parent path>/<name> and creates the parent directories when they are missing,
	 * so even a plain lookup changes the disk. Example: tmp "/t", parent path "p/a", name "x"
	 * gives /t/p/a/x.
	 */
	public static File getLocalEnterpriseSpaceFile(BaseSpaceModel model) {
		String spaceTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
		String parentPath = getPath(model.getParent());
		File file = new File(spaceTmpPath, parentPath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return new File(file, model.getName());
	}

	/**
	 * A null model yields "", which resolves to the space root itself. The shared strategy is
	 * pointed at the model with setHyCloudFileModel before getPath is asked, and this call order
	 * is kept.
	 */
	public static String getPath(BaseSpaceModel model) {
		if(model == null)return "";
		IDataMergeStrategy defaultDataStrategy = EnterpriseSpaceDataProvider.getDefaultDataStrategy();
		defaultDataStrategy.setHyCloudFileModel(model);
		return defaultDataStrategy.getPath(model);
	}
}
