/*
 * Opens the download dialog when the extension widget runs, but only while a server connection
 * exists, and pre-fills the area, year and month from a saved default condition.
 */
package com.drametia.workbench.monfile;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.util.ServerConnectUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extension.point.ExtendWidgetHandler;
import com.drametia.workbench.monfile.dialog.DownLoadDialog;

public class Handler extends ExtendWidgetHandler {

	@Override
	public void execute(Object... object) {
		// Without a connection the method returns quietly and no dialog or message appears.
		if(!ServerConnectUtil.isConnect()) {
			return;
		}
		
		// 设置默认值
        String area = null;
        String defaultYear = null;
        String defaultMonth = null;
        String defaultType = null;
        // The saved condition has the form area-year-month, as written by
        // MonFileInfoComposite.saveCondition. Input that does not split into exactly three parts
        // on "-" leaves all defaults null, and defaultType is always passed as null.
        String svr = WorkbenchGlobalParamsUtils.getMonfileDefaultCondition();
        if(!StringUtil.isStringEmptyOrNull(svr)){
            String[] conds = svr.split("-");
            if(conds.length == 3){
                area = conds[0];
                defaultYear = conds[1];
                defaultMonth = conds[2];
            }
        }
        
        DownLoadDialog dialog = new DownLoadDialog(null, area, defaultYear, defaultMonth, defaultType);
        dialog.open();		
	}
}
