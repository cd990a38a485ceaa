/* Replacement for com.drametia.orb (outside library, not served): only the members this project calls. */
package com.drametia.orb;

import org.eclipse.swt.widgets.Shell;

/** Sign-in to the enterprise space (orb) server; atom ServiceFactory hands out the implementation. */
public interface IOrbService {

	/** True when a user is signed in afterwards (at once when one already is). */
	boolean showLogin(Shell shell);

	/** Signs in again, possibly as another user; true when someone is signed in afterwards. */
	boolean changeUser(Shell shell);

	String getUserName();

	/** The value requests to the server carry in their Authorization header. */
	String getToken();

	String getUserPassword();
}
