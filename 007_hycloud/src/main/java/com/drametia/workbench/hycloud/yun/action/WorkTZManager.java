/*
 * Lazily created singleton holding the work-area and cloud temp paths and the project-opening
 * hooks used by the cloud actions. A built-in IWorkTZIntf supplies the default work area path,
 * opens projects with type 1 and builds the login and recycle bin URLs from the cloud URL; its
 * refresh does nothing. getYunTZTmpPath places each user's files in their own folder under the
 * workbench path.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.HmYunActivator;
import com.drametia.workbench.hycloud.action.OpenHYYunAction;
import com.drametia.workbench.project.action.OpenProjectAction;
import com.drametia.workbench.project.util.WindowsExplorerParams;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

public class WorkTZManager {
	
	private static final String YUN_TZ_PATH = "云台账";
	private IWorkTZIntf curWorkTZIntf = new IWorkTZIntf() {
		public void refresh() {
		}
		
		public String getWorkAreaPath() {
			return WindowsExplorerUtil.getDefaultPath(new WindowsExplorerParams());
		}

		public void openProject(String project) {
			new OpenProjectAction(PROJECT_TYPE, project,0).run();
		}

		@Override
		public String getKOILoginURL() {
			OpenHYYunAction openHYYunAction = new OpenHYYunAction();
			return openHYYunAction.buildKOILoginURL(HmYunActivator.CLOUDURL);
		}

		@Override
		public String getKOIRecycleBinURL() {
			OpenHYYunAction openHYYunAction = new OpenHYYunAction();
			return openHYYunAction.buildKOIRecycleBinURL(HmYunActivator.CLOUDURL);
		}
	};
	private static WorkTZManager manager;
	private static int PROJECT_TYPE = 1;

	public static WorkTZManager getManager() {
		// The instance is created on the first call and the same one is returned afterwards.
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
		if (curWorkTZIntf != null) {
			curWorkTZIntf.refresh();
		}
	}

	public String getWorkAreaPath() {
		if (curWorkTZIntf != null) {
			return curWorkTZIntf.getWorkAreaPath();
		}
		// Fallback for a null interface; the field is assigned at construction and not reassigned
		// in this class.
		return "c:\\";
	}
	
	public String getYunTZTmpPath() {
		String workBenchPath = PlatFormUtil.getWorkBenchPath();
		File yunRoot = new File(workBenchPath, YUN_TZ_PATH);
		IUIService service = ServiceFactory.createService(IUIService.class);
		String curUserID = service.getCurUserID();
		// Gives <workbench>/云台账/<user ID>, so each user gets a separate temp tree for cloud files.
		return new File(yunRoot,curUserID).getPath();
	}

	public void openProject(Shell shell, final String project) {
		if (curWorkTZIntf != null) {
			// The interface is only checked as a guard; opening goes through openFile, not through
			// curWorkTZIntf.openProject.
			openFile(shell, project);
		}
	}

	private static void openFile(Shell shell, final String filepath) {
		
		// A missing file is ignored without a message, and the shell argument is not used.
		if(!FileUtil.fileExist(filepath)) {
			return;
		}
		
		new OpenProjectAction(PROJECT_TYPE, filepath,0).run();
	}
}
