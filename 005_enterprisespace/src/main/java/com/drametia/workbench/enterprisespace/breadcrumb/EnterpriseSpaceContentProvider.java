/*
 * Feeds JFace tree viewers from an EnterpriseSpaceDataProvider. Collections and arrays given as
 * input are shown as they are, and any other element's children come from the provider's
 * per-parent cache. Parents are read from the model itself, with the root model at the top, and
 * hasChildren reads the same cached children that getChildren later returns.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileRootModel;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EnterpriseSpaceContentProvider implements ITreeContentProvider {

	protected EnterpriseSpaceDataProvider dataProvider;
	
	public EnterpriseSpaceContentProvider(EnterpriseSpaceDataProvider dataProvider){
		this.dataProvider = dataProvider;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Only model elements go through the data provider, which fetches on the first request for a
	 * parent and returns the cached array after that.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {

		Object[] elements = new Object[0];
		
		if((parentElement instanceof List)
		 ||(parentElement instanceof Collection)){

			return ((Collection<?>)parentElement).toArray();

		}else if(parentElement instanceof Object[]){

			return (Object[])parentElement;

		}else{

			elements = dataProvider.getChildData(parentElement);

			return elements;

		}

	}

	/**
	 * Drops every cached child array, so the next getChildren or hasChildren call fetches again.
	 */
	public void clearCache(){
		dataProvider.reFetch();
	}

	@Override
	public Object[] getElements(Object inputElement) {

		return getChildren(inputElement);

	}

	@Override
	public Object getParent(Object element) {

		// The root model ends the parent chain even though it is a BaseSpaceModel, so this check
		// must come before the general one.
		if(element instanceof EnterpriseSpaceFileRootModel){
			return null;
		}else if(element instanceof BaseSpaceModel){
			return ((BaseSpaceModel)element).getParent();
		}
		return null;
	}

	/**
	 * Projects always report children. A folder reports children only if one of its fetched
	 * children is a project or a folder, so a folder holding only files shows no expand arrow. A
	 * null folder flag counts as not a folder.
	 */
	@Override
	public boolean hasChildren(Object element) {

		if(element instanceof BaseSpaceModel){

			BaseSpaceModel model = (BaseSpaceModel)element;

			if(model.isProject()){
				
				return true;
			}else{

				Boolean isFolder = model.isFolder();
				
				if(isFolder==null){
					
					return false;
				}
				
				if(!isFolder){
					return false;
				}
				
				for (BaseSpaceModel subModel : dataProvider.getChildData(element)) {
					if(subModel.isProject()){
						return true;
					}
					
					if (subModel instanceof EnterpriseSpaceFileModel) {
						EnterpriseSpaceFileModel sub = (EnterpriseSpaceFileModel) subModel;
						if (sub.isFolder()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}


	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

	public EnterpriseSpaceDataProvider getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(EnterpriseSpaceDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	
}
