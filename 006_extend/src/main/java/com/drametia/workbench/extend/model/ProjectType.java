/*
 * Holds the description of one kind of project: display names, run module, startup directory,
 * server name, application type, icon and file extension, each behind a getter and setter. assign
 * copies another instance's values into this one so existing references see the new values.
 */
package com.drametia.workbench.extend.model;

/**
 * 功能介绍 文件类型模型
 */
public class ProjectType {

    private String      name;                       // 用户显示的名称
    private String      type;								//运行模块
    private String      path;								//启动目录
    private String      serverName;							//服务器名称
    private int         appType;							//应用程序类型
    private String      iconName;							//图标
    private String      fileExt;
    private String 		dispName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    /**
     * Copies all eight fields; a null argument throws NullPointerException, and a new field must
     * be added here too or assign will skip it.
     */
    public void assign(ProjectType projectType) {
        this.appType = projectType.getAppType();
        this.iconName = projectType.getIconName();
        this.name = projectType.getName();
        this.path = projectType.getPath();
        this.serverName = projectType.getServerName();
        this.type = projectType.getType();
        this.fileExt = projectType.getFileExt();
        this.dispName = projectType.getDispName();
    }
}
