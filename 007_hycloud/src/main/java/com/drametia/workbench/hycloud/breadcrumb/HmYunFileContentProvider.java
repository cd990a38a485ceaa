/*
 * Provides tree content by delegating element children to HmYunDataProvider, whose per-parent
 * cache also serves hasChildren. Collections and arrays given as input are returned directly. A
 * parent is found through the model's own parent link, and clearCache empties the shared cache so
 * children are fetched again.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class HmYunFileContentProvider implements ITreeContentProvider {

	protected HmYunDataProvider dataProvider;

	public HmYunFileContentProvider(HmYunDataProvider dataProvider) {
		super();
		this.dataProvider = dataProvider;
	}

	public void dispose() {
	}

	public Object[] getChildren(Object parentElement) {
		Object[] elements = new Object[0];
		// A collection or array input is shown as is, without fetching or caching.
		if (parentElement instanceof List<?> || parentElement instanceof Collection<?>) {
			return ((Collection<?>) parentElement).toArray();
		} else if (parentElement instanceof Object[]) {
			return (Object[]) parentElement;
		}

		elements = dataProvider.getChildData(parentElement);
		return elements;
	}


	public void clearCache() {
		dataProvider.reFetch();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object getParent(Object element) {
		if (element instanceof HyCloudFileRootModel) {
			return null;
		} else if (element instanceof HyCloudFileModel) {
			HyCloudFileModel model = (HyCloudFileModel) element;
			return model.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// A node is expandable only if it is a folder with at least one sub-folder, matching the
		// folder-only filter. Example: a folder that holds only files gives false. The check
		// fetches and caches the children.
		if (element instanceof HyCloudFileModel) {
			HyCloudFileModel hyCloudFileModel = (HyCloudFileModel)(element);
			Boolean isFolder = hyCloudFileModel.getIsFolder();
			if (isFolder == null){
				return false;
			}
			if (!isFolder) {
				return false;
			}
			for (Object object : dataProvider.getChildData(element)){
				HyCloudFileModel sub = (HyCloudFileModel) object;
				if (sub.getIsFolder()){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public HmYunDataProvider getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(HmYunDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
}
