/*
 * Drop-down content provider whose top-level elements come from the inherited getChildren through
 * super, while its own getChildren returns null for every element.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

public class EnterpriseSpaceDropDownContentProvider extends EnterpriseSpaceContentProvider{
	 
	public EnterpriseSpaceDropDownContentProvider(EnterpriseSpaceDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return super.getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return super.hasChildren(element);
	}
}
