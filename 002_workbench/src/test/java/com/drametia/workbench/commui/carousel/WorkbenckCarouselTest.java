package com.drametia.workbench.commui.carousel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The home screen's carousel turns its pictures while it is shown, and its timer ends with it. */
public class WorkbenckCarouselTest {

	@Test
	public void theTimerStopsWhenTheCarouselIsDisposed() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		WorkbenckCarousel carousel = new WorkbenckCarousel(shell, SWT.NONE, 50);
		Field field = WorkbenckCarousel.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(carousel);
		assertTrue(timer.isRunning());
		shell.dispose();
		assertFalse(timer.isRunning());
	}
}
