/*
 * Opens an existing project file of a given app type. The launcher at path/serverName must exist
 * and the target file must exist. If the main app for appType is running, the request goes through
 * IMainAppComm.openFile, including auditType and the juniqueOpen flag. Otherwise it checks
 * permission, pushes the active window to the back and starts the launcher with -OPT OPEN, the app
 * type, the port, the encoded path, -AUDIT with auditType, and the H2 port.
 */
package com.drametia.workbench.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.authority.ControlHandle;
import com.drametia.workbench.extend.inf.IMainAppComm;

import java.io.File;

import org.eclipse.jface.action.Action;

public class OpenFileAction extends Action {

	private String path; // 路径（mainapps）
	private String serverName; // 服务程序名称
	private int appType;
	private String filePath;
	private int auditType;
	/**
	 * Defaults to false. It is only sent to an already running main app; the launch command line
	 * does not include it.
	 */
	private boolean juniqueOpen = false;

	/**
	 * Must be called before run for the value to take effect.
	 */
	public void setJuniqueOpen(boolean appModel) {
		this.juniqueOpen = appModel;
	}

	public OpenFileAction(String path, String serverName, String filePath, int appType, int auditType) {
		super();
		this.path = path;
		this.serverName = serverName;
		this.filePath = filePath;
		this.appType = appType;
		this.auditType = auditType;
	}

	@Override
	public void run() {
		File f = new File(path, serverName);
		if (f.exists() && f.isFile()) {
			File openFile = new File(filePath);
			// A missing target file ends the action silently, with no log entry or message.
			if (!openFile.exists()) {
				return;
			}
			IMainAppComm mCommService = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
			if (mCommService.hasMainAppRun(appType)) {
				// Logs the socket path before forwarding, so the log shows which route was taken.
				HyLogUtil.logInfo(OpenFileAction.class, "OpenFileAction socket open" + filePath);
				mCommService.openFile(appType, filePath, auditType, juniqueOpen);
			} else {
				// On the launch branch, a denied permission is logged and nothing is started.
				if (!ControlHandle.canOperateFile(appType, "打开", false)) {
					HyLogUtil.logInfo(OpenFileAction.class, "OpenFileAction not have privilege");
					return;
				}
				HyLogUtil.logInfo(OpenFileAction.class, "OpenFileAction invoke project editor,app type：" + appType + " path:" + filePath);
				// 平台支撑
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).windowOnBottom(ShellUtils.getActiveShell());
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).invoke(f.getPath(), new String[] { "-OPT", "OPEN",
						// 服务程序ID
						"-AT", String.valueOf(appType),
						"-AP", String.valueOf(ApplicationInfo.getPort()),
						// 文件路径
						"-FILEPATH", PlatFormUtil.encodeParam(filePath), "-AUDIT", String.valueOf(auditType), "-HP", String.valueOf(ApplicationInfo.getH2Port()) });
			}
		} else {
			// A missing launcher is only logged here. The two New actions also show a message to
			// the user in this case.
			HyLogUtil.logInfo(OpenFileAction.class, "OpenFileAction not find" + f.getPath());
		}
	}
}
