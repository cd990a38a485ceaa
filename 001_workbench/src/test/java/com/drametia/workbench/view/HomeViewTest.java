/*
 * Signs in, builds the HomeView in a sized shell with extend-plugin.xml registered, and checks the
 * labels and the service-centre items it shows, in their order. It then constructs a second
 * HomeView and checks that the actions contributed to test.SomeComposite still number one. Upload
 * is the action class that the plug-in XML names.
 */
package com.drametia.workbench.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.commui.extend.BaseUIFuncExtendUtil;
import com.drametia.workbench.commui.extend.IViewExtendAction;
import com.drametia.workbench.composite.ToolKitMenuComposite;
import com.drametia.workbench.extend.inf.IUIService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The home view shows the title bar with the product name, the user panel and the service-centre items the
 * bundles contribute (here this bundle's own), in their index order; the actions contributed to composites are
 * read once however often the view is made.
 */
public class HomeViewTest {

	/** A contributed action (extend-plugin.xml). */
	public static class Upload implements IViewExtendAction {
		/**
		 * Does nothing; only its registration is counted.
		 */
		@Override
		public void doAction(Object data) {
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		TestWorkbench.registry("extend-plugin.xml");
		shell = new Shell(wb.display);
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 760);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void showsTheHomeScreen() {
		// The sign-in comes first so that the user panel has a user name to show.
		ServiceFactory.createService(IUIService.class).showLogin(null, false, true);
		new HomeView().createPartControl(shell);
		shell.open();
		wb.pump();
		List<String> labels = new ArrayList<String>();
		for (Label label : TestWorkbench.find(shell, Label.class)) {
			labels.add(label.getText());
		}
		assertTrue(labels.contains("示例云计价平台"));
		assertTrue(labels.contains("演示用户"));
		List<String> items = new ArrayList<String>();
		for (ToolKitMenuComposite item : TestWorkbench.find(shell, ToolKitMenuComposite.class)) {
			items.add(item.getToolTipText());
			for (Control part : item.getChildren()) {
				// Each part of every item must be visible, not just present.
				assertTrue(part.isVisible());
			}
		}
		// The list is compared whole, so a missing, extra or misordered item fails.
		assertEquals(List.of("个性设置", "打开家园", "打开商城", "微信二维码", "学堂二维码"), items);

		// Constructed only for its side effect; the count after it must still be 1.
		new HomeView();
		assertEquals(1, BaseUIFuncExtendUtil.getCompositeExtendModel("test.SomeComposite").size());
	}
}
