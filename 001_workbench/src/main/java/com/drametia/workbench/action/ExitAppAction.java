/*
 * Exits the application only after two checks. It refuses while the IMainAppComm service reports
 * an open file. If any download task is running, it asks whether to cancel all downloads. Once
 * both checks pass, it notifies the service of the exit and then closes the active workbench.
 */
package com.drametia.workbench.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.action.HAction;
import com.drametia.basic.ui.workbench.WorkbenchIntenalUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.download.download.TaskManager;
import com.drametia.workbench.download.model.Task;
import com.drametia.workbench.extend.inf.IMainAppComm;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * 工作台退出
 *
 */
public class ExitAppAction extends HAction {

	public ExitAppAction() {
	}

	public ExitAppAction(String text) {
		super(text);
	}

	public ExitAppAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public ExitAppAction(String text, int style) {
		super(text, style);
	}

	@Override
	public void run() {
		IMainAppComm service = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		if (service.hasOpenFile()) {
			WorkbenchDialogAssistant.openInfomation("您还有未关闭的工程，请先关闭后再退出！");
			return;
		}
		for (Task task : TaskManager.getInstance().getTasks()) {
			if (task.isRunning()) {
				int result = WorkbenchDialogAssistant.openQuestion("正在下载文件，是否取消下载并退出软件？");
				// A result of 0 is taken as consent and cancels every task. Any other answer
				// abandons the exit.
				if (result == 0) {
					TaskManager.getInstance().cancelAllTasks();
				} else {
					return;
				}
				// Stops after the first running task, so the question is asked at most once
				// however many downloads are active.
				break;
			}
		}
		service.applicationExit();
		WorkbenchIntenalUtil.getActiveWorkbench().close();
	}

}
