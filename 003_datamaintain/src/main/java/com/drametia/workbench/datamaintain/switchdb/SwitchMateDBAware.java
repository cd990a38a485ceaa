package com.drametia.workbench.datamaintain.switchdb;

/**
 * 
 * <p>描述:指示当前的数据库切换功能</p>
 */
public interface SwitchMateDBAware {
	
	/**
	 * 根据切换的数据库重新加载数据
	 */
	public void refreshViewData();
}
