/*
 * Shows or hides a workbench shell and keeps a menu item's label in step with it. The shell and
 * the menu item are static, set through the setters and shared by every instance. When no shell
 * has been set, the active shell is used. run flips the current visibility, while hide and show
 * force one state. All of them go through toggle, which changes the window and then relabels the
 * menu item.
 */
package com.drametia.workbench.action;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.action.HAction;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.basic.ui.workbench.WorkbenchIntenalUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * 工作台显示
 *
 */
public class ToggleDisplayAction extends HAction {

	private static MenuItem miShow = null;
	
	private static Shell shell = null;

	public static void setMiShow(MenuItem miShow) {
		ToggleDisplayAction.miShow = miShow;
	}
	
	public static void setShell(Shell shell) {
		ToggleDisplayAction.shell = shell;
	}

	public ToggleDisplayAction() {
	}

	public ToggleDisplayAction(String text) {
		super(text);
	}

	public ToggleDisplayAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public ToggleDisplayAction(String text, int style) {
		super(text, style);
	}

	@Override
	public void run() {
		Shell mainShell = getShell();
		// A null shell gives show=false, and toggle then does nothing because it skips null
		// shells.
		toggle(mainShell, mainShell != null && !mainShell.isVisible());
	}

	public void hide() {
		toggle(getShell(), false);
	}
	
	/**
	 * Acts on the given shell only; the static shell field is left unchanged.
	 */
	public void hide(Shell shell) {
		toggle(shell, false);
	}

	public void show() {
		toggle(getShell(), true);
	}

	
	private Shell getShell() {
		Shell mainShell = shell;
		if(mainShell == null) {
			mainShell = ShellUtils.getActiveShell();
		}
		return mainShell;
	}
	
	private void toggle(Shell shell, boolean show) {
		if (shell != null && !shell.isDisposed()) {
			if (!show) {
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).windowOnBottom(shell);
				IWorkbenchWindow window = WorkbenchIntenalUtil.getActiveWorkbenchWindow();				
				// The minimize action is built for the active workbench window, which need not be
				// the shell being hidden.
				ActionFactory.IWorkbenchAction actMinimize = ActionFactory.MINIMIZE.create(window);
				actMinimize.run();
				shell.setVisible(false);
			} else {
				((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).windowOnTop(shell);				

				shell.setVisible(true);
				// Making the shell visible alone can leave it minimized, so it is restored and
				// then forced to the front.
				shell.setMinimized(false);
				shell.forceActive();
			}

			// The label is read from the shell's actual visibility after the change: "最小化" while
			// visible, "显示窗口" while hidden.
			if (miShow != null && !miShow.isDisposed()) {
				if (shell.isVisible()) {
					miShow.setText("最小化");
				} else {
					miShow.setText("显示窗口");
				}
			}
		}
	}
}
