/*
 * Adds a search mode to the breadcrumb content provider for the table: while filterName is on and
 * an explorer is set, children come from dataProvider.findAllChildData with the explorer's current
 * filter name; otherwise getChildren behaves as in the parent. The table composite sets the flag
 * before each input change or refresh.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.workbench.hycloud.breadcrumb.HmYunDataProvider;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileContentProvider;

public class HmYunTableContentProvider extends HmYunFileContentProvider{
	private IHmYunExplor explor;
	
	private boolean filterName;
	
	
	public HmYunTableContentProvider(HmYunDataProvider dataProvider) {
		super(dataProvider);
	}

	public IHmYunExplor getExplor() {
		return explor;
	}

	public void setExplor(IHmYunExplor explor) {
		this.explor = explor;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		//子类做一些特殊的实现，不能影响父类的实现
		if(this.isFilterName() && this.explor!=null){
			return dataProvider.findAllChildData(parentElement,this.explor.getFilterName());
		}
		
		return super.getChildren(parentElement);
	}

	public boolean isFilterName() {
		return filterName;
	}

	public void setFilterName(boolean filterName) {
		this.filterName = filterName;
	}
	
}
