/*
 * Supplies the breadcrumb drop-down with one level of children from the shared data provider.
 */
package com.drametia.workbench.hycloud.breadcrumb;

public class HmYunDropDownContentProvider extends HmYunFileContentProvider {

  public HmYunDropDownContentProvider(HmYunDataProvider dataProvider) {
	  super(dataProvider);
  }

  @Override
  public Object[] getElements(Object inputElement) {
    // The drop-down's top items are the input's children.
    return super.getChildren(inputElement);
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    // Uses the inherited rule: a folder counts as expandable only if it holds a sub-folder.
    return super.hasChildren(element);
  }
}
