/*
 * Supplies the child arrays of the cloud folder tree and caches them per parent element until
 * reFetch clears the cache. Root models take their children from the server's root list, remote
 * folders take theirs from a server listing, and local-only folders start from an empty list. Each
 * list then passes through the default merge strategy, which adds files found in the local work
 * area. Both content providers and the breadcrumb viewer share one instance, so a single clear
 * affects all of them.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmYunDataProvider {

	/**
	 * Maps a parent element to its merged child array; filled only by getChildData.
	 */
	private Map<Object, Object[]> map = new HashMap<Object, Object[]>();

	public HmYunDataProvider() {
		 
	}

	public void reFetch() {
		map.clear();
	}
 

	/**
	 * Searches by name under a cloud model; results are not cached, and any other element type
	 * gets an empty array.
	 */
	public Object[] findAllChildData(Object parentElement, String name) {
		Object[] elements = new Object[0];
		if (parentElement instanceof HyCloudFileModel) {
			HyCloudFileModel model = (HyCloudFileModel) parentElement;
			List<HyCloudFileModel> subFiles = HmYunFileManager.getManager().findSupportFileByName(model,name);
			if (subFiles != null) {
				elements = subFiles.toArray(new Object[0]);
			}
		}
		return elements;
	}

	public Object[] getChildData(Object parentElement) {
		// A cached array is returned as is, even if the server or disk has changed since, until
		// reFetch runs.
		if (map.containsKey(parentElement)) {
			return map.get(parentElement);
		}
		Object[] elements = new Object[0];
		if (parentElement instanceof HyCloudFileRootModel) {
			List<HyCloudFileModel> rootFiles = HmYunFileManager.getManager().getRootFiles();
			// A null server list leaves nothing cached, so the next call queries again.
			if (rootFiles != null) {
				rootFiles = merge((HyCloudFileModel)parentElement,rootFiles);
				elements = rootFiles.toArray(new Object[0]);
				map.put(parentElement, elements);
			}
		} else if (parentElement instanceof HyCloudFileModel) {
			HyCloudFileModel model = (HyCloudFileModel) parentElement;
			List<HyCloudFileModel> subFiles = new ArrayList<HyCloudFileModel>();
			// Local folders have no server counterpart, so only the merge step fills their
			// children from disk.
			if (!model.isLocal()){
				subFiles = HmYunFileManager.getManager().getSubFiles(model);
			}

			if (subFiles != null) {
				subFiles = merge(model,subFiles);
				elements = subFiles.toArray(new Object[0]);
				map.put(parentElement, elements);
			}

		}
		return elements;
	}

	private List<HyCloudFileModel> merge(HyCloudFileModel parent, List<HyCloudFileModel> cFiles) {
		// Each call gets a new strategy with its parent set first; getLocalFile reads the parent,
		// so merge needs it set.
		IDataMergeStrategy lStrategy = getDefaultDataStrategy();
		lStrategy.setHyCloudFileModel(parent);
		return lStrategy.merge(cFiles);
	}

	public static IDataMergeStrategy getDefaultDataStrategy() {
		return new LocalWorkAreaDataMergeStrategy(null);
	}

}
