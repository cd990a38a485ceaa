/*
 * Checks the single-instance start: one Application takes the workbench folder's lock, then a
 * second Application.start returns EXIT_OK and the first brings its window into view. Setup builds
 * a TestWorkbench and registers a hidden shell with ToggleDisplayAction; teardown releases the
 * lock so later tests can take it again.
 */
package com.drametia.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.action.ToggleDisplayAction;

import it.sauronsoftware.junique.JUnique;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The running program holds the single-instance lock of its workbench folder; a second start hands its
 * arguments to it and ends, and the running one comes to the front.
 */
public class ApplicationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell window;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		window = new Shell(wb.display);
		window.setText("示例云计价平台");
		// The window the running program shows is the one ToggleDisplayAction holds, so the test
		// watches this shell's visibility.
		ToggleDisplayAction.setShell(window);
	}

	@After
	public void tearDown() {
		JUnique.releaseLock(PlatFormUtil.getWorkBenchPath());
		window.dispose();
	}

	@Test
	public void aSecondStartForwardsToTheRunningProgramAndEnds() throws Exception {
		// the running program: Application.start took the lock (its display is the workbench's)
		Application running = new Application();
		// display and lockInstallWorkPath are private; reflection gives the first Application the
		// workbench's display and takes the lock the way start would.
		Field display = Application.class.getDeclaredField("display");
		display.setAccessible(true);
		display.set(running, wb.display);
		Method lock = Application.class.getDeclaredMethod("lockInstallWorkPath");
		lock.setAccessible(true);
		assertEquals(true, lock.invoke(running));
		assertFalse(window.isVisible());

		// a second start ends at once; the running one shows its window
		assertEquals(IApplication.EXIT_OK, new Application().start(null));
		// The forwarded start reaches the running one asynchronously, so the event loop runs for
		// up to 10 s until the window shows.
		assertTrue(wb.waitFor(window::isVisible, 10000));
	}
}
