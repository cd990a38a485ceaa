/*
 * Builds a test workbench for the cloud drive page. The constructor runs in a fixed order: it
 * seeds the user's drive folder on disk, starts a CloudServer over that data, rewrites
 * hycloud.conf to the server's port, loads the activator's URL and then registers the plugins.
 * Tests then drive the page through the helpers, which reach into the explorer's folder tree
 * viewer, file table and breadcrumb and read back what the SWT widgets show. stop shuts the server
 * down before the home screen.
 */
package com.drametia.workbench.hycloud;

import static org.junit.Assert.fail;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.widget.CComboEx;
import com.drametia.stubs.cloudserver.CloudServer;
import com.drametia.workbench.HomeScreenBench;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.hycloud.composite.HycloudWorkbenchSearchComposite;
import com.drametia.workbench.hycloud.yun.HmYunExplorerComposite;
import com.drametia.workbench.hycloud.yun.HmYunFileManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * What the cloud drive tests share besides the home screen (HomeScreenBench): the workbench's hycloud.conf points at
 * the cloud stand-in server started on a free loopback port, and the activator's reading of hycloud.conf.
 * <p>
 * The user's drive: 综合楼/综合楼土建.mqd, 综合楼/安装/综合楼给排水.mqd, 宿舍楼.mqd and 说明.txt (not a project file).
 */
public class HyCloudTestBench extends HomeScreenBench {

	/** The workbench user (UserData/login.properties). */
	final String userId;
	/**
	 * Root of the server's data: drive/<userId> holds each user's files, and the link test also
	 * writes recycle/<userId> under it.
	 */
	final File serverData;
	/** The signed-in user's drive folder on the server. */
	final File drive;
	final CloudServer server;

	/** plugins: the parts whose plugin.xml join the registry besides 001 and this one ("../010_project" ...). */
	public HyCloudTestBench(File root, String... plugins) throws Exception {
		super(root);
		// The size is set before anything else is built or laid out on the shell.
		shell.setSize(1100, 750);
		userId = load(new File(workbench, "UserData/login.properties")).getProperty("userId");

		serverData = new File(root, "cloud");
		// The folder is named after the user id read just above, so that line must run first; a
		// missing userId gives the folder name "null".
		drive = new File(serverData, "drive/" + userId);
		write(new File(drive, "综合楼/综合楼土建.mqd"), "综合楼土建");
		write(new File(drive, "综合楼/安装/综合楼给排水.mqd"), "综合楼给排水");
		write(new File(drive, "宿舍楼.mqd"), "宿舍楼");
		write(new File(drive, "说明.txt"), "不是工程文件");
		// Port 0 lets the server take any free port; getPort reads the chosen one back for
		// hycloud.conf and for the link test.
		server = CloudServer.start(0, serverData);

		File conf = new File(workbench, "hycloud.conf");
		// Swaps the port in the configured URL. This only matches text holding ":18095/", and any
		// other text passes through replace unchanged.
		write(conf, read(conf).replace(":18095/", ":" + server.getPort() + "/"));
		// Must come after hycloud.conf is rewritten, because the activator's properties are read
		// from that file.
		startActivator();
		workbenchWithoutWindow();
		registerPlugins(HmYunActivator.PLUGIN_ID, plugins);
	}

	/** What HmYunActivator.start does in the running program: CLOUDURL from the workbench's hycloud.conf. */
	private static void startActivator() throws Exception {
		// getProperties is private, so it is reached by reflection; if it is renamed or given
		// parameters, this throws NoSuchMethodException.
		Method read = HmYunActivator.class.getDeclaredMethod("getProperties");
		read.setAccessible(true);
		// CLOUDURL is static, so every bench in the same JVM shares it, and the last bench built
		// wins.
		HmYunActivator.CLOUDURL = ((Properties) read.invoke(new HmYunActivator())).getProperty("HYCLOUD_URL");
	}

	@Override
	public void stop() {
		// The server is stopped first, then the home screen's own teardown runs.
		server.stop();
		super.stop();
	}

	/** Opens 云台帐 from the home screen; the page shows the top of the drive. */
	HmYunExplorerComposite openCloud() {
		// The cast throws ClassCastException if the page opened under 云台帐 is some other composite.
		return (HmYunExplorerComposite) openPage("云台帐");
	}

	/** Types into the page's search box and presses Enter. */
	void search(String text) {
		// Walks the shell's controls and uses the first search composite found. Its first CComboEx
		// descendant is taken as the box, and get() throws NoSuchElementException if there is
		// none.
		for (Control control : descendants(shell)) {
			if (control instanceof HycloudWorkbenchSearchComposite) {
				CComboEx box = (CComboEx) descendants((HycloudWorkbenchSearchComposite) control).stream()
						.filter(c -> c instanceof CComboEx).findFirst().get();
				box.setText(text);
				Event enter = new Event();
				enter.character = '\r';
				// A single synthetic KeyUp carrying '\r' stands for Enter; no KeyDown or Selection
				// event is sent, so listeners on those do not run.
				box.notifyListeners(SWT.KeyUp, enter);
				return;
			}
		}
		fail("no search box");
	}

	/** Shows the top of the drive (as the page's home button does). */
	static void goTop(HmYunExplorerComposite explorer) {
		// Selecting the root model in the tree viewer is what moves the table to the top of the
		// drive.
		explorer.getTrvFolder().setSelection(new StructuredSelection(HmYunFileManager.getManager().getRootModel()));
	}

	/** The names the file table of the explorer shows, in order. */
	static List<String> tableNames(HmYunExplorerComposite explorer) {
		// Delegates to the inherited overload that takes the table viewer.
		return tableNames(explorer.getTblViewFile());
	}

	/** Selects the table row of the entry named name and returns its model. */
	static Object selectInTable(HmYunExplorerComposite explorer, String name) {
		// Delegates to the inherited overload that takes the table viewer.
		return selectInTable(explorer.getTblViewFile(), name);
	}

	/** The status column (最新, 修改, 新增) of the row named name. */
	static String status(HmYunExplorerComposite explorer, String name) {
		// Matches on column 0 and returns column 3. With duplicate names the first row wins, and
		// null means no row matched.
		for (TableItem item : explorer.getTblViewFile().getTable().getItems()) {
			if (item.getText(0).equals(name)) {
				return item.getText(3);
			}
		}
		return null;
	}

	/** Selects the folder named name among the children of the selected tree folder (the table and breadcrumb follow). */
	static Object openFolder(HmYunExplorerComposite explorer, String name) {
		TreeItem[] selected = explorer.getTrvFolder().getTree().getSelection();
		// With nothing selected, the first top-level tree item is used as the parent, as happens
		// right after openCloud.
		TreeItem parent = selected.length == 0 ? explorer.getTrvFolder().getTree().getItem(0) : selected[0];
		// Expands the parent first so the viewer creates its child items; in a collapsed viewer
		// the loop below could find none.
		explorer.getTrvFolder().setExpandedState(parent.getData(), true);
		for (TreeItem item : parent.getItems()) {
			if (name.equals(item.getText())) {
				explorer.getTrvFolder().setSelection(new StructuredSelection(item.getData()));
				return item.getData();
			}
		}
		// fail throws, so the return null after it only satisfies the compiler.
		fail("no folder " + name + " under " + parent.getText());
		return null;
	}

	/** The names of the breadcrumb, in order. */
	static List<String> breadcrumb(HmYunExplorerComposite explorer) {
		List<String> path = new ArrayList<>();
		// Every CLabel with non-null text under the viewer's control is collected, in the order
		// descendants returns them.
		for (Control control : descendants((Composite) explorer.getExplorerViewr().getControl())) {
			if (control instanceof CLabel && ((CLabel) control).getText() != null) {
				path.add(((CLabel) control).getText());
			}
		}
		return path;
	}

	/** The local copy of the drive of the signed-in workbench user: <wb>/云台账/<user id>/全部文件. */
	File cache() {
		// The id comes from the live IUIService rather than from userId, so the path follows
		// whoever is signed in.
		return new File(workbench, "云台账/" + ServiceFactory.createService(IUIService.class).getCurUserID() + "/全部文件");
	}
}
