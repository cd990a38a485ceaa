/*
 * Declares one callback, changeStatus, taking no arguments and returning nothing.
 */
package com.drametia.workbench.extend.inf;

/**
 * 补充特权接口，只在于动态监听某些状态，然后更新授权信息。
 */
public interface IPrivilegeSupport {
    public void changeStatus();
}
