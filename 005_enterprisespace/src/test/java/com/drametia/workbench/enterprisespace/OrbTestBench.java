package com.drametia.workbench.enterprisespace;

import static org.junit.Assert.fail;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.stubs.orbserver.OrbServer;
import com.drametia.stubs.services.OrbServiceStandIn;
import com.drametia.workbench.HomeScreenBench;
import com.drametia.workbench.enterprisespace.composite.EnterpriseSpaceExplorerComposite;
import com.drametia.workbench.extend.inf.IUIService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * What the enterprise space tests share besides the home screen (HomeScreenBench): the workbench's orb.properties
 * points at a stand-in orb server started on a free loopback port with the projects below.
 * <p>
 * Server projects: 综合楼项目 (edit, download) with 土建/综合楼土建.mqd, 安装/综合楼给排水.mqd and 综合楼总价.mqd;
 * 只读资料库 (download only) with 参考/宿舍楼.mqd; 未授权项目 (no rights) with 其他.mqd.
 */
class OrbTestBench extends HomeScreenBench {

	/**
	 * The user written to both the server's users.properties and the workbench's sign-in settings.
	 */
	static final String USER = "demo";
	static final String PASSWORD = "123456";

	/**
	 * The folder the server serves from; tests read and write it to check what reached the server.
	 */
	final File serverData;
	final OrbServer server;

	/**
	 * Order matters: the server data must be on disk before the server starts, and orb.properties
	 * can be rewritten only once the real port is known.
	 */
	OrbTestBench(File root) throws IOException, CoreException {
		super(root);
		serverData = new File(root, "orb");
		File projects = new File(serverData, "projects");
		write(new File(projects, "综合楼项目/土建/综合楼土建.mqd"), "综合楼土建");
		write(new File(projects, "综合楼项目/安装/综合楼给排水.mqd"), "综合楼给排水");
		write(new File(projects, "综合楼项目/综合楼总价.mqd"), "综合楼总价");
		write(new File(projects, "只读资料库/参考/宿舍楼.mqd"), "宿舍楼");
		write(new File(projects, "未授权项目/其他.mqd"), "其他");
		write(new File(serverData, "users.properties"), USER + ".password=" + PASSWORD + "\n" + USER + ".token=test-token\n");
		// 未授权项目 is left out, so the server grants it no rights.
		write(new File(serverData, "authority.properties"), "综合楼项目=edit,download\n只读资料库=download\n");
		// Port 0 lets the system pick a free port; getPort answers the one chosen.
		server = OrbServer.start(serverData, 0);

		File orb = new File(workbench, "orb.properties");
		// Replaces the port 18093 in the workbench's address with the server's port.
		write(orb, read(orb).replace(":18093/", ":" + server.getPort() + "/"));
		write(new File(workbench, "UserData/orb-login.properties"), "userName=" + USER + "\npassword=" + PASSWORD + "\ntoken=test-token\n");
		registerPlugins(EnterpriseSpaceActivator.PLUGIN_ID);
	}

	@Override
	public void stop() {
		// The server stops before the home screen bench, which owns the display.
		server.stop();
		super.stop();
	}

	/** Opens 企业空间 from the home screen, answering the enterprise sign-in with the settings user. */
	EnterpriseSpaceExplorerComposite openEnterpriseSpace() {
		answer(OrbServiceStandIn.DIALOG_TITLE, "登录", dialog -> typeLogin(dialog, USER, PASSWORD));
		return (EnterpriseSpaceExplorerComposite) openPage("企业空间");
	}

	/**
	 * Takes the first Text in the dialog's control order as the user field and the second as the
	 * password; fewer than two Text fields throw.
	 */
	static void typeLogin(Shell dialog, String user, String password) {
		List<Text> texts = new ArrayList<>();
		for (Control control : descendants(dialog)) {
			if (control instanceof Text) {
				texts.add((Text) control);
			}
		}
		texts.get(0).setText(user);
		texts.get(1).setText(password);
	}

	/**
	 * Notices are tool-style shells; any such shell other than the main shell is disposed.
	 */
	void closeNotices() {
		for (Shell notice : display.getShells()) {
			if (notice != shell && (notice.getStyle() & SWT.TOOL) != 0) {
				notice.dispose();
			}
		}
	}

	/** The names the file table of the explorer shows, in order. */
	static List<String> tableNames(EnterpriseSpaceExplorerComposite explorer) {
		return tableNames(explorer.getTblViewFile());
	}

	/** Selects the table row of the entry named name and returns its model. */
	static Object selectInTable(EnterpriseSpaceExplorerComposite explorer, String name) {
		return selectInTable(explorer.getTblViewFile(), name);
	}

	/** The text of column column (4: the status) of the row named name. */
	static String cell(EnterpriseSpaceExplorerComposite explorer, String name, int column) {
		for (TableItem item : explorer.getTblViewFile().getTable().getItems()) {
			if (item.getText(0).equals(name)) {
				return item.getText(column);
			}
		}
		return null;
	}

	/** Selects the project named name in the explorer's tree (the table and breadcrumb follow) and returns it. */
	static Object selectProject(EnterpriseSpaceExplorerComposite explorer, String name) {
		// Only the direct children of the tree's first root (我的项目) are searched.
		TreeItem root = explorer.getTrvFolder().getTree().getItem(0);
		for (TreeItem item : root.getItems()) {
			if (item.getText().equals(name)) {
				explorer.getTrvFolder().setSelection(new StructuredSelection(item.getData()));
				return item.getData();
			}
		}
		// fail throws, so the null return is never reached.
		fail("no project " + name);
		return null;
	}

	/** The local cache folder of the signed-in workbench user: <wb>/协同台账/<user id>. */
	File cache() {
		// The folder follows the current user id, so it changes after an account switch.
		return new File(workbench, "协同台账/" + ServiceFactory.createService(IUIService.class).getCurUserID());
	}

	/** The arrow after the breadcrumb item labelled item. */
	static Control breadcrumbArrow(EnterpriseSpaceExplorerComposite explorer, String item) {
		List<Control> controls = descendants((Composite) explorer.getExplorerViewr().getControl());
		// The loop stops one short of the end so i + 1 is always a valid index; the arrow is the
		// control right after its label.
		for (int i = 0; i < controls.size() - 1; i++) {
			if (controls.get(i) instanceof CLabel && item.equals(((CLabel) controls.get(i)).getText())) {
				return controls.get(i + 1);
			}
		}
		fail("no breadcrumb item " + item);
		return null;
	}

	/** The open drop-down window of the breadcrumb (a tool window holding a tree). */
	Shell openDropDown() {
		// The drop-down is the first visible shell besides the main one that holds a Tree.
		for (Shell window : display.getShells()) {
			if (window != shell && window.isVisible() && descendants(window).stream().anyMatch(c -> c instanceof org.eclipse.swt.widgets.Tree)) {
				return window;
			}
		}
		fail("no drop-down open");
		return null;
	}

	/** The labels of the breadcrumb, in order. */
	static List<String> breadcrumb(EnterpriseSpaceExplorerComposite explorer) {
		List<String> path = new ArrayList<>();
		// Every CLabel beneath the viewer's control is taken as a breadcrumb label, in control
		// order.
		for (Control control : descendants((Composite) explorer.getExplorerViewr().getControl())) {
			if (control instanceof CLabel) {
				path.add(((CLabel) control).getText());
			}
		}
		return path;
	}
}
