/*
 * A lazily created singleton that supplies work-area paths and opens projects for the
 * enterprise-space actions. Its built-in IWorkTZIntf does nothing on refresh, takes the work-area
 * path from WindowsExplorerUtil defaults, and opens projects through OpenProjectAction with
 * PROJECT_TYPE. getEnterpriseSpaceTmpPath builds the per-user cache root that the upload and sync
 * actions read and write.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.project.action.OpenProjectAction;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

public class WorkTZManager {

	private static final String ENTERPRISE_SPACE_PATH = "协同台账";

	private IWorkTZIntf curWorkTZIntf = new IWorkTZIntf() {
		@Override
		public void refresh() {
		}

		@Override
		public String getWorkAreaPath() {
			return WindowsExplorerUtil.getDefaultPath(new WindowsExplorerParams());
		}

		@Override
		public void openProject(String filepath) {
			new OpenProjectAction(PROJECT_TYPE,filepath,0).run();
		}
	};

	private static WorkTZManager manager;
	
	/**
	 * Passed as the first argument to every OpenProjectAction created here.
	 */
	private static int PROJECT_TYPE = 1;

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static WorkTZManager getManager() {
		if (manager == null) {
			manager = new WorkTZManager();
		}
		return manager;
	}

	private WorkTZManager() {
	}

	public IWorkTZIntf getCurWorkTZIntf() {
		return curWorkTZIntf;
	}

	public void refresh() {
		if (this.curWorkTZIntf != null) {
			this.curWorkTZIntf.refresh();
		}
	}

	public String getWorkAreaPath() {
		if (this.curWorkTZIntf != null) {
			return this.curWorkTZIntf.getWorkAreaPath();
		}
		// This fallback path is only used when no interface instance is set.
		return "c:\\";
	}

	/**
	 * Workbench path, then the fixed folder name, then the current user id. For example, workbench
	 * "W" and user "u1" give W/协同台账/u1.
	 */
	public String getEnterpriseSpaceTmpPath() {
		String workBenchPath = PlatFormUtil.getWorkBenchPath();
		File enterpriseSpaceFolder = new File(workBenchPath,
				ENTERPRISE_SPACE_PATH);
		IUIService service = (IUIService) ServiceFactory.createService(IUIService.class);
		String curUserID = service.getCurUserID();
		return new File(enterpriseSpaceFolder, curUserID).getPath();
	}

	public void openProject(Shell shell, String path) {
		if (this.curWorkTZIntf != null) {
			openFile(shell, path);
		}
	}

	/**
	 * A path that does not exist returns silently, without opening anything or showing a message.
	 */
	private static void openFile(Shell shell, String filepath) {
		if(!FileUtil.fileExist(filepath)) {
			return;
		}
		new OpenProjectAction(PROJECT_TYPE,filepath,0).run();
	}
	
}
