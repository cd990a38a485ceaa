/*
 * Builds the HomeView in a sized shell and, for each of the two code items, clicks the item's
 * first child. It finds the new shell by comparing the display's shells before and after the
 * click. The popup must be visible and 200 pixels wide, and a MouseDown on its first child must
 * dispose it. Each popup has to be gone before the next item is clicked, because any new shell is
 * taken as the popup.
 */
package com.drametia.workbench.extension.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.composite.ToolKitMenuComposite;
import com.drametia.workbench.view.HomeView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The WeChat and XueTang items of the service centre pop up their code images; a click closes them. */
public class ServiceCentreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell window;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		TestWorkbench.registry();
		window = new Shell(wb.display);
		window.setLayout(new FillLayout());
		window.setSize(1200, 760);
		new HomeView().createPartControl(window);
		window.open();
		// Lets pending layout and paint events run before the test clicks.
		wb.pump();
	}

	@After
	public void tearDown() {
		window.dispose();
	}

	@Test
	public void theCodeItemsPopUpTheirImages() {
		for (String tip : new String[] { "微信二维码", "学堂二维码" }) {
			// Whatever shell is missing from this snapshot after the click is taken as the popup.
			Set<Shell> before = new HashSet<Shell>(Arrays.asList(wb.display.getShells()));
			for (ToolKitMenuComposite item : TestWorkbench.find(window, ToolKitMenuComposite.class)) {
				if (tip.equals(item.getToolTipText())) {
					// The click is sent to the item's first child.
					item.getChildren()[0].notifyListeners(SWT.MouseUp, null);
				}
			}
			Shell popup = null;
			for (Shell shell : wb.display.getShells()) {
				if (!before.contains(shell)) {
					popup = shell;
				}
			}
			assertTrue(tip, popup != null && popup.isVisible());
			// The popup is 200 pixels wide.
			assertEquals(200, popup.getSize().x);
			popup.getChildren()[0].notifyListeners(SWT.MouseDown, null); // the image
			assertTrue(popup.isDisposed());
		}
	}
}
