/*
 * Main-menu handler for the enterprise space that requires a login first. If the login dialog on
 * the active shell is not passed, the menu background is reset and the base handling never runs.
 * Otherwise access rights are refreshed, then the inherited handler runs.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.orb.IOrbService;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extension.point.ExtendCompositeModel;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;

public class EnterpriseSpaceHomeMenuHandler extends ExtendWidgetHandler{
	@Override
	public void mainMenuExecute(ExtendCompositeModel model) {
		IOrbService privilegeService = (IOrbService)ServiceFactory.createService(IOrbService.class);
		if(!privilegeService.showLogin(ShellUtils.getActiveShell()))
		{
			 model.getMainMenuComposite().setMenuBackground(false);
			 return;
		}
		((IMainAppComm)ServiceFactory.createService(IMainAppComm.class)).refreshAccess();
		super.mainMenuExecute(model);
	}
}
