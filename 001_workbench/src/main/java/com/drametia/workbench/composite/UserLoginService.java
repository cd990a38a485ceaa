/*
 * Builds the user status strip: an avatar with a badge, the member name, an upgrade or renew link,
 * and toolbar items to switch account and view permissions. The constructor lays the strip out at
 * a fixed scaled height, creates and fills the widgets, then registers the instance as the
 * IUserLoginService. refreshUserInfo reads the user map from IUIService and decides the link text
 * and visibility, whether switching account is allowed and the badge state, then lays out again.
 * reLogin shows the login dialog and, on success, runs the account change, access refresh, this
 * strip's refresh, the workbench reLogin and a progress-dialog data refresh in that order.
 */
package com.drametia.workbench.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IUserLoginService;
import com.drametia.atom.service.inf.IWorkbenchService;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.authority.FunctionSwitcher;
import com.drametia.workbench.commui.util.ShellUtils;
import com.drametia.workbench.commui.widget.BadgedLabelEx;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IUIService;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 用户状态界面
 */
public class UserLoginService extends Composite implements IUserLoginService {
	/**
	 * Prefix for the action keys registered with WorkbenchActionUtil.
	 */
	public static String className = UserLoginService.class.getName();
	/**
	 * Height hint for the strip: 150 scaled to the screen DPI.
	 */
	private final int HEIGHT_COM = DPIScaleUtils.decideSize(150);
	private Label userLabel;
	private CLabel updateLabel;
	private BadgedLabelEx badgedLabel;
	private ToolItem switchAccountBtn;

	public UserLoginService(Composite parent) {
		super(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
		// Grabs spare width but not height; the -1 width hint keeps the default width while the
		// height stays fixed.
		GridDataFactory.fillDefaults().grab(true, false).hint(-1, HEIGHT_COM).applyTo(this);
		createUserInfoArea(this);
		ServiceFactory.registerService(IUserLoginService.class, this);
	}

	/**
	 * refreshUserInfo at the end reads userLabel, updateLabel and switchAccountBtn, so all three
	 * must be created before it runs.
	 */
	private void createUserInfoArea(Composite userComposite) {
		createBadgedLabel(userComposite);

		userLabel = WidgetFactory.createLabel(userComposite, "", SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, false).applyTo(userLabel);

		// The tooltip-like initial text is replaced or hidden by refreshUserInfo before the strip
		// is shown.
		updateLabel = WidgetFactory.createHandCLabel(userComposite,
				ResourceManager.getImage(HomeContentComposite.class, "icons/升级.png"),
				doUpdateUser(), "会员即将到期，请续费", "", SWT.NONE);
		updateLabel.setForeground(ResourceManager.getColor(139, 183, 241));
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).minSize(DPIScaleUtils.decideSize(120), -1)
				.grab(true, false)
				.applyTo(updateLabel);
		WorkbenchActionUtil.addAction(className + "升级账号", 4, updateLabel);

		ToolBar toolBar=WidgetFactory.createToolBar(userComposite, SWT.FLAT|SWT.RIGHT);
		toolBar.setBackground(ColorUtils.COLOR_WHITE);
		GridLayoutFactory.fillDefaults().applyTo(toolBar);
		GridDataFactory.fillDefaults().indent(DPIScaleUtils.decideSize(28), 2).grab(true, false).applyTo(toolBar);

		switchAccountBtn = WidgetFactory.createToolItem(toolBar, "切换账号",
				ResourceManager.getImage(HomeContentComposite.class, "icons/切换账户.png"), swithAccout());
		switchAccountBtn.setToolTipText("切换账号");
		WorkbenchActionUtil.addAction(className + "切换账户", 13,
				switchAccountBtn);

		final ToolItem permissionItem = WidgetFactory.createToolItem(toolBar, "查看权限", SWT.BORDER,
				ResourceManager.getImage(HomeContentComposite.class, "icons/查看权限.png"), doGetPermission());
		permissionItem.setToolTipText("查看权限");
		WorkbenchActionUtil.addAction(className + "查看权限", 13,
				permissionItem);
		refreshUserInfo();
	}

	private void createBadgedLabel(Composite userComposite) {
		Composite com1 = WidgetFactory.createComposite(userComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(com1);
		GridDataFactory.fillDefaults().indent(15, 0).align(SWT.CENTER, SWT.CENTER).applyTo(com1);

		badgedLabel = new BadgedLabelEx(com1, SWT.RIGHT | SWT.TOP);
		badgedLabel.setImage(ResourceManager.getImage(HomeContentComposite.class, "icons/user.png"));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(badgedLabel);
		badgedLabel.setPredefinedColor(7);
		setBadgeValue();
	}

	/**
	 * Removes the listener first so repeated calls never attach it twice; it is added back only
	 * while the auth code is empty. Without an IUIService the method returns after that removal,
	 * leaving badge text and image as they were.
	 */
	private void setBadgeValue()
	{
		badgedLabel.removeMouseListener(badgedMouseListener);
		IUIService uiService = ServiceFactory.createService(IUIService.class);
		if (uiService == null) {
			return;
		}
		String authCode = uiService.getAuthCode();
		if (StringUtil.isStringEmptyOrNull(authCode)) {
			badgedLabel.setBadgeValue("未实名");
			badgedLabel.setCursor(new Cursor(getDisplay(), SWT.CURSOR_HAND));
			badgedLabel.addMouseListener(badgedMouseListener);
		} else {
			badgedLabel.setBadgeValue("");
			badgedLabel.setCursor(null);
		}
		// The avatar icon follows isFreeUser, separately from the auth-code check above.
		if (isFreeUser()) {
			badgedLabel.setImage(ResourceManager.getImage(HomeContentComposite.class, "icons/user_mf.png"));
		} else {
			badgedLabel.setImage(ResourceManager.getImage(HomeContentComposite.class, "icons/user.png"));
		}
		badgedLabel.redraw();
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * createBadgedLabel calls setBadgeValue. Only mouse-up starts real-name authentication.
	 */
	private MouseListener badgedMouseListener = new MouseListener() {

		@Override
		public void mouseUp(MouseEvent e) {
			IUIService service = ServiceFactory.createService(IUIService.class);
			service.doRealAuth();
		}

		@Override
		public void mouseDown(MouseEvent e) {
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}
	};

	/**
	 * Looks up IUIService on each click and opens the software info dialog over this strip's
	 * shell.
	 */
	private SelectionAdapter doGetPermission() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent paramSelectionEvent) {
				IUIService service = ServiceFactory.createService(IUIService.class);
				service.showSoftInfoDialog(UserLoginService.this.getShell());
			}
		};
	}

	/**
	 * Switching account asks for the login dialog in change-account mode without auto-login; the
	 * boolean result is ignored here.
	 */
	private SelectionAdapter swithAccout() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent paramSelectionEvent) {
				reLogin(UserLoginService.this.getShell(), true, false);
			}
		};
	}

	/**
	 * Reacts on mouse-down rather than a full click.
	 */
	private MouseAdapter doUpdateUser() {
		return new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				upgradeMember();
			}
		};
	}

	/**
	 * HASP users get no action; everyone else has the renewal URL, built from the current user ID
	 * and token, opened by the system's default program.
	 */
	private void upgradeMember() {
		IUIService service = ServiceFactory.createService(IUIService.class);
		if (isHaspUser(service)) {
			return;
		}
		String uid = service.getCurUserID();
		String token = service.getCurToken();
		// 打开链接续费
		String url = WorkbenchGlobalParams.getParams().getUpgradeMemberPath(uid, token);
		Program.launch(url);
	}

	/**
	 * True only when the member status entry equals the HASP status; a missing entry gives false.
	 */
	private boolean isHaspUser(IUIService service) {
		Map<String, String> userMap = service.getUserInfo();
		//会员身份
		String status = userMap.get("会员身份");
		return "hasp用户".equals(status);
	}

	public void refreshUserInfo() {
		IUIService uiService = ServiceFactory.createService(IUIService.class);
		Map<String, String> userMap = uiService.getUserInfo();
		String userText = userMap.get("会员名称");
		userLabel.setText(userText == null ? "" : userText);
		//会员身份
		String status = userMap.get("会员身份");

		GridData layoutData = (GridData) updateLabel.getLayoutData();
		//非正常会员
		if (StringUtil.isStringEmptyOrNull(status) || "免费会员".equals(status)) {
			updateLabel.setText("升级为付费会员");
			layoutData.exclude = false;
			updateLabel.setVisible(true);
		} else {
			// 剩余30天内提示到期
			String datesRemain = userMap.get("剩余天数");
			// isInt guards valueOf from a NumberFormatException; "12" shows the expiry text, while
			// "45" or a non-number hides the label.
			if (NumberUtil.isInt(datesRemain) && Integer.valueOf(datesRemain) <= 30) {
				if ("hasp用户".equals(status)) {
					setHaspText(datesRemain);
				} else {

					updateLabel.setText("会员即将到期，请续费");
				}
				// exclude is set together with visibility so a hidden label gives up its grid
				// space once layout() runs below.
				layoutData.exclude = false;
				updateLabel.setVisible(true);
			} else {
				updateLabel.setText("");
				layoutData.exclude = true;
				updateLabel.setVisible(false);
			}
			// Disabled for cert, HASP and netdog users. This runs only in the paid branch, so for
			// an empty or free status the item keeps its previous enabled state.
			switchAccountBtn.setEnabled(false == (StringUtil.sameStr("cert用户", status)
					|| StringUtil.sameStr("hasp用户", status)
					|| StringUtil.sameStr("netdog用户", status)));
		}
		setBadgeValue();
		layout();
	}

	/**
	 * The end date is today plus the remaining days, e.g. "10" gives the date ten days from now,
	 * printed by LocalDate's ISO form.
	 */
	private void setHaspText(String datesRemain) {
		LocalDate now = LocalDate.now();//当前时间
		HyLogUtil.logInfo("当前时间:" + now);
		Integer plusDay = Integer.valueOf(datesRemain);
		LocalDate endDate = now.plusDays(plusDay);
		HyLogUtil.logInfo("过期时间:" + endDate);
		updateLabel.setText(String.format("软件锁将于[%s]到期", endDate));
	}

	/**
	 * Returns false and refreshes nothing when the login dialog is not confirmed.
	 */
	public boolean reLogin(Shell shell, boolean changeAccount, boolean autoLogin) {
		IUIService uiService = ServiceFactory.createService(IUIService.class);
		if (uiService.showLogin(shell, changeAccount, autoLogin)) {
			IMainAppComm mCommService = ServiceFactory.createService(IMainAppComm.class);
			mCommService.changeAccount();

			// The access, user info, workbench and action refreshes all follow changeAccount.
			mCommService.refreshAccess();
			refreshUserInfo();
			refreshWorkbench();
			refreshActionStatus();
			return true;
		} else {
			return false;
		}
	}

	private void refreshWorkbench() {
		IWorkbenchService workbenchService = ServiceFactory.createService(IWorkbenchService.class);
		workbenchService.reLogin();
	}

	//刷新功能列表及action可用状态
	public static void refreshActionStatus() {
		// Static, so it can be called without an instance; it refreshes the function list and
		// action states. Both exceptions are only printed, so callers never learn the refresh
		// failed.
		ProgressDialog dialog = new ProgressDialog(ShellUtils.getActiveShell(), "初始化数据");
		try {
			dialog.run(true, false, new RefreshDataRunnable());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isFreeUser() {
		// Builds a new FunctionSwitcher on each call and asks for the free-user status with false.
		FunctionSwitcher switcher = new FunctionSwitcher();
		return switcher.isFreeUserStatus(false);
	}

}
