/*
 * Shows the personal settings dialog over the active shell, then has the main application reload
 * its global params.
 */
package com.drametia.workbench.extension.handler;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.personalset.SettingDialog;

import org.eclipse.swt.widgets.Shell;

public class SettingHandler extends ExtendWidgetHandler{
    @Override
    public void execute(Object... object) {
        Shell shell = ShellUtils.getActiveShell();
        SettingDialog dialog = new SettingDialog(shell);
        // The refresh below runs only after open() returns and does not check the dialog's result,
        // so it happens on every invocation, whether the dialog was confirmed or cancelled.
        dialog.open();
        //刷新一次自定义参数
        IMainAppComm mainAppComm = ServiceFactory.createService(IMainAppComm.class);
        mainAppComm.refreshGlobalParams();
    }
}
