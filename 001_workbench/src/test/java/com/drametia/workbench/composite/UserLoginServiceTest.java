/*
 * Signs in through IUIService, builds the UserLoginService panel in a bare shell and reads the
 * texts it shows, then drives the 切换账号 tool item and the paid-member refresh. setUp registers two
 * recorders: a proxy IMainAppComm that records each method name and answers false or null, and a
 * lambda IWorkbenchService that records a reLogin. The account switch can therefore be observed
 * without a main application or a workbench. tearDown resets the paid flag of
 * PrivilegeServiceStandIn so that it does not leak into other tests.
 */
package com.drametia.workbench.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IWorkbenchService;
import com.drametia.stubs.services.PrivilegeServiceStandIn;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IUIService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * After the sign-in at start the user panel shows the member and, for a free user, the upgrade link; switching
 * the account signs in again, tells the main applications and refreshes the panel and the workbench.
 */
public class UserLoginServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	/**
	 * Filled by the proxy and the service lambda; synchronized because those may be called off the
	 * test thread.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, (p, m, a) -> {
					calls.add(m.getName());
					// A boolean result must be non-null, since a proxy that returns null for a
					// primitive return type throws; every other method gets null.
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
		// The lambda compiles only because IWorkbenchService has a single abstract method, which
		// here just records the call.
		ServiceFactory.registerService(IWorkbenchService.class, () -> calls.add("workbench reLogin"));
		shell = new Shell(wb.display);
		shell.setLayout(new FillLayout());
		shell.setSize(250, 300);
	}

	@After
	public void tearDown() {
		shell.dispose();
		PrivilegeServiceStandIn.setPaidForTest(false);
	}

	/**
	 * Collects plain labels whether visible or not, but CLabels only when visible, so a CLabel the
	 * panel hides drops out of the list.
	 */
	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Label label : TestWorkbench.find(shell, Label.class)) {
			texts.add(label.getText());
		}
		for (CLabel label : TestWorkbench.find(shell, CLabel.class)) {
			if (label.isVisible()) {
				texts.add(label.getText());
			}
		}
		return texts;
	}

	@Test
	public void showsTheMemberAndSwitchesTheAccount() {
		// the window advisor signs in before the window opens
		assertTrue(ServiceFactory.createService(IUIService.class).showLogin(null, false, true));
		// Built after the sign-in, in the same order the window advisor uses.
		UserLoginService panel = new UserLoginService(shell);
		shell.open();
		wb.pump();
		assertTrue(texts().contains("演示用户"));
		assertTrue(texts().contains("升级为付费会员"));
		// The first tool bar found holds the two panel actions, in this order.
		ToolItem[] items = TestWorkbench.find(shell, ToolBar.class).get(0).getItems();
		assertEquals("切换账号", items[0].getText());
		assertEquals("查看权限", items[1].getText());

		// 切换账号: the sign-in dialog; the user signs in again
		wb.display.timerExec(300, () -> {
			for (Shell s : wb.display.getShells()) {
				if (s.getData() instanceof Dialog && "登录".equals(s.getText())) {
					for (Button b : TestWorkbench.find(s, Button.class)) {
						if ("登录".equals(b.getText())) {
							b.notifyListeners(SWT.Selection, null);
						}
					}
				}
			}
		});
		try {
			items[0].notifyListeners(SWT.Selection, null);
		} catch (IllegalStateException noWorkbench) {
			// its last step, a progress dialog over the workbench window, needs the running workbench
			assertEquals("Workbench has not been created yet.", noWorkbench.getMessage());
		}
		// The calls to the main-application proxy and the workbench service happen before that
		// last step fails.
		assertTrue(calls.containsAll(List.of("changeAccount", "refreshAccess", "workbench reLogin")));

		// a paid member near no expiry: no upgrade link
		PrivilegeServiceStandIn.setPaidForTest(true);
		// Reads the member state again; pump lets the resulting relayout run before the texts are
		// read.
		panel.refreshUserInfo();
		wb.pump();
		assertFalse(texts().contains("升级为付费会员"));
	}
}
