/*
 * Sets up the main workbench window and the servers that live as long as it does. The constructor
 * picks the login method, sets ERP visibility and seeds default toolbar buttons. preWindowOpen
 * sizes and strips the window and shows the login, ending the JVM if login fails; it then starts
 * an H2 TCP server and a shared-memory server and publishes their ports through ApplicationInfo.
 * postWindowOpen places the shell, wires update, download and tray handling, and then either
 * handles the start-up arguments or picks a launcher. postWindowClose logs out and stops both
 * servers once.
 */
package com.drametia.workbench;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.atom.service.inf.ISoftwareUpdateIconService;
import com.drametia.basic.ui.theme.ThemeManager;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.basic.ui.workbench.ViewInternalUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.sharememeory.SMServer;
import com.drametia.support.sharememeory.service.SMServiceFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.action.ExitAppAction;
import com.drametia.workbench.action.ToggleDisplayAction;
import com.drametia.workbench.authority.ControlHandle;
import com.drametia.workbench.command.CommandArgsParse;
import com.drametia.workbench.commui.LauncherGridUIProviderImpl;
import com.drametia.workbench.dialog.SelectLauncherDialog;
import com.drametia.workbench.download.download.DownloadManager;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.security.protect.LoginAuthManager;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.extend.util.WorkbenchDownLoadNotification;
import com.drametia.workbench.view.HomeView;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.h2.tools.Server;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	private SMServer smServer;
	private Server h2Server;
	/**
	 * Computed in preWindowOpen and used again in configShell for the centred location and the
	 * minimum size, so postWindowOpen depends on preWindowOpen having run.
	 */
	private Point initialSize;
	/**
	 * Shared by the tray menu item, a click on the tray icon and the minimise listener, so all
	 * three toggle the window the same way.
	 */
	private ToggleDisplayAction toggleDisplayAction = new ToggleDisplayAction();
	/**
	 * Makes postWindowClose do its work once; later calls return at once.
	 */
	private boolean hasClose = false;

	public ApplicationWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		HyLogUtil.logInfo("awwa create decide loginauthtype");
		LoginAuthManager.getLoginAuthMgr().decideLoginAuth();
		HyLogUtil.logInfo("awwa create init Elec ERP Config");
		WorkbenchGlobalParams.setErpVisible();
		HyLogUtil.logInfo("awwa create init workbench toolbar action");
		initWorkbenchButtons();
		ServiceFactory.addSMServices();

	}

	/**
	 * Default buttons are written only when WORKBENCH_BUTTONS is missing, so a value that is
	 * already configured, even an empty one, is kept.
	 */
	private void initWorkbenchButtons() {
		boolean hasConfig = WorkbenchGlobalParams.getParams()
				.containsProperty("WORKBENCH_BUTTONS");
		if (hasConfig) {
			return;
		}
		List<String> btns = CollectionUtil.createList("导入", "导出", "删除");
		String btnStr = StringUtil.join(btns);
		WorkbenchGlobalParamsUtils.setWorkbenchButons(btnStr);
	}

	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		configGridUIConfig();
		HyLogUtil.logInfo("awwa preopen fetch versioninfo");
		VersionInfo versionInfo = ApplicationInfo
				.fetchAppVersoin(PlatFormUtil.getWorkBenchPath());
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		initialSize = DPIScaleUtils.scaleShellSize(new Point(1200, 760));
		HyLogUtil.logInfo("awwa preopen get inital size"
				+ initialSize.toString());
		// Fallback for a scaling result with a zero side; for example a scaled (0, 760) is
		// replaced by the unscaled (1200, 760).
		if (initialSize.x == 0 || initialSize.y == 0) {
			initialSize = new Point(1200, 760);
		}
		configurer.setInitialSize(initialSize);
		configurer.setShowMenuBar(false);
		configurer.setShowCoolBar(false);
		configurer.setShowPerspectiveBar(false);
		configurer.setShowStatusLine(false);
		// setShowFastViewBars(false) dropped: Eclipse 4.38 has no fast view bars.
		configurer.setShowProgressIndicator(false);
		String name = versionInfo.getName();
		configurer.setTitle(name);
		// The splash is hidden before the login dialog, which is given the splash shell as its
		// parent.
		SplashHandler.hideSpalash();
		HyLogUtil.logInfo("awwa preopen invoke show login");
		// If showLogin returns false the JVM exits here, so neither the H2 server nor the
		// shared-memory server below is started; both start only after a successful login.
		if (!ServiceFactory.createService(IUIService.class).showLogin(
				SplashHandler.getSplashShell(), false, true))
			System.exit(0);

		HyLogUtil.logInfo("awwa preopen start H2 server");
		startH2Server();
		HyLogUtil.logInfo("awwa preopen start launcher server");
		startLauncherSMServer();
	}

	private void configGridUIConfig() {
		ThemeManager.getInstance().setGridUIProvider(
				new LauncherGridUIProviderImpl());
	}

	/**
	 * In dev mode the configured port is requested, otherwise 0 is passed; either way the port the
	 * server reports listening on is written back with ApplicationInfo.setPort, replacing the
	 * earlier value.
	 */
	private void startLauncherSMServer() {
		SMServiceFactory.init(this.getClass().getClassLoader(),
				"com.drametia.workbench.communication");
		smServer = new SMServer("HYWorkBench",
				ApplicationInfo.isDevModel() ? ApplicationInfo.getPort() : 0);
		smServer.start();
		int sPort = smServer.getListenedPort();
		HyLogUtil.logInfo("awwa hyworkbench server port:" + sPort);
		ApplicationInfo.setPort(sPort);
	}

	/**
	 * An empty launcher type yields null, so no app is started. A named type is returned only if
	 * it exists and may be started ("启动"). The "弹窗显示" value, an unknown name or a refused
	 * permission all open SelectLauncherDialog, and cancelling it yields null.
	 */
	private ProjectType getProjectType() {
		String launcherType = WorkbenchGlobalParamsUtils.getLauncherType();
		if (StringUtil.isEmpty(launcherType))
			return null;
		else if (!"弹窗显示".equals(launcherType)) {
			ProjectType projectType = ProjectTypeManager
					.getProjectTypeByName(launcherType);
			if (projectType != null
					&& ControlHandle.canOperateFile(projectType.getAppType(),
							"启动", false))
				return projectType;
		}
		SelectLauncherDialog dialog = new SelectLauncherDialog(
				SplashHandler.getSplashShell());
		if (dialog.open() != Dialog.OK)
			return null;
		return dialog.getProjectType();
	}

	public void postWindowOpen() {
		HyLogUtil.logInfo("awwa postopen config shell");
		Shell shell = configShell();
		HyLogUtil.logInfo("awwa postopen fetch soft new version");
		refreshHomeTitleUpdateIcon();
		HyLogUtil.logInfo("awwa postopen config downloadmananger");
		configDownloadManager(shell);
		initTray(shell);
		HyLogUtil.logInfo("awwa postopen check open qd file.");
		boolean externalOpen = CommandArgsParse
				.procStartAppParams(shell.getDisplay());
		// A true result means the start-up arguments already opened something, so the launcher
		// selection is skipped.
		if (!externalOpen) {
			HyLogUtil.logInfo("awwa postopen get editor type");
			launchSelectApp();
		}
		HyLogUtil.logInfo("awwa postopen finish post open");
	}

	private Shell configShell() {
		IWorkbenchWindowConfigurer windowConfigurer = this
				.getWindowConfigurer();
		Shell shell = windowConfigurer.getWindow().getShell();
		Point center = DialogUtil.getCenterInitialLocation(initialSize);
		shell.setLocation(center);
		shell.setMinimumSize(initialSize);
		return shell;
	}

	/**
	 * 启动H2server
	 */
	private void startH2Server() {
		// Dev mode fixes the TCP port at 9092, otherwise H2 picks from its own defaults; on
		// failure the error is printed and logged, h2Server stays null, the H2 port is not set,
		// and stopH2Server later does nothing.
		try {
			HyLogUtil.logInfo("awwa start tcp server");
			if (ApplicationInfo.isDevModel()) {
				h2Server = Server.createTcpServer(
						new String[] { "-tcpPort", "9092" }).start();
			} else {
				h2Server = Server.createTcpServer(new String[] {}).start();
			}
			ApplicationInfo.setH2Port(h2Server.getPort());
			HyLogUtil.logInfo("awwa H2 server port:"
					+ ApplicationInfo.getH2Port());
		} catch (Exception e) {
			e.printStackTrace();
			HyLogUtil
					.logInfo("ConnectionManager fail start H2 Server,msg:"
							+ e.getLocalizedMessage());
		}
	}

	public void stopH2Server() {
		if (h2Server != null) {
			h2Server.stop();
		}
	}

	/**
	 * Returns false without asking for a launcher when the home view cannot be found or is not a
	 * HomeView.
	 */
	private boolean launchSelectApp() {
		IViewPart findHome = ViewInternalUtil
				.getViewPart("com.drametia.workbench.view.HomeView", null);
		if (!(findHome instanceof HomeView)) {
			return false;
		}
		HomeView homeview = (HomeView) findHome;
		ProjectType projectType = getProjectType();// 启动工程程序
		if (projectType != null) {
			homeview.setStartType(projectType);
			return true;
		}
		return false;
	}

	private void refreshHomeTitleUpdateIcon() {
		ISoftwareUpdateIconService softwareService = ServiceFactory
				.createService(ISoftwareUpdateIconService.class);
		softwareService.refreshUpdateIcon();
	}

	private void configDownloadManager(Shell shell) {
		try {
			DownloadManager.getInstance().setDownLoadNotification(
					new WorkbenchDownLoadNotification(shell));
		} catch (Exception e) {
			HyLogUtil.logError(e.getMessage());
		}
	}

	/**
	 * Logout runs before the H2 and shared-memory servers are stopped; smServer is null if login
	 * failed before it was created.
	 */
	public void postWindowClose() {
		if (hasClose)
			return;
		hasClose = true;
		IPrivilegeService ctrlService = ServiceFactory
				.createService(IPrivilegeService.class);
		HyLogUtil.logInfo("awwa privilegeService loginout");
		ctrlService.logout();
		stopH2Server();// 停止h2服务
		if (smServer != null) {
			HyLogUtil.logInfo("app close launcher server");
			smServer.stop();
		}
	}

	/**
	 * Returns early when the OS support service declines or the display has no system tray, in
	 * which case no tray menu, icon or minimise listener is installed.
	 */
	private void initTray(final Shell shell) {
		IOSSupportService oSSupportService = ServiceFactory
				.createService(IOSSupportService.class);
		if (!oSSupportService.addSystemTrayAddition(shell))
			return;
		Tray tySystem = shell.getDisplay().getSystemTray();
		if (tySystem == null)
			return;
		final Menu mnTray = new Menu(shell, SWT.POP_UP);
		final MenuItem miShow = new MenuItem(mnTray, SWT.PUSH);

		miShow.setText("最小化");
		miShow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				toggleDisplayAction.run();
			}
		});
		WidgetFactory.createMenuItem(mnTray, "退出", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new ExitAppAction().run();
			}
		});
		mnTray.setDefaultItem(miShow);

		TrayItem trayItem = new TrayItem(tySystem, SWT.NONE);
		trayItem.setVisible(true);
		trayItem.setToolTipText(shell.getText());
		trayItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				toggleDisplayAction.run();
			}
		});
		// Right-clicking the tray icon shows the popup menu, while a plain click toggles the
		// window like the default "最小化" item.
		trayItem.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				mnTray.setVisible(true);
			}
		});
		// Uses the shell's first image when it has one, otherwise the bundled 16-pixel icon.
		Image imgTray = null;
		Image[] images = shell.getImages();
		if (images.length > 0)
			imgTray = images[0];
		else
			imgTray = ResourceManager.getImage(getClass(), "icons/icon_16.png");
		trayItem.setImage(imgTray);

		shell.addShellListener(new ShellAdapter() {
			public void shellIconified(ShellEvent e) {
				toggleDisplayAction.run();
			}
		});
		// These static setters give ToggleDisplayAction the menu item and shell that each toggle
		// path above works on.
		ToggleDisplayAction.setMiShow(miShow);
		ToggleDisplayAction.setShell(shell);
	}
}
