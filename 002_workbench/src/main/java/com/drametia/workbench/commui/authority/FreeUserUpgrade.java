/*
 * Shows a borderless, system-modal upgrade window drawn on a canvas. The canvas shows a background
 * image overlaid with a QR code for the mall address and a caller-supplied message. A static shell
 * field keeps at most one such window, since each show call first closes the previous one. Clicks
 * are tested against two fixed pixel boxes: one closes the window, the other opens the upgrade
 * page. Esc also closes it, and the public show methods differ only in the message they pass.
 */
package com.drametia.workbench.commui.authority;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.basic.resource.cursor.CursorManager;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.commui.util.DialogUtil;
import com.drametia.workbench.commui.util.ImageUtils;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.IUIService;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * @ClassName: FreeUserUpgrade
 * @Description: 升级页面
 */
public class FreeUserUpgrade {

	private static final String IMG_BACK = "icons/upgrade.png"; //$NON-NLS-1$
	private static final String INFO_QUOTA_LIMIT = "当前已使用%d条定额，还可使用%d条。";
	private static final String INFO_QUOTA_EMPTY = "当前已使用%d条定额，无法再增加定额。";

	private static Shell shell;

	public static void showLogin(Shell parent) {
		show(parent, "您当前是免费会员，升级享受更多服务：");
	}

	public static void showFeature(Shell parent) {
		show(parent, "本功能为付费会员专享，请升级：");
	}
	
	public static void showQuotaLimit(Shell parent, int current, int max) {
		// With current 30 and max 50, the message reports 30 used and 20 remaining. Once current
		// reaches or exceeds max, the template with only current is used.
		String info = current<max? String.format(INFO_QUOTA_LIMIT, current, max-current):String.format(INFO_QUOTA_EMPTY, current);
		show(parent, info);
	}

	private static void show(Shell parent, String msg) {
		// 父窗口为空或已释放时，按应用名称查找已打开的窗口作为父窗口
		if (parent == null || parent.isDisposed()) {
			// A shell matches when its title equals the application name read from the workbench
			// folder. If none matches, parent stays null and a top-level shell is created.
			VersionInfo versionInfo = ApplicationInfo.fetchAppVersoin(PlatFormUtil.getWorkBenchPath());

			Shell[] shells = Display.getDefault().getShells();
			parent = Arrays.stream(shells).filter((s) -> {
				return StringUtil.sameStr(s.getText(), versionInfo.getName());
			}).findFirst().orElse(null);
		}

		if (shell != null) {
			if (!shell.isDisposed()) {
				shell.close();
			}
			shell = null;
		}

		if (parent == null) {
			// NO_TRIM leaves no title bar or close box, so closing relies on the painted close
			// area and Esc.
			shell = new Shell(SWT.NO_TRIM | SWT.SYSTEM_MODAL);
		} else {
			shell = new Shell(parent, SWT.NO_TRIM | SWT.SYSTEM_MODAL);
		}

		Image image = ResourceManager.getImage(IMG_BACK);

		Canvas canvas = new Canvas(shell, SWT.NO_BACKGROUND);
		ImageData id = image.getImageData();
		// Shell and canvas both take the image size, so the hit-test coordinates are canvas pixels
		// measured from the image's top-left corner.
		shell.setSize(id.width, id.height);
		canvas.setSize(id.width, id.height);

		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.drawImage(image, 0, 0);

				// The QR image is rebuilt on every paint and disposed in finally, so each repaint
				// releases its native image.
				Image qrImage = null;
				try {
					String wxMall = null;
					try {
						IUIService uiService = ServiceFactory.createService(IUIService.class);
						wxMall = WorkbenchGlobalParams.getParams().getWXMallPath(uiService.getCurUserID(),uiService.getCurToken());
					} catch (Exception e1) {
						// If reading the current user or token throws, the address is built for
						// user "0" with a null token.
						wxMall = WorkbenchGlobalParams.getParams().getWXMallPath("0", null);
					}
					
					qrImage = ImageUtils.createQRCode(wxMall, "icons/BDM360_LOGO_24.png", 120); //$NON-NLS-1$
					gc.drawImage(qrImage, 117, 85);

					gc.setFont(ResourceManager.getFont("微软雅黑", 11, SWT.NORMAL)); //$NON-NLS-1$
					gc.setForeground(ColorUtils.COLOR_WHITE);
					// Passing true draws the text on a transparent background over the image.
					gc.drawText(msg, 35, 25, true);
				} finally {
					if (qrImage != null) {
						qrImage.dispose();
					}
				}
			}
		});

		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Closing first resets the cursor, undoing the hand cursor that mouseMove sets
				// over this area.
				if (inClose(e.x, e.y)) {
					CursorManager.setCursorNull();
					shell.close();
					shell = null;
				} else if (inDrametiaMall(e.x, e.y)) {
					loginDrametiaMall();
				}
			}
		});

		canvas.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				if (inDrametiaMall(e.x, e.y) || inClose(e.x, e.y)) {
					CursorManager.setCursorHand();
				} else {
					CursorManager.setCursorNull();
				}
			}
		});

		shell.setLocation(DialogUtil.getCenterInitialLocation(new Point(id.width, id.height)));

		shell.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC) {
					shell.close();
					shell = null;
				}
			}
		});

		shell.open();
	}

	/**
	 * Builds the upgrade address from the current user id and token and passes it to
	 * Program.launch, which opens it with the program the system associates with it.
	 */
	protected static void loginDrametiaMall() {
		IUIService service = ServiceFactory.createService(IUIService.class);
		String uid = service.getCurUserID();
		String token = service.getCurToken();
		String url = WorkbenchGlobalParams.getParams().getUpgradeMemberPath(uid, token);
		browseURL(url);
	}

	private static void browseURL(String url) {
		Program.launch(url);
	}

	/**
	 * @Description: 坐标是否位于升级链接区域
	 */
	private static boolean inDrametiaMall(int x, int y) {
		// Inclusive box, x 82 to 140 and y 294 to 306: (100, 300) hits, (100, 310) misses.
		if (x < 82 || x > 140) {
			return false;
		}

		if (y >= 294 && y <= 306) {
			return true;
		}
		return false;
	}

	// 坐标是否位于关闭按钮区域
	private static boolean inClose(int x, int y) {
		// Inclusive box, x 320 to 357 and y 6 to 44, checked the same way as inDrametiaMall.
		if (x < 320 || x > 357) {
			return false;
		}
		if (y >= 6 && y <= 44) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @Title: showFeature
	 * @Description: 打开升级界面，显示传入的提示信息
	 * @param parent
	 * @param message
	 */
	public static void showFeature(Shell parent, String message) {
		show(parent, message);

	}

}
