/*
 * Content provider for the file table that extends the breadcrumb content provider. While the
 * filterName flag is set and an explorer is attached, getChildren asks the data provider for all
 * child data matching the explorer's filter name. Otherwise it returns the inherited children.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceContentProvider;
import com.drametia.workbench.enterprisespace.breadcrumb.EnterpriseSpaceDataProvider;

/**
 * @描述 文件列表文件数据加载
 */
public class EnterpriseSpaceTableContentProvider extends EnterpriseSpaceContentProvider {
	private IEnterpriseSpaceExplor explor;

	private boolean filterName;
	
	public EnterpriseSpaceTableContentProvider(EnterpriseSpaceDataProvider dataProvider) {
		super(dataProvider);
	}
	
	public IEnterpriseSpaceExplor getExplor() {
		return explor;
	}

	public void setExplor(IEnterpriseSpaceExplor explor) {
		this.explor = explor;
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		// With no explorer attached, the flag has no effect.
		if (isFilterName() && explor != null) {
			return dataProvider.findAllChildData(parentElement,
					explor.getFilterName());
		} else {
			return super.getChildren(parentElement);
		}
	}

	public boolean isFilterName() {
		return filterName;
	}

	public void setFilterName(boolean filterName) {
		this.filterName = filterName;
	}

}
