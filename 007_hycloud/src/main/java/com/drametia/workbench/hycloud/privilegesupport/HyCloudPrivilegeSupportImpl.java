/*
 * Refreshes the cloud client configuration whenever the account status changes, using the current
 * user ID and token from the workbench UI service.
 */
package com.drametia.workbench.hycloud.privilegesupport;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.HmYunActivator;

/**
 * 用户权限支持
 */
public class HyCloudPrivilegeSupportImpl implements IPrivilegeSupport
{

    /**
     * @see com.drametia.workbench.extend.inf.IPrivilegeSupport#changeStatus()
     */
    @Override
    public void changeStatus()
    {
    	try {
    		IUIService service = (IUIService)ServiceFactory.createService(IUIService.class);
    		// A HyCloudRuntimeException from either call is caught and dropped, so changeStatus
    		// always returns normally.
    		HyCloudUtil.setConfig(HmYunActivator.CLOUDURL, service.getCurUserID(), null, service.getCurToken());
		} catch (HyCloudRuntimeException e) {
		}
    }

}
