/* Stand-in for the enterprise sign-in host (IOrbService): signs in the user of a local settings file instead of an account server. */
package com.drametia.stubs.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.drametia.orb.IOrbService;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;

/**
 * The one user of <wb>/UserData/orb-login.properties (UTF-8; keys userName, password, token) may sign in, through a small
 * login dialog; token is what the enterprise space server knows the user by (the stand-in server's users.properties).
 * showLogin asks only while nobody is signed in; changeUser always asks, and a cancelled change keeps the user.
 */
public class OrbServiceStandIn implements IOrbService {

	public static final String SETTINGS_FILE = "UserData" + File.separator + "orb-login.properties";
	public static final String DIALOG_TITLE = "企业空间登录";

	/** The signed-in user's settings; null before a sign-in. */
	private static volatile Properties user;

	@Override
	public boolean showLogin(Shell shell) {
		return user != null || login(shell);
	}

	@Override
	public boolean changeUser(Shell shell) {
		return login(shell);
	}

	private boolean login(Shell shell) {
		Properties settings = loadSettings();
		String stored = settings.getProperty("userName", "").trim();
		while (true) {
			LoginDialog dialog = new LoginDialog(shell, stored);
			if (dialog.open() != Dialog.OK) {
				return false;
			}
			if (!stored.isEmpty() && stored.equals(dialog.userName)
					&& settings.getProperty("password", "").equals(dialog.password)) {
				user = settings;
				HyLogUtil.logInfo(OrbServiceStandIn.class, "signed in to the enterprise space: " + stored);
				return true;
			}
			MessageDialog.openError(shell, DIALOG_TITLE, "用户名或密码错误");
		}
	}

	private static Properties loadSettings() {
		Properties p = new Properties();
		File file = new File(PlatFormUtil.getWorkBenchPath(), SETTINGS_FILE);
		if (!file.isFile()) {
			HyLogUtil.logError(OrbServiceStandIn.class, "no enterprise sign-in settings: " + file);
			return p;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			HyLogUtil.logError(OrbServiceStandIn.class, "enterprise sign-in settings unreadable: " + e);
		}
		return p;
	}

	private static String get(String key) {
		Properties p = user;
		return p == null ? "" : p.getProperty(key, "").trim();
	}

	@Override
	public String getUserName() {
		return get("userName");
	}

	@Override
	public String getToken() {
		return get("token");
	}

	@Override
	public String getUserPassword() {
		Properties p = user;
		return p == null ? "" : p.getProperty("password", "");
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
			shell.setText(DIALOG_TITLE);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			new Label(area, SWT.NONE).setText("账号");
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
