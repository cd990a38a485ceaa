/*
 * Declares the licensing and privilege operations: login and logout, checks whether a given string
 * names a usable feature, serial-number and authorization registration, membership and
 * bid-function checks, project time-range tests, and an accessor for an error message.
 */
package com.drametia.workbench.extend.inf;

import com.drametia.workbench.extend.security.protect.LoginInfo;

public interface IPrivilegeService {
    public int login(String username, String pwd);
    public boolean logout();
    public boolean canUse(String str);

    public void addPrivilegeChecker(String format, int n);

    public String getDefaultArea();
    public LoginInfo genLoginInfo();
    public String getMonFileDeadLine(String srcFile);
    public boolean canUseStatus(String str, boolean hasAddPrivilege);

    public boolean isProjectTimeOut(long pS, long pE);

    public String getSerialNumber();
    public String getEncSerialNumber(String sn);

    public boolean hasOtherMember(Integer... tmpType2);
	public boolean isProjectAccountMember();
	public boolean canRegistAuth(String numberStr);
	public String getErrorMsg();
	public int canUseBidFunc(String mark, String string);
	public String registAuthenID(String authCode);

    public boolean isOrbUser();
}
