/*
 * Fetches and caches the child lists behind the breadcrumb tree. getChildData asks
 * OrbServiceManager for the projects under the root or the contents of a folder. It passes folder
 * lists through a merge strategy and stores the result in a map keyed by the parent until reFetch
 * clears it. findAllChildData does a separate lookup, by name when one is given, and never caches.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseSpaceDataProvider {
	/**
	 * Maps each parent element to its last fetched child array; only getChildData fills it and
	 * only reFetch empties it.
	 */
	private Map<Object,BaseSpaceModel[]> map = new HashMap<>();
	public void reFetch(){
		map.clear();
	}
	
	/**
	 * Returns an empty array for a non-model parent or a null service result; an empty name lists
	 * folders and files, any other name runs a name search.
	 */
	public Object[] findAllChildData(Object parentElement, String name){
		Object[] elements = new Object[0];
		if(!(parentElement instanceof BaseSpaceModel)){
			return elements;
		}
		BaseSpaceModel parentModel=(BaseSpaceModel)parentElement;
	 
		List<EnterpriseSpaceFileModel> subFiles=null;
		
		if(StringUtil.isEmpty(name)){
			subFiles=OrbServiceManager.getFolderAndMqdFileList(parentModel);
		}else{
			
			subFiles=OrbServiceManager.getFileListByName(parentModel,name);
		}
		if(subFiles!=null){
			elements = subFiles.toArray(new Object[0]);
		}
		return elements;
	}
	
	public BaseSpaceModel[] getChildData(Object parentElement) {
		
		// A cached array is returned as is, so server changes stay hidden until reFetch.
		if(map.containsKey(parentElement)){
			return map.get(parentElement);
		}
		
		// Only a non-null service result is cached; on null the empty array is returned uncached
		// and the next call asks the service again.
		BaseSpaceModel[] elements = new BaseSpaceModel[0];
		if(parentElement instanceof EnterpriseSpaceFileRootModel){
 
			List<BaseSpaceModel> rootFiles = OrbServiceManager.searchProject(null);
			
			if(rootFiles!=null){
				elements = rootFiles.toArray(new BaseSpaceModel[0]);
				
				map.put(parentElement, elements);
			}

		}else if(parentElement instanceof EnterpriseSpaceFileModel){
			EnterpriseSpaceFileModel model=(EnterpriseSpaceFileModel)parentElement; 
			
			List<EnterpriseSpaceFileModel> subFiles = new ArrayList<>();
			
			// A local folder skips the service call and starts from an empty list, so its children
			// are whatever the merge returns.
			if(!model.isLocal()){
				subFiles = OrbServiceManager.getFolderAndMqdFileList(model);
			}
			 
			if(subFiles!=null){
				
				// The fetched list is attached to the model before merging, and the merged list is
				// attached again afterwards.
				model.AddItems(subFiles);
				
				subFiles = merge(model,subFiles);
				
				model.AddItems(subFiles);
				
				elements = subFiles.toArray(new BaseSpaceModel[0]);
				
				map.put(parentElement, elements);
			}
		}else if(parentElement instanceof BaseSpaceModel){
			 
			BaseSpaceModel model=(BaseSpaceModel)parentElement; 

			List<EnterpriseSpaceFileModel> subFiles = OrbServiceManager.getFolderAndMqdFileList(model);

			if(subFiles!=null){
				
				model.AddItems(subFiles);
				
				subFiles = merge(model,subFiles);
				
				model.AddItems(subFiles);
				
				elements = subFiles.toArray(new BaseSpaceModel[0]);
				
				map.put(parentElement, elements);
			}
		}
		return elements;
	}
	
	private List<EnterpriseSpaceFileModel> merge(BaseSpaceModel parent,List<EnterpriseSpaceFileModel> rootFiles){
		
		IDataMergeStrategy lStrategy = getDefaultDataStrategy();
		lStrategy.setHyCloudFileModel(parent);
		return lStrategy.merge(rootFiles);
	}
	
	/**
	 * Builds a new strategy on every call, so the parent set for one merge does not carry into the
	 * next.
	 */
	public static IDataMergeStrategy getDefaultDataStrategy(){
		
		return new LocalWorkAreaDataMergeStrategy(null);
	}
}
