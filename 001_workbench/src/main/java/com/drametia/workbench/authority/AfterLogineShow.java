/*
 * Serves the login screen with fixed answers: no bid or other member type, the RYJ check and
 * real-name check always pass, and other-member control is reported as present. Only getAppTitle
 * consults another component, the UI service obtained from ServiceFactory, and
 * createLoginComposite adds nothing to the given composite.
 */
package com.drametia.workbench.authority;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.extend.inf.IAfterLogineShow;
import com.drametia.workbench.extend.inf.IUIService;

import org.eclipse.swt.widgets.Composite;

/**
 * 登录渲染相关
 */
public class AfterLogineShow implements IAfterLogineShow {

    /**
     * 登录界面刷新接口,创建页面
     */
    public void createLoginComposite(Composite composite) {

    }

    /**
     * 是否有投标会员
     * @return
     */
    public boolean isBidMemberType() {
        return false;
    }

    /**
     * 检查RYJ信息，始终通过
     * @return
     */
    public boolean checkRYJInfo() {
        return true;
    }

    /**
     * 是否有其他会员
     * @return
     */
    public boolean isOtherMemberType() {
        return false;
    }

    /**
     * 是否有其他会员管控
     */
    public boolean hasOtherMemberControl() {
        return true;
    }

    /**
     * 是否已实名
     * @return
     */
    public boolean hasRealName() {
        return true;
    }

    /**
     * 获取应用程序标题
     * @return
     */
    public String getAppTitle() {
        // The title comes from the IUIService returned by ServiceFactory, so this class holds no
        // title of its own.
        IUIService uiService = (IUIService) ServiceFactory.createService(IUIService.class);
        return uiService.getAppTitle();
    }


}
