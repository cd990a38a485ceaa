/*
 * Works like NewFileAction but also carries a target project directory. When the main app is
 * running, the directory goes through newFileByProjectPath. When the launcher is started, the
 * directory is passed as an extra encoded -TFILEPATH argument next to -FILEPATH, with the same
 * -OPT NEW, -AT, -AP and -HP options.
 */
package com.drametia.workbench.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.authority.ControlHandle;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * 根据项目路径新建文件
 */
public class NewFileByProjectPathAction extends Action {
	private String path; // 路径（mainapps）
	private String serverName; // 服务程序名称
	private int appType;
	private String filePath;
	private String projectPath; // 新建的工程的目标工程目录

	public NewFileByProjectPathAction(String path, String serverName, int appType, String filePath, String projectPath) {
		this.path = path;
		this.serverName = serverName;
		this.appType = appType;
		this.filePath = filePath;
		this.projectPath = projectPath;
	}

	@Override
	public void run() {
		File f = new File(path, serverName);
		// The launcher must exist as a regular file; otherwise the else branch logs the path and
		// shows it to the user.
		if (f.exists() && f.isFile()) {
			HyLogUtil.logInfo("开始创建工程:" + filePath);
			IMainAppComm mCommService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
			// The forwarding branch skips the permission check that guards the launch branch.
			if (mCommService.hasMainAppRun(appType)) {
				mCommService.newFileByProjectPath(appType, filePath, projectPath);
			} else {
				// When the check is denied, nothing is logged here and the launcher is not
				// started.
				if (!ControlHandle.canOperateFile(appType, "新建", false)) {
					return;
				}

				// 平台支撑
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).windowOnBottom(ShellUtils.getActiveShell());
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).invoke(f.getPath(), new String[]
				{ "-OPT", "NEW", "-AT", String.valueOf(appType), "-AP", String.valueOf(ApplicationInfo.getPort()), "-FILEPATH", PlatFormUtil.encodeParam(filePath), "-TFILEPATH", PlatFormUtil.encodeParam(projectPath),
						"-HP", String.valueOf(ApplicationInfo.getH2Port()) });
			}
		} else {
			HyLogUtil.logInfo("未找到启动程序:" + f.getPath());
			WorkbenchDialogAssistant.openInfomation("未找到启动程序:" + f.getPath());
		}
	}
}
