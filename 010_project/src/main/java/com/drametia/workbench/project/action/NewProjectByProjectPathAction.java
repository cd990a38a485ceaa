/*
 * Creates a new project like NewProjectAction, but with the ProjectType given directly and an
 * extra project path. Both are passed on to NewFileByProjectPathAction together with the type's
 * launcher folder, server name and app type.
 */
package com.drametia.workbench.project.action;

import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.action.NewFileByProjectPathAction;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.ProjectType;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * 新建主程序。
 */
public class NewProjectByProjectPathAction extends Action {
	private String filePath;
	private ProjectType projectType;
	private String projectPath;

	public NewProjectByProjectPathAction(ProjectType projectType, String filePath,String projectPath) {
		this.projectType = projectType;
		this.filePath = filePath;
		this.projectPath = projectPath;
	}

	@Override
	public void run() {
		// Nothing is checked here, so projectType must be non-null; the launcher folder is the
		// type's path under the workbench directory.
		File file = FileUtil.build(WorkbenchSystemPathInfo.getWorkBenchPath(),new String[] { projectType.getPath() });

		NewFileByProjectPathAction newFileAction = new NewFileByProjectPathAction(file.getPath(), projectType.getServerName(),
				projectType.getAppType(),filePath,projectPath);
		newFileAction.run();
	}

}
