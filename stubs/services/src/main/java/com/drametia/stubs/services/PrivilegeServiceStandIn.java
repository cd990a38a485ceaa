/* Stand-in for the membership/billing host (IPrivilegeService): the signed-in user is an unpaid (free) user. */
package com.drametia.stubs.services;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.security.protect.LoginInfo;

/**
 * Answers as the billing host does for a free user: no membership, no paid function, no key, no licence serial.
 * login accepts only the user UIServiceStandIn signed in (code 0). Only a test may switch to a paid user, with
 * setPaidForTest.
 */
public class PrivilegeServiceStandIn implements IPrivilegeService {

	public static final int LOGIN_OK = 0;
	public static final int LOGIN_FAILED = 1;
	public static final int NO_MEMBERSHIP = 1;

	private static volatile boolean paid = false;

	private final Map<String, Integer> checkers = new ConcurrentHashMap<String, Integer>();
	private volatile String errorMsg = "";

	/** Test only: makes the stand-in answer as for a paid member (true) or a free user (false, the default). */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	static boolean isPaid() {
		return paid;
	}

	@Override
	public int login(String username, String pwd) {
		Properties user = UIServiceStandIn.signedInUser();
		if (user == null) {
			errorMsg = "未登录";
			return LOGIN_FAILED;
		}
		if (username == null || !username.equals(user.getProperty("userName", "").trim())
				|| !user.getProperty("password", "").equals(pwd == null ? "" : pwd)) {
			errorMsg = "用户名或密码错误";
			return LOGIN_FAILED;
		}
		errorMsg = "";
		return LOGIN_OK;
	}

	@Override
	public boolean logout() {
		errorMsg = "";
		return true;
	}

	@Override
	public boolean canUse(String str) {
		return paid;
	}

	@Override
	public void addPrivilegeChecker(String format, int n) {
		if (format != null) {
			checkers.put(format, n);
		}
	}

	@Override
	public String getDefaultArea() {
		Properties user = UIServiceStandIn.signedInUser();
		return user == null ? "" : user.getProperty("defaultArea", "").trim();
	}

	/** No dongle or licence key: there is no login record. */
	@Override
	public LoginInfo genLoginInfo() {
		return null;
	}

	/** A free user subscribes to no report-period files. */
	@Override
	public String getMonFileDeadLine(String srcFile) {
		return "";
	}

	/** The enabled state: unpaid, whatever the caller would allow free users. */
	@Override
	public boolean canUseStatus(String str, boolean freeCanUse) {
		return paid;
	}

	/** True when the control date lies after the time-out date. */
	@Override
	public boolean isProjectTimeOut(long timeOutDate, long controlDate) {
		return controlDate > timeOutDate;
	}

	@Override
	public String getSerialNumber() {
		return "";
	}

	@Override
	public String getEncSerialNumber(String sn) {
		return "";
	}

	@Override
	public boolean hasOtherMember(Integer... memberTypes) {
		return paid;
	}

	@Override
	public boolean isProjectAccountMember() {
		return paid;
	}

	@Override
	public boolean canRegistAuth(String numberStr) {
		return paid;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public int canUseBidFunc(String mark, String string) {
		return paid ? LOGIN_OK : NO_MEMBERSHIP;
	}

	@Override
	public String registAuthenID(String authCode) {
		return "";
	}

	@Override
	public boolean isOrbUser() {
		return false;
	}
}
