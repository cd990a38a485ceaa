/*
 * Opens the cloud site in the system browser through a third-party login link built from CLOUDURL
 * plus the current token and user ID.
 */
package com.drametia.workbench.hycloud.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.HmYunActivator;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenHYYunAction implements IWorkbenchWindowActionDelegate {
	
	
	public OpenHYYunAction() {
	}
	
	@Override
	public void run(IAction action) {
		String loginUrl=buildKOILoginURL(HmYunActivator.CLOUDURL);
		try {
			Desktop.getDesktop().browse(URI.create(loginUrl));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String buildKOILoginURL(String cloudUrl){
		IUIService uiService = (IUIService)ServiceFactory.createService(IUIService.class);
		// cloudUrl is joined before formatting, so it must carry its own trailing separator and
		// hold no % sign. With X/ as cloudUrl, token T and user U, the result is
		// X/login/thirdLogin?token=T&homeUserId=U.
		return String.format(cloudUrl+"login/thirdLogin?token=%s&homeUserId=%s", uiService.getCurToken(),uiService.getCurUserID());
	}

	public String buildKOIRecycleBinURL(String cloudUrl){
		IUIService uiService = (IUIService)ServiceFactory.createService(IUIService.class);
		// Same link with recycleBin=true appended.
		return String.format(cloudUrl+"login/thirdLogin?token=%s&homeUserId=%s&recycleBin=true", uiService.getCurToken(),uiService.getCurUserID());
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {

	}

}
