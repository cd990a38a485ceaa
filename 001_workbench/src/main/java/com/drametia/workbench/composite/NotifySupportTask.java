/*
 * Runnable that, when run, calls notifySupport on the PrivilegeSupportManager singleton;
 * RefreshDataRunnable posts it to the UI thread.
 */
package com.drametia.workbench.composite;

import com.drametia.workbench.commui.extend.PrivilegeSupportManager;

class NotifySupportTask implements Runnable {
	final RefreshDataRunnable outer;

	NotifySupportTask(RefreshDataRunnable outer)
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		PrivilegeSupportManager.getInstance().notifySupport();
	}
}
