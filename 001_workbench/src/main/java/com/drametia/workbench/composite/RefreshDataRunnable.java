/*
 * Progress task that opens an indeterminate monitor (-1 means unknown work), queues a
 * NotifySupportTask on the default display and finishes at once without waiting for that task to
 * run.
 */
package com.drametia.workbench.composite;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

class RefreshDataRunnable implements IRunnableWithProgress {
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("正在刷新数据…", -1);
		Display.getDefault().asyncExec(new NotifySupportTask(this));
		monitor.done();
	}
}
