/*
 * Shows the given image in a borderless popup shell that is sized to the image and centred. A new
 * shell is created on each run. The image is drawn in the canvas paint listener, and the popup
 * closes when the canvas loses focus or receives a mouse press.
 */
package com.drametia.workbench.toolkit;

import com.drametia.basic.ui.util.DialogUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WeChatBDM360Action extends Action {

	private Image image;

	public WeChatBDM360Action(Image image) {
		this.image = image;
	}
	
	@Override
	public void run() {
		// The parent comes from Display.getCurrent(), so run must be called on the SWT UI thread,
		// where getCurrent is not null.
		final Shell shell = new Shell(Display.getCurrent().getActiveShell(), SWT.NO_TRIM);
		final Canvas canvas = new Canvas(shell, SWT.NO_BACKGROUND);
		ImageData id = image.getImageData();
		shell.setSize(id.width, id.height);
		canvas.setSize(id.width, id.height);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.drawImage(image, 0, 0);
			}
		});
		canvas.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				shell.close();
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				shell.close();
			}
		});

		shell.setLocation(DialogUtil.getCenterInitialLocation(new Point(id.width, id.height)));
		shell.open();
	}
	
}
