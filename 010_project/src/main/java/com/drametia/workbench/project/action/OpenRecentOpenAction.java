/*
 * Reopens a recent project entry. It registers the entry again with RecentProjectManager, joins
 * its folder and file name into a full path, and opens it through OpenProjectAction with auditType
 * 0.
 */
package com.drametia.workbench.project.action;

import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.project.composite.manager.RecentProjectManager;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

public class OpenRecentOpenAction extends Action implements ActionFactory.IWorkbenchAction {
	private RecentProjectModel pdm;

	public OpenRecentOpenAction(RecentProjectModel pd) {
		this.pdm = pd;
	}

	@Override
	public void run() {
		int appType = pdm.getAppType();
		// The entry is recorded before the open is tried, so it is added even when opening then
		// stops with a message.
		RecentProjectManager.addRecentProject(pdm);
		String projectPath = pdm.getFilePath() + File.separator + pdm.getFileName();
		OpenProjectAction action = new OpenProjectAction(appType, projectPath, 0);
		action.run();
	}

	@Override
	public void dispose() {
	}

}
