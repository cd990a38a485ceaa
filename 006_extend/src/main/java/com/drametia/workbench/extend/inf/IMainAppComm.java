/*
 * Declares the operations the hosting application exposes for projects and the applications that
 * edit them: opening, creating and saving files, recording server ports by application type,
 * locking and unlocking the main application, listing ProjectModels, showing project detail views,
 * and exiting, disconnecting or switching account.
 */
package com.drametia.workbench.extend.inf;

import com.drametia.workbench.extend.model.ProjectModel;

import java.util.List;
import java.util.Map;

/**
 * 通用应用接口信息
 */
public interface IMainAppComm {
    /// 项目管理
	public boolean isMonOrJxtbFileOpen(String fileName);
	public Map<Integer, Integer> getAppServerPortMap();
	public void refreshGlobalParams();//更新全局变量
	public void openFile(int projectType, String projectPath, Integer projectType2, boolean currentAcountOnVisitTemp);
	public void newFileByProjectPath(int projectType, String projectPath , String projectTypePath);
	public void refreshAccess();
	public void putPort(int appType, int port);
	public void removePort(int appType);
	public void newFile(int appType, String param);
	public boolean hasOpenFile();
	public void saveProject(int appType, String param);
	public void applicationExit();
	public List<ProjectModel> getProjectModels();
	
	public void lockMainApp();
	/**
	 * This varargs form names the application types to lock; a call with no arguments still
	 * resolves to the no-argument overload, because Java prefers a non-varargs match.
	 */
	public void lockMainApp(Integer...appTypes);
	public void unlockMainApp();
	public void unlockMainApp(Integer...appTypes);
	
	//有文件打开
	public boolean isFileOpen(int appType, String filePath);
	public boolean isFileOpen(String filePath);
	public void showProjectDetailView(int projectType, String projectPath);
	public void showLastTypeProjectDetailView(String currentFilePath);
	
	/**
	 * Varargs filter over the same models the no-argument getProjectModels returns; a call with no
	 * arguments resolves to that overload instead.
	 */
	public List<ProjectModel> getProjectModels(Integer...types);
	public void applicationExit(Integer...types);
	public boolean hasOpenFile(int i);
	public boolean hasMainAppRun( int appType );
	public void disconnect(); // 断开客户端连接
	public void changeAccount();//用户切换服务器端
}
