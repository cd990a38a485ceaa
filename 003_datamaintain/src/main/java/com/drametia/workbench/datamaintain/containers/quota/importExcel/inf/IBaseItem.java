package com.drametia.workbench.datamaintain.containers.quota.importExcel.inf;

/**
 * Tree item with an owner link to its parent, a root, expand state, selection state and an int
 * tag.
 */
public interface IBaseItem {
	/**
	 * assign current item by another item with value.
	 * 
	 * @param obj
	 */
	public void assign(IBaseItem obj);

	/**
	 * get the root item.
	 * 
	 * @return
	 */
	public IBaseItem getRoot();

	/**
	 * set the owner item.
	 * 
	 * @param obj
	 */
	public void setOwner(IBaseItem obj);

	/**
	 * get the owner item.
	 * 
	 * @return
	 */
	public IBaseItem getOwner();

	public boolean isExpanded();

	public void expand(boolean rec);

	public void collapse(boolean rec);

	public boolean hasChildren();
	
	public boolean isSelected();
	
	public void setSelected(boolean isSelected);
	
	 public int getTag();
	 
	 public void setTag(int tag);
}
