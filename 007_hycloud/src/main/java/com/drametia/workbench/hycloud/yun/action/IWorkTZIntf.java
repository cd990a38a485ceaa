package com.drametia.workbench.hycloud.yun.action;

/**
 * Work-area contract: workspace path, refresh, opening a project by path, and the cloud login and
 * recycle-bin addresses.
 */
public interface IWorkTZIntf {

    public String getWorkAreaPath();

    public void refresh();

    public void openProject(String projectPath);

    /**
     * 获取云登录接口地址
     */
    public String getKOILoginURL();

    /**
     * 获取云回收站接口地址
     */
    public String getKOIRecycleBinURL();
}
