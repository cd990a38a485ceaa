package com.drametia.workbench.addon.listener;

/**
 * @ClassName: ISearchListener
 * @Description: 搜索面板搜索事件
 */
public interface ISearchListener {
    
    /**
     * @Title: searchByValue
     * @Description: 根据搜索值进行搜索
     * @param value
     */
    public void searchByValue(String value);
}
