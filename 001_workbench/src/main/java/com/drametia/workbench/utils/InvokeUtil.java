/*
 * Calls a public method chosen by name through reflection, turning every failure into a logged
 * null result, so callers need no exception handling.
 */
package com.drametia.workbench.utils;

import com.drametia.support.log.HyLogUtil;

import java.lang.reflect.Method;

/**
 * Calls a public method by name on widgets that may lack it on some platforms (e.g. Menu colours).
 */
public class InvokeUtil {

	/**
	 * Returns the method's result, or null when target has no such public method or the call
	 * fails; nothing is thrown.
	 */
	public static Object invoke(String method, Object target, Class<?>[] types, Object[] args) {
		if (target == null) {
			return null;
		}
		try {
			// getMethod finds public methods only, inherited ones included, matched on the exact
			// parameter types; a null target is turned away above because getClass would throw.
			Method m = target.getClass().getMethod(method, types);
			return m.invoke(target, args);
		} catch (NoSuchMethodException e) {
			HyLogUtil.logInfo(target.getClass().getName() + " has no method " + method);
		} catch (Exception e) {
			HyLogUtil.logError(method + " failed: " + e);
		}
		return null;
	}
}
