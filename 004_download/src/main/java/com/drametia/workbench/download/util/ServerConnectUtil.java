/*
 * Checks that the data server can be reached, asking the user through a confirm dialog whether to
 * retry after each failure.
 */
package com.drametia.workbench.download.util;

import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.download.service.RestServiceFactory;

public class ServerConnectUtil {
	public static boolean isConnect() {
		HyLogUtil.logInfo("ServerConnectUtil 连接 ");
		boolean connect = RestServiceFactory.assertServer();
		if (connect) {
			return true;
		}
		// Keep retrying while the user confirms and the server is still unreachable
		while (!connect && DialogAssistant.openConfirm("星禾数据服务器连接失败，是否重新连接？")) {
			connect = RestServiceFactory.assertServer();
		}
		return connect;
	}

	/**
	 * Performs one check without any dialog.
	 */
	public static boolean testConnect() {
		return RestServiceFactory.assertServer();
	}
}
