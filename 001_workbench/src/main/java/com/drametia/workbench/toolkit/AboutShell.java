package com.drametia.workbench.toolkit;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.basic.ui.util.DialogUtil;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.workbench.composite.HomeContentComposite;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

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

public class AboutShell extends Shell {

	public AboutShell() {
		// The parent is the active shell of Display.getCurrent(), so this must be constructed on
		// the SWT UI thread; on any other thread getCurrent returns null.
		super(Display.getCurrent().getActiveShell(), SWT.NO_TRIM);
		
		final Image image = ResourceManager.getImage(HomeContentComposite.class,"icons/about.bmp");
		final Canvas canvas = new Canvas(this, SWT.NO_BACKGROUND);
		ImageData id = image.getImageData();
		// Shell and canvas both take the image's pixel size, so the image fills the popup exactly.
		setSize(id.width, id.height);
		canvas.setSize(id.width, id.height);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.drawImage(image, 0, 0);
				gc.setFont(ResourceManager.getFont("微软雅黑", 14, SWT.NONE));
				gc.setForeground(ResourceManager.getColor(51, 51, 51));
				if(ApplicationInfo.ApplicationSubName != null){
					// Text is drawn at fixed pixel offsets inside the image, so those offsets
					// depend on the image layout.
					gc.drawText(ApplicationInfo.ApplicationSubName, 310, 50, true);
				}
				VersionInfo info = ApplicationInfo.fetchAppVersoin(PlatFormUtil.getWorkBenchPath());
				if(info != null){
					String verInfo = info.getFullInfo();
					gc.drawText(verInfo, 125, 80, true);
				}
				gc.setFont(ResourceManager.getFont("微软雅黑", 12, SWT.NONE));
				gc.drawText("官网：http://www.vendor.example\n\n邮箱：service@vendor.example\n\n电话：000-0000000\n\n传真：000-0000001", 125, 150, true);
				gc.setFont(ResourceManager.getFont("微软雅黑", 10, SWT.NONE));
				gc.drawText(WorkbenchGlobalParams.COPYRIGHT_YEAR, 308, 363, true);
			}
		});
		canvas.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				// Closing on focus loss dismisses the popup as soon as the user clicks anywhere
				// else.
				close();
			}
			
		});
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				close();
			}
			
		});
		
		setLocation(DialogUtil.getCenterInitialLocation(new Point(id.width, id.height)));
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components		
	}
	
}
