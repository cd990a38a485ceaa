/*
 * Extension handler that opens the data maintenance dialog on the active shell whenever execute is
 * called, ignoring its arguments.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.dialog.DataMaintainDialog;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;

import org.eclipse.jface.window.Window;

/**
 * 管理数据窗口扩展点
 * 
 */
public class ManagerDataMaintainDialog extends ExtendWidgetHandler {


    public ManagerDataMaintainDialog() {
    }

    public void execute(Object... object) {
        openDataMaintainDialog();
    }

    private void openDataMaintainDialog() {
        DataMaintainDialog dataMaintainDialog = new DataMaintainDialog(ShellUtils.getActiveShell());
        int open = dataMaintainDialog.open();
        // Only OK and CANCEL count as normal closes; any other return code shows an error message.
        if (open != Window.OK && open != Window.CANCEL) {
            WorkbenchDialogAssistant.openInfomation("数据设置窗口打开异常，请联系管理员！");
        }
    }



}
