/*
 * Opens SelectLauncherDialog over the project types that TestWorkbench.registry registers, ticks
 * its remember box, clicks the second type, and checks both the returned ProjectType and the
 * stored launcher type. It then hands that type to a new HomeView and waits, through the IPC link
 * started in setUp, for the main application of that type to run.
 */
package com.drametia.workbench.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.basic.ui.widget.LabelCanvas;
import com.drametia.workbench.TestWorkbench;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.view.HomeView;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher dialog offers the project types of projectType.xml; the chosen one, remembered, becomes the
 * auto-start choice, and the home view starts its main application.
 */
public class SelectLauncherDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private IMainAppComm mainApp;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		TestWorkbench.registry();
		mainApp = wb.startIpc();
	}

	@After
	public void tearDown() {
		wb.stopIpc();
	}

	@Test
	public void theChosenTypeIsRememberedAndStarted() {
		SelectLauncherDialog dialog = new SelectLauncherDialog(null);
		dialog.setBlockOnOpen(false);
		dialog.create();
		dialog.getShell().open();
		List<LabelCanvas> types = TestWorkbench.find(dialog.getShell(), LabelCanvas.class);
		// There are two type tiles; the second has the tooltip 结算 and maps to app type 3.
		assertEquals(2, types.size());
		assertEquals("结算", types.get(1).getToolTipText());
		Button remember = TestWorkbench.find(dialog.getShell(), Button.class).get(0);
		// Ticked before the click so that the choice is stored as the launcher type.
		remember.setSelection(true);
		// A MouseUp on the tile is what picks the type; no event data is needed.
		types.get(1).notifyListeners(SWT.MouseUp, null);
		ProjectType chosen = dialog.getProjectType();
		assertEquals(3, chosen.getAppType());
		assertEquals("结算", WorkbenchGlobalParamsUtils.getLauncherType());

		// the window advisor hands it to the home view, which starts the main application
		Shell window = new Shell(wb.display);
		window.setLayout(new FillLayout());
		HomeView home = new HomeView();
		home.createPartControl(window);
		home.setStartType(chosen);
		// 20 s allows for the start; the log records that type 3 was started with the invoke
		// operation.
		assertTrue(wb.waitFor(() -> mainApp.hasMainAppRun(3), 20000));
		assertTrue(wb.mainAppLog().contains("start -OPT invoke -AT 3 -AP "));
		window.dispose();
	}
}
