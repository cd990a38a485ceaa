/*
 * Drives the account table beneath the enterprise space tree through a shared OrbTestBench. Its
 * first row names the signed-in user and choosing its second row signs in again. The test first
 * cancels that sign-in and expects no change, then rewrites both the server's users and the
 * workbench settings for lisi before completing it. It finally checks that the explorer's project
 * listing is served for the new user.
 */
package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.stubs.services.OrbServiceStandIn;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;

import java.io.File;
import java.util.Arrays;

import org.eclipse.nebula.widgets.opal.dynamictablecolumns.DynamicTable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The account rows below the enterprise space tree. */
public class EnterpriseSpaceAccountTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One bench for the class: its server, workbench and display are started once and stopped
	 * after the last test.
	 */
	private static OrbTestBench bench;

	@BeforeClass
	public static void start() throws Exception {
		bench = new OrbTestBench(tmp.getRoot());
	}

	@AfterClass
	public static void stop() {
		bench.stop();
	}

	/**
	 * 当前账号 shows the signed-in user; 切换账号 signs in again: cancelled, the user stays; completed as the account the
	 * settings now name, the row shows that user and the server answers the explorer as that user.
	 */
	@Test
	public void accountRowShowsTheUserAndSwitchAccountChangesIt() throws Exception {
		EnterpriseSpaceExplorerComposite explorer = bench.openEnterpriseSpace();
		// The account rows are the first DynamicTable found beneath the explorer.
		DynamicTable account = (DynamicTable) OrbTestBench.descendants(explorer).stream()
				.filter(control -> control instanceof DynamicTable).findFirst().get();
		// Row texts begin with a full-width space.
		assertEquals("　当前账号：demo", account.getItem(0).getText());

		// The next sign-in dialog is cancelled, so the account must not change.
		bench.answer(OrbServiceStandIn.DIALOG_TITLE, "取消", null);
		choose(account, 1);
		assertEquals("　当前账号：demo", account.getItem(0).getText());

		// The server must know lisi before the sign-in, or the login would be refused.
		OrbTestBench.write(new File(bench.serverData, "users.properties"), "lisi.password=654321\nlisi.token=token-lisi\n");
		OrbTestBench.write(new File(bench.workbench, "UserData/orb-login.properties"), "userName=lisi\npassword=654321\ntoken=token-lisi\n");
		// The dialog is completed with the same user and password the settings now hold.
		bench.answer(OrbServiceStandIn.DIALOG_TITLE, "登录", dialog -> OrbTestBench.typeLogin(dialog, "lisi", "654321"));
		choose(account, 1);
		assertEquals("　当前账号：lisi", account.getItem(0).getText());
		OrbTestBench.selectProject(explorer, "综合楼项目");
		assertTrue(OrbTestBench.tableNames(explorer).contains("综合楼总价.mqd"));
		// The bench records dialogs it had no answer for; the list must stay empty.
		assertEquals(Arrays.asList(), bench.unexpected);
	}

	/**
	 * setSelection alone fires no event in SWT, so the Selection event is sent by hand to run the
	 * row's action.
	 */
	private static void choose(DynamicTable table, int row) {
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}
}
