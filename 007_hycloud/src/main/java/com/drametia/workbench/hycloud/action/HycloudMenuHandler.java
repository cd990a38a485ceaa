/*
 * Guards the cloud ledger main menu. The base handler runs only when the START_CLOUD_SERVICE
 * setting is on and the user is neither an Orb user nor has the hasp membership status. In any
 * other case, the menu background is switched off and a notice is shown.
 */
package com.drametia.workbench.hycloud.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extension.point.ExtendCompositeModel;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;

import java.util.Map;

/**
 * 云台帐公用处理类 判断权限是否正常
 * 
 */
public class HycloudMenuHandler extends ExtendWidgetHandler {
    @Override
    public void mainMenuExecute(ExtendCompositeModel model) {
        // 获取用户权限信息
        IPrivilegeService privilegeService = (IPrivilegeService)ServiceFactory.createService(IPrivilegeService.class);
        
		// The setting defaults to true, so an absent entry counts as enabled.
		if (!WorkbenchGlobalParams.getParams().getBoolParam("START_CLOUD_SERVICE", true)) {
			model.getMainMenuComposite().setMenuBackground(false);
			WorkbenchDialogAssistant.openInfomation("云服务已关闭，无法使用云台帐，如需使用请在个性设置开启!");
			return;
		}
		
		IUIService uiService = (IUIService)ServiceFactory.createService(IUIService.class);
		Map<String, String> userMap = uiService.getUserInfo();
		String status = userMap.get("会员身份");
		boolean isOFFLINE = false;
		// The status comes from the user-info map; a missing key yields null and is not treated as
		// offline.
		if("hasp用户".equals(status)){
			isOFFLINE = true;
		}
		
		//Orb用户或离线(hasp)用户均无云台帐权限
        if(privilegeService.isOrbUser() || isOFFLINE){
        	model.getMainMenuComposite().setMenuBackground(false);
    		WorkbenchDialogAssistant.openInfomation("您无造价云权限,无法使用云台帐!");
    		return;
        }

		super.mainMenuExecute(model);
    }
}
