/*
 * Starts creating a new project file of a given app type through the launcher executable at
 * path/serverName. If the launcher is missing, it logs and shows a message. If the main app for
 * appType is already running, the request goes through the IMainAppComm service. Otherwise, after
 * a permission check, it pushes the active window to the back and starts the launcher with -OPT
 * NEW, the app type, the application port, the encoded file path and the H2 port.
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

public class NewFileAction extends Action {

	private String path; // 路径（mainapps）
	private String serverName; // 服务程序名称
	private int appType;
	private String filePath;

	public NewFileAction(String path, String serverName, int appType, String filePath) {
		super();
		this.path = path;
		this.serverName = serverName;
		this.appType = appType;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		// serverName is resolved inside the path directory. A directory with that name counts as
		// missing because isFile is required.
		File f = new File(path, serverName);
		if (f.exists() && f.isFile()) {
			HyLogUtil.logInfo("开始创建工程:" + filePath);
			IMainAppComm mCommService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
			// A running instance receives the request directly instead of a second process being
			// launched.
			if (mCommService.hasMainAppRun(appType)) {
				mCommService.newFile(appType, filePath);
			} else {
				// The permission check runs only on the launch branch. When it is denied, run
				// returns here without logging or launching.
				if (!ControlHandle.canOperateFile(appType, "新建", false)) {
					return;
				}
				// 平台支撑
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).windowOnBottom(ShellUtils.getActiveShell());
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).invoke(f.getPath(), new String[]
				{ "-OPT", "NEW", "-AT", String.valueOf(appType), "-AP", String.valueOf(ApplicationInfo.getPort()), "-FILEPATH", PlatFormUtil.encodeParam(filePath), "-HP", String.valueOf(ApplicationInfo.getH2Port()) });
			}
		} else {
			HyLogUtil.logInfo("未找到启动程序:" + f.getPath());
			WorkbenchDialogAssistant.openInfomation("未找到启动程序:" + f.getPath());
		}
	}

}
