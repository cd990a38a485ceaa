/*
 * Declares the login-related UI: login style and dialog, user, token, IP and authorization
 * details, and message display. Two defaults are given: isOffLine answers true unless overridden,
 * and showHaspNetDogConfig loads a network-lock config, asks for a server address, saves it and
 * reports the outcome through showMessage, which implementers supply.
 */
package com.drametia.workbench.extend.inf;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.util.HaspConfigUtil;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public interface IUIService {
    public String getLoginStyle();
    public void setLoginStyle(boolean online);


    public boolean showLogin(Shell shell, boolean testSort_Once, boolean firstTimeLogin);

    String getAppTitle();

    public void showSoftInfoDialog(Shell shell);
    public Map<String, String> getUserInfo();
    public void showNetDogConfig(Shell shell);
    
    public String getCurUserID();
	public String getCurToken();
	public boolean containStatus(Integer integer);
	public String getCurIP();

	/**
	 * Implementations that support online login must override this, because the default reports
	 * offline for every caller.
	 */
	public default boolean isOffLine() {
		return true;
	}
	
	public int getAuthType();
	public String getAuthCode();
	public String getAuthName();
	public String getAuthTime();
	public void doRealAuth();
	public void showMessage(String msg);
	
	public default void showHaspNetDogConfig(Shell shell) {
		HaspConfigUtil util = new HaspConfigUtil(35971);
        util.load();

        String curIP = StringUtil.getStringWhetherNull(util.getSvrIP());
        // The current server address is prefilled; no input validator is passed, so any text is
        // accepted.
        InputDialog dialog = new InputDialog(shell, "设置网络锁", "输入网络锁服务器地址(如：192.168.1.22，放空为不设置服务器)：", curIP, null);
        // On Cancel nothing is changed or saved and no message is shown.
        if (dialog.open() == Window.OK) {
        	// The entry is trimmed before storing; an empty result is stored as is, which the
        	// prompt describes as setting no server.
        	String newSvr = dialog.getValue().trim();
        	util.setSvrIP(newSvr);

        	// When saving fails, the user is told and the local configuration page is opened in
        	// the default browser; an IOException from the browser launch is caught and ignored,
        	// so the dialog still returns normally.
        	if (!util.save()) {
        		showMessage("设置网络锁失败，文件被占用！\n请使用浏览器设置网络锁地址。");
        		try {
					Desktop.getDesktop().browse(URI.create("http://localhost:1947/_int_/config_to.html"));
				} catch (IOException e) {
				}

        	} else {
        		// Success only updates the saved config; the message asks for a restart rather
        		// than applying the address to the running program.
        		showMessage("设置网络锁成功，请重启软件。");
        	}
        }
	}
}
