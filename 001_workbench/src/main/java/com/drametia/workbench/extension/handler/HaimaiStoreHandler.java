/*
 * Opens the store page with the operating system's default program when its handler runs. The path
 * comes from the global params getStorePath, built from the current user's ID and token.
 */
package com.drametia.workbench.extension.handler;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;

import org.eclipse.swt.program.Program;

public class HaimaiStoreHandler extends ExtendWidgetHandler{

    @Override
    public void execute(Object... object) {
        IUIService service = ServiceFactory.createService(IUIService.class);
        String uid = service.getCurUserID();
        String token = service.getCurToken();
        String homePath = WorkbenchGlobalParams.getParams().getStorePath(uid, token);
        // Program.launch returns false when nothing could be launched, and that result is ignored,
        // so a failed open goes unnoticed.
        Program.launch(homePath);
    }
}
