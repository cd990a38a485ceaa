/*
 * Opens an existing project file with the launcher of its application type. run stops with a
 * message when the path is empty, the file is gone, the type is unknown or the launcher program is
 * missing. Otherwise it passes the launcher folder, server name, file path, app type and auditType
 * to OpenFileAction.
 */
package com.drametia.workbench.project.action;

import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.action.OpenFileAction;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * 打开主程序。
 */
public class OpenProjectAction extends Action {
	private String filePath;
	private ProjectType projectType;
	private int auditType;

	/**
	 * auditType is only carried through to OpenFileAction; the recent-projects action passes 0.
	 */
	public OpenProjectAction(int appType, String filePath, int auditType) {
		this.filePath = filePath;
		this.auditType = auditType;
		this.projectType = ProjectTypeManager.getProjectTypeByAppType(appType);
	}

	@Override
	public void run() {
		if (StringUtil.isEmpty(this.filePath)) {
			WorkbenchDialogAssistant.openInfomation("请选择要打开的文件!");
			return;
		}

		File openFile = new File(this.filePath);
		if (!openFile.exists()) {
			WorkbenchDialogAssistant.openInfomation("无法打开文件，文件已被删除!");
			return;
		}

		if (projectType == null) {
			WorkbenchDialogAssistant.openInfomation("无法获取主程序类型，请确认有配置文件是否存在!");
			return;
		}

		File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(),new String[] { projectType.getPath() });
		// The launcher is the server name inside the type's folder and must exist as a regular
		// file, not a directory.
		File launcherFile = new File(file.getPath(), projectType.getServerName());
		if (launcherFile.exists() && launcherFile.isFile()) {
			OpenFileAction openFileAction = new OpenFileAction(file.getPath(), projectType.getServerName(), filePath,
					projectType.getAppType(), auditType);
			openFileAction.run();
		} else {
			WorkbenchDialogAssistant.openInfomation("未找到启动程序:" + launcherFile.getPath());
		}
	}

}
