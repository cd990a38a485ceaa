/*
 * Exposes login, privilege, port-registration and workbench-navigation operations as a
 * shared-memory callback service. Most methods forward to an IPrivilegeService or IUIService held
 * by the instance. The exceptions are genLoginInfo and putPort, which assemble JSON strings from
 * those services, and removePort, which may prompt or exit once no application ports remain
 * registered. showUI searches the main shell's widget tree for a function entry and fires it on
 * the SWT UI thread. The member checks map application types to fixed ID lists passed to
 * hasOtherMember.
 */
package com.drametia.workbench.communication;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.basic.ui.workbench.WorkbenchIntenalUtil;
import com.drametia.support.sharememeory.ISMCallback;
import com.drametia.support.sharememeory.annotation.SMService;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.action.ToggleDisplayAction;
import com.drametia.workbench.command.CommandArgsParse;
import com.drametia.workbench.commui.action.WorkbenchActionUtil;
import com.drametia.workbench.commui.authority.FunctionSwitcher;
import com.drametia.workbench.composite.MainMenuComposite;
import com.drametia.workbench.composite.ToolKitMenuComposite;
import com.drametia.workbench.composite.UserLoginService;
import com.drametia.workbench.dialog.CloseWorkBenchConfirmDialog;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.security.protect.LoginInfo;
import com.drametia.workbench.service.HandleType;
import com.drametia.workbench.service.RefreshServiceManager;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchWindow;

@SMService(name = "PrivilegeHandle", isDefault = true)
public class PrivilegeHandle implements ISMCallback {

	/**
	 * Both services are obtained once, when the handler is constructed, and every delegating
	 * method below reuses the same instances.
	 */
	private IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
	private IUIService uiService = (IUIService) ServiceFactory.createService(IUIService.class);

	/**
	 * Always returns true without contacting the service; credential checking happens in the
	 * two-argument overload.
	 */
	public boolean login() {
		return true;
	}

	public boolean logout() {
		return service.logout();
	}

	public boolean canUse(String name) {
		return service.canUse(name);
	}

	public void addPrivilegeChecker(String name, Integer aID) {
		service.addPrivilegeChecker(name, aID);
	}

	/**
	 * Returns null when the service has no login info; otherwise the three date fields are sent as
	 * epoch milliseconds via getTime(), so each of them must be non-null.
	 */
	public String genLoginInfo() {
		LoginInfo loginInfo = service.genLoginInfo();
		if (loginInfo == null)
			return null;
		else {
			JSONObject object = new JSONObject();
			object.put("keyId", loginInfo.getKeyId());
			object.put("keyType", loginInfo.getKeyType());
			object.put("loginDate", loginInfo.getLoginDate().getTime());
			object.put("verInfo", loginInfo.getVerInfo());
			object.put("useFirstDateTime", loginInfo.getUseFirstDateTime().getTime());
			object.put("useLastDateTime", loginInfo.getUseLastDateTime().getTime());
			return object.toJSONString();
		}
	}

	public String getDefaultArea() {
		return service.getDefaultArea();
	}

	public String getMonFileDeadLine(String areaCode) {
		return service.getMonFileDeadLine(areaCode);
	}

	public boolean canUseStatus(String name, Boolean freeCanUse) {
		return service.canUseStatus(name, freeCanUse);
	}

	public boolean isProjectTimeOut(Long timeOutDate, Long controlDate) {
		return service.isProjectTimeOut(timeOutDate, controlDate);
	}

	public String getSerialNumber() {
		return service.getSerialNumber();
	}

	public String getEncSerialNumber(String seed) {
		return service.getEncSerialNumber(seed);
	}

	public boolean hasOtherMember(Integer... memberIds) {
		return service.hasOtherMember(memberIds);
	}

	public String registAuthenID(String projectName) {
		return service.registAuthenID(projectName);
	}

	public int canUseBidFunc(String authenID, String projectName) {
		return service.canUseBidFunc(authenID, projectName);
	}

	public boolean isProjectAccountMember()
	{
		return service.isProjectAccountMember();
	}

	public boolean canRegistAuth(String projectName) {
		return service.canRegistAuth(projectName);
	}

	/**
	 * 登录账号，服务返回0表示登录成功
	 */
	public boolean login(String userName, String password) {
		// The service reports an int status and only 0 counts as success, so any other code yields
		// false and getErrorMsg gives the reason.
		if (service.login(userName, password) == 0) {
			return true;
		}
		return false;
	}

	/*
	 * 登录失败的原因
	 */
	public String getErrorMsg() {
		return service.getErrorMsg();
	}

	/**
	 * 判断当前账号是否为ORB账号
	 */
	public boolean isOrbUser() {
		return service.isOrbUser();
	}

	public String getUserName() {
		// A null map and a missing member-name entry both produce an empty string, so callers
		// never receive null.
		Map<String, String> userMap = this.uiService.getUserInfo();
		String name = "";
		if (userMap != null) {
			name = userMap.get("会员名称");
			name = name == null ? "" : name;
		}
		return name;
	}

	public int getAuthType() {
		return this.uiService.getAuthType();
	}

	public String getLoginStyle() {
		return this.uiService.getLoginStyle();
	}

	public String getAuthName() {
		return this.uiService.getAuthName();
	}

	public String getCurUserID() {
		return this.uiService.getCurUserID();
	}

	public String getCurToken() {
		return this.uiService.getCurToken();
	}

	public String getAuthCode() {
		return this.uiService.getAuthCode();
	}

	public String getAuthTime() {
		return this.uiService.getAuthTime();
	}

	public String getCurIP() {
		return this.uiService.getCurIP();
	}

	/**
	 * Registers the port first, then replies with short keys: ip, sn (the encrypted serial from
	 * getEncSerialNumber), at, ac, an and atm, each read from the services at call time.
	 */
	public String putPort(Integer appType, Integer port) {
		IMainAppComm mainAppCom = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		mainAppCom.putPort(appType, port);
		JSONObject jsResult = new JSONObject();
		jsResult.put("ip", getCurIP());
		jsResult.put("sn", getEncSerialNumber(""));
		jsResult.put("at", getAuthType());
		jsResult.put("ac", getAuthCode());
		jsResult.put("an", getAuthName());
		jsResult.put("atm", getAuthTime());

		return jsResult.toString();
	}

	public void removePort(Integer appType) {
		IMainAppComm mainAppCom = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		mainAppCom.removePort(appType);

		// The empty check runs after removal, so only the call that removes the last registered
		// port triggers the close handling.
		if (CollectionUtil.isMapEmpty(mainAppCom.getAppServerPortMap())) //全部关闭时，按配置提示或退出系统
		{
			// asyncExec returns at once and runs the dialog and any exit on the SWT UI thread,
			// where widgets must be created.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// 项目关闭提醒
					boolean popMsg = WorkbenchGlobalParams.getParams().getBoolParam(
							"PROJECT_CLOSE_POP_MSG", true);

					boolean closeCascade = WorkbenchGlobalParams.getParams().getBoolParam(
							"PROJECT_CLOSE_CASCADE", false);

					// PROJECT_CLOSE_POP_MSG defaults to true and PROJECT_CLOSE_CASCADE to false.
					// With no prompt, the app exits only when cascade is set. With a prompt, the
					// workbench is shown and a confirm dialog opens; any result other than OK
					// leaves the app running.
					if (!popMsg) {
						if (closeCascade) {
							exitApp();
						}
						return;
					} else {
						ToggleDisplayAction toggleDisplay = new ToggleDisplayAction();
						toggleDisplay.show();
						CloseWorkBenchConfirmDialog dialog = new CloseWorkBenchConfirmDialog("当计价工程全部关闭，您希望：");
						int open = dialog.open();
						if (open != IDialogConstants.OK_ID) {
							return;
						}

						// The parameter is read again after the dialog closes instead of reusing
						// closeCascade, so the value current at that moment decides whether to
						// exit.
						if (WorkbenchGlobalParams.getParams().getBoolParam("PROJECT_CLOSE_CASCADE",
								false)) {
							exitApp();
						}
					}
				}
			});
		}
	}

	/**
	 * 退出系统
	 */
	private void exitApp() {
		// The main application is notified before the workbench quits; without an active workbench
		// window, the JVM is ended directly with status 0.
		IMainAppComm mainAppCom = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
		mainAppCom.applicationExit();
		WorkbenchWindow activeWorkbenchWindow = WorkbenchIntenalUtil.getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null) {
			System.exit(0);
			return;
		}
		ActionFactory.IWorkbenchAction actExit = ActionFactory.QUIT.create(activeWorkbenchWindow);
		actExit.run();
	}

	public void refreshFile(Integer appType, String filePath, Double total, String createDate) {
		// Passes the file details to the refresh services registered with RefreshServiceManager.
		RefreshServiceManager.fireRefeshServices(appType, filePath, total, createDate);
	}

	public void saveRecentFile(Integer appType, String filePath) {
		RefreshServiceManager.fireSaveRecentFileServices(appType, filePath);
	}

	public boolean deleteFile(String filePath) {
		// The boolean result comes from RefreshServiceManager, not from this class.
		return RefreshServiceManager.fireDeleteFileFileServices(filePath);
	}

	public boolean isFreeUser() {
		return new FunctionSwitcher().isFreeUserStatus(false);
	}

	public void showUI(String name) {
		// The buffers are final so the Runnable posted below can read the title and function ID
		// built here.
		final StringBuffer funcID = new StringBuffer();
		final StringBuffer uiTitle = new StringBuffer();
		// Each known name maps to a display title and a function ID of a class-name prefix plus
		// that title, for example "setting" gives title 个性设置 and ID ToolKitMenuComposite.className
		// + 个性设置. An unknown name is used as its own title with UserLoginService.className as the
		// prefix.
		if (StringUtil.sameStr(name, "workspace")) {
			uiTitle.append("工程台账");
			funcID.append(MainMenuComposite.className + "工程台账");
		} else if (StringUtil.sameStr(name, "recyclebin")) {
			// The recursive call posts its own Runnable first, and asyncExec runs Runnables in
			// posting order, so the ledger view is handled before the recycle bin.
			showUI("workspace");
			uiTitle.append("回收站");
			funcID.append(DynamicTable.class.getName() + "回收站");
		} else if (StringUtil.sameStr(name, "setting")) {
			uiTitle.append("个性设置");
			funcID.append(ToolKitMenuComposite.className + "个性设置");
		} else if (StringUtil.sameStr(name, "monfileDownload")) {
			uiTitle.append("下载中心");
			funcID.append(ToolKitMenuComposite.className + "下载中心");
		} else {
			uiTitle.append(name);
			funcID.append(UserLoginService.className + name);
		}

		// The main UI is requested here and again inside the Runnable if the main shell is still
		// missing or hidden at that point.
		CommandArgsParse.showMainUI();
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				final Shell mainShell = CommandArgsParse.getMainShell();
				if (mainShell == null || !mainShell.isVisible())
					CommandArgsParse.showMainUI(); // 显示工台UI

				// A shell whose text already equals the title counts as open, so nothing is fired
				// and no second window appears.
				Shell[] shells = Display.getDefault().getShells();
				for (Shell shell : shells) {
					if (StringUtil.sameStr(shell.getText(), uiTitle.toString())) {
						return;
					}
				}

				String funcPoint = funcID.toString();
				if (StringUtil.isStringEmptyOrNull(funcPoint)) //证明此处没有找到对应功能点
					return;
				// When there is no main shell, the search starts from whatever shell is currently
				// active.
				findControl(mainShell == null ? ShellUtils.getActiveShell() : mainShell, funcPoint, uiTitle.toString());
			}
		});

	}

	/**
	 * Depth-first search. A registered action for functionID wins at every level. A DynamicTable
	 * selects the first non-empty item whose text ends with the title, fires Selection, and ends
	 * its branch either way. A Composite whose tooltip equals functionID receives MouseUp, except
	 * that a ToolKitMenuComposite forwards it to its first child. Otherwise each child is searched
	 * in order until one reports true.
	 */
	private boolean findControl(Control parent, String functionID, String title) {
		if (WorkbenchActionUtil.hasActionById(functionID)) {
			return WorkbenchActionUtil.nodifyAction(functionID);
		}

		if (parent instanceof DynamicTable) {
			DynamicTable tree = (DynamicTable) parent;
			TableItem[] items = tree.getItems();
			for (TableItem treeItem : items) {
				String ttext = treeItem.getText();
				if (StringUtil.isStringEmptyOrNull(ttext)) {
					continue;
				}
				if (ttext.endsWith(title)) {
					tree.setSelection(treeItem);
					tree.notifyListeners(SWT.Selection, new Event());
					return true;
				}
			}
			return false;
		} else {
			String toolTipText = parent.getToolTipText();
			if (StringUtil.sameStr(toolTipText, functionID)) {
				if (parent instanceof ToolKitMenuComposite) {
					ToolKitMenuComposite cmp = (ToolKitMenuComposite) parent;
					Control[] children = cmp.getChildren();
					if (CollectionUtil.isEmpty(children)) {
						return false;
					}
					children[0].notifyListeners(SWT.MouseUp, new Event());
					return true;
				} else if (parent instanceof Composite) {
					parent.notifyListeners(SWT.MouseUp, new Event());
					return true;
				}
			}
		}

		// A non-Composite whose tooltip matched is not fired and, having no children, ends its
		// branch here.
		if (!(parent instanceof Composite))
			return false;

		Composite compo = (Composite) parent;
		Control[] children = compo.getChildren();
		if (CollectionUtil.isEmpty(children)) {
			return false;
		}
		for (Control control : children) {
			if (findControl(control, functionID, title)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true with no side effects; appType and port are not used.
	 */
	public boolean login(Integer appType, Integer port) {
		return true;
	}

	public void updateHandleType(Integer appType) {
	}

	/**
	 * @Function：添加功能处理类型
	 * @param handleType 在com.drametia.workbench.service.HandleType列表中列出
	 */
	public void addHandleType(Integer appType, String handleType) {
		HandleType type = HandleType.getTypeByCode(handleType);
		if (type == null) {
			return;
		}
	}

	public boolean hasPSMember() {
		// Uses the same member ID as hasMember with appType 3.
		boolean result = service.hasOtherMember(3521);
		return result;
	}

	public boolean hasMember(Integer appType) {
		boolean result = false;
		// The Integer is unboxed by the switch, so a null appType throws NullPointerException.
		// Types 1, 2 and 3 each check their own ID list, and any other value returns false without
		// querying.
		switch (appType) {
		case 1:
			result = service.hasOtherMember(35, 3501, 3502, 3580);
			break;
		case 2:
			result = service.hasOtherMember(3503);
			break;
		case 3:
			result = service.hasOtherMember(3521);
			break;
		default:
			break;
		}
		return result;
	}

	public boolean hasG3NBidMember() {
		// Checks the union of the ID lists used for appType 1 and 2.
		return service.hasOtherMember(35, 3501, 3502, 3580, 3503);
	}

	public void refreshWorkbenchGlobalParams() {
		// 刷新配置文件
		WorkbenchGlobalParams.getParams().initDefaultConfig();
	}

	public boolean isOffLine() {
		return uiService.isOffLine();
	}

}
