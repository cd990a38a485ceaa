/* Stand-in for the sign-in host (IUIService): signs in the user of a local settings file instead of an account server. */
package com.drametia.stubs.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.security.protect.LoginAuthManager;

/**
 * The one user of <wb>/UserData/login.properties (UTF-8; keys userName, password, userId, token, memberName, authType,
 * authCode, authName, authTime, ip, defaultArea) may sign in: silently when autoLogin asks for it and no account change
 * is wanted, else through a small login dialog. Membership comes from PrivilegeServiceStandIn (unpaid).
 */
public class UIServiceStandIn implements IUIService {

	public static final String SETTINGS_FILE = "UserData" + File.separator + "login.properties";

	/** The signed-in user's settings; null before a sign-in. */
	private static volatile Properties user;

	static Properties signedInUser() {
		return user;
	}

	static Properties loadSettings() {
		Properties p = new Properties();
		File file = new File(PlatFormUtil.getWorkBenchPath(), SETTINGS_FILE);
		if (!file.isFile()) {
			HyLogUtil.logError(UIServiceStandIn.class, "no sign-in settings: " + file);
			return p;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			HyLogUtil.logError(UIServiceStandIn.class, "sign-in settings unreadable: " + e);
		}
		return p;
	}

	private static String get(String key) {
		Properties p = user;
		return p == null ? "" : p.getProperty(key, "").trim();
	}

	@Override
	public boolean showLogin(Shell shell, boolean changeAccount, boolean autoLogin) {
		Properties settings = loadSettings();
		String stored = settings.getProperty("userName", "").trim();
		if (autoLogin && !changeAccount && !stored.isEmpty()) {
			user = settings;
			HyLogUtil.logInfo(UIServiceStandIn.class, "signed in " + stored);
			return true;
		}
		while (true) {
			LoginDialog dialog = new LoginDialog(shell, stored);
			if (dialog.open() != Dialog.OK) {
				return false;
			}
			if (!stored.isEmpty() && stored.equals(dialog.userName)
					&& settings.getProperty("password", "").equals(dialog.password)) {
				user = settings;
				HyLogUtil.logInfo(UIServiceStandIn.class, "signed in " + stored);
				return true;
			}
			MessageDialog.openError(shell, "登录", "用户名或密码错误");
		}
	}

	@Override
	public Map<String, String> getUserInfo() {
		Map<String, String> info = new LinkedHashMap<String, String>();
		String memberName = get("memberName");
		info.put("会员名称", memberName.isEmpty() ? get("userName") : memberName);
		boolean paid = PrivilegeServiceStandIn.isPaid();
		info.put("会员身份", paid ? "付费会员" : "免费会员");
		info.put("剩余天数", paid ? "365" : "0");
		return info;
	}

	@Override
	public String getLoginStyle() {
		return LoginAuthManager.getLOGIN_STYLE();
	}

	/** The only caller (the 离线登录优先 check box) passes whether offline sign-in comes first. */
	@Override
	public void setLoginStyle(boolean offlineFirst) {
		LoginAuthManager.setOfflineFirst(offlineFirst);
	}

	@Override
	public String getAppTitle() {
		VersionInfo info = ApplicationInfo.fetchAppVersoin();
		return info == null ? "" : info.getName();
	}

	@Override
	public void showSoftInfoDialog(Shell shell) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : getUserInfo().entrySet()) {
			sb.append(e.getKey()).append("：").append(e.getValue()).append('\n');
		}
		MessageDialog.openInformation(shell, "查看权限", sb.toString());
	}

	@Override
	public void showNetDogConfig(Shell shell) {
		MessageDialog.openInformation(shell, "设置黑色网络锁", "本机未连接网络锁。");
	}

	@Override
	public String getCurUserID() {
		return get("userId");
	}

	@Override
	public String getCurToken() {
		return get("token");
	}

	@Override
	public boolean containStatus(Integer status) {
		return PrivilegeServiceStandIn.isPaid();
	}

	@Override
	public String getCurIP() {
		String ip = get("ip");
		return ip.isEmpty() ? "127.0.0.1" : ip;
	}

	@Override
	public int getAuthType() {
		try {
			return Integer.parseInt(get("authType"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getAuthCode() {
		return get("authCode");
	}

	@Override
	public String getAuthName() {
		return get("authName");
	}

	@Override
	public String getAuthTime() {
		return get("authTime");
	}

	@Override
	public void doRealAuth() {
		showMessage("实名认证由账号服务器办理；本地登录的实名信息写在 " + SETTINGS_FILE + " 中。");
	}

	@Override
	public void showMessage(String msg) {
		Display display = Display.getCurrent();
		MessageDialog.openInformation(display == null ? null : display.getActiveShell(), "提示", msg);
	}

	private static class LoginDialog extends Dialog {
		private final String defaultUser;
		private Text userText;
		private Text passwordText;
		String userName = "";
		String password = "";

		LoginDialog(Shell parent, String defaultUser) {
			super(parent);
			this.defaultUser = defaultUser;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("登录");
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText("用户名");
			userText = new Text(area, SWT.BORDER);
			userText.setText(defaultUser);
			userText.setLayoutData(new GridData(200, SWT.DEFAULT));
			new Label(area, SWT.NONE).setText("密码");
			passwordText = new Text(area, SWT.BORDER | SWT.PASSWORD);
			passwordText.setLayoutData(new GridData(200, SWT.DEFAULT));
			return area;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, "登录", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}

		@Override
		protected void okPressed() {
			userName = userText.getText().trim();
			password = passwordText.getText();
			super.okPressed();
		}
	}
}
