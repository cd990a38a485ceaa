/*
 * Starts creating a new project of an application type in a chosen folder. The project type is
 * looked up once in the constructor. run checks the target folder and swaps the recent-projects
 * directory for the default explorer path. It then hands the type's launcher folder, server name
 * and app type to NewFileAction.
 */
package com.drametia.workbench.project.action;

import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.action.NewFileAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * 新建主程序。
 */
public class NewProjectAction extends Action {
	private String filePath;
	private ProjectType projectType;

	/**
	 * The lookup may yield null; that is reported only when run is called.
	 */
	public NewProjectAction(int appType, String filePath) {
		this.filePath = filePath;
		this.projectType = ProjectTypeManager.getProjectTypeByAppType(appType);
	}

	@Override
	public void run() {
		if (StringUtil.isEmpty(filePath)) {
			WorkbenchDialogAssistant.openInfomation("请选择创建工程所要保存的文件目录路径!");
			return;
		}
		File tempPath = new File(filePath);
		File recent = new File(WorkbenchSystemPathInfo.getRecentProjectsDir());
		// A project aimed at the recent-projects folder is redirected to the default path, and the
		// field keeps that new path for later runs.
		if (tempPath.equals(recent)) {
			filePath = WindowsExplorerUtil.getDefaultPath(new WindowsExplorerParams());
		}
		if (projectType == null) {
			WorkbenchDialogAssistant.openInfomation("无法获取主程序类型，请确认配置文件是否存在!");
			return;
		}
		// The launcher folder is the type's path resolved under the workbench directory.
		File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(),new String[] { projectType.getPath() });

		NewFileAction newFileAction = new NewFileAction(file.getPath(), projectType.getServerName(),
				projectType.getAppType(),filePath);
		newFileAction.run();
	}

}
