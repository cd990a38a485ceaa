/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import org.eclipse.swt.widgets.Shell;

public interface IUserLoginService {

	boolean reLogin(Shell shell, boolean changeAccount, boolean autoLogin);

	void refreshUserInfo();

	boolean isFreeUser();
}
