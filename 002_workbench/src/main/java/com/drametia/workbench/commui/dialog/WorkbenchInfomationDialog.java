/*
 * Shows a message box with a system or supplied icon beside the message text, and offers static
 * helpers that open it as information, warning, error, success or confirmation prompts.
 * createDetailArea builds the icon and the label and measures the label. getInitialSize then sizes
 * the window from that measurement. Before the height is read, any text wider than 600 pixels is
 * rewrapped line by line and the label text is replaced. Without a button bar, Enter and Esc on
 * the content area stand in for OK and Cancel.
 */
package com.drametia.workbench.commui.dialog;

import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.ColorUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * <pre>
 * 信息、警告、错误、成功提示框
 * </pre>
 */
public class WorkbenchInfomationDialog extends WorkbenchCommonDialog {

	protected CLabel lblMsg;
	/**
	 * Default icon when a constructor gets null; the initializer calls Display.getCurrent(), so
	 * instances must be created on the UI thread.
	 */
	private Image imgStyle = WorkbenchInfomationDialog.getSystemImage(SWT.ICON_INFORMATION);
	private String message;
	/**
	 * Preferred size of lblMsg as last measured by refreshPointClbl; it is null until
	 * createDetailArea has run.
	 */
	private Point pointClbl;
	/**
	 * Pixel width past which message lines are broken, measured with the label's own font.
	 */
	private static final int MAX_STRING_WIDTH = 600;

	/**
	 * A null imgStyle keeps the information icon set by the field initializer.
	 */
	public WorkbenchInfomationDialog(Shell parentShell, String title, String message, Image imgStyle) {
		super(parentShell, title);
		this.message = message;
		if (imgStyle != null) {
			this.imgStyle = imgStyle;
		}
	}

	public WorkbenchInfomationDialog(Shell parentShell, String title, String message, Image imgStyle, Boolean hasButtonBar) {
		super(parentShell, title, hasButtonBar);
		this.message = message;
		if (imgStyle != null) {
			this.imgStyle = imgStyle;
		}
	}

	public WorkbenchInfomationDialog(Shell parentShell, String title, String message, Image imgStyle, Boolean hasButtonBar, String btnOkName,
	        String btnCancelName) {
		super(parentShell, title, hasButtonBar, btnOkName, btnCancelName);
		this.message = message;
		if (imgStyle != null) {
			this.imgStyle = imgStyle;
		}

	}

	@Override
	protected void createDetailArea(Composite contentCom) {
		Composite comp = WidgetFactory.createComposite(contentCom, SWT.NONE);
		// Two columns: the icon in the first, the message label in the second.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(5, 5).applyTo(comp);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).applyTo(comp);
		comp.setBackground(ColorUtils.COLOR_WHITE);

		// 图像
		Label lblImg = WidgetFactory.createLabel(comp, "", imgStyle, SWT.NONE);
		GridDataFactory.swtDefaults().indent(10, 0).applyTo(lblImg);
		lblImg.setBackground(ColorUtils.COLOR_WHITE);

		// 内容
		lblMsg = WidgetFactory.createCLabel(comp, null, null, message, null, SWT.NONE);
		lblMsg.setFont(ResourceManager.getFont("微软雅黑",10,SWT.NONE));
		lblMsg.setBackground(ColorUtils.COLOR_WHITE);
		
		// Measured here so getInitialSize can read pointClbl; it is measured again after any
		// wrapping.
		refreshPointClbl();

		// 添加快捷方式
		if (!hasButtonBar) {
			// 当没有按钮时添加事件
			addKeyAdapter(contentCom);
		}
	}
	
	
	private void refreshPointClbl() {
	    pointClbl = lblMsg.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Returns a platform icon owned by the Display; Display.getCurrent() is used, so this must run
	 * on the UI thread.
	 */
	public static Image getSystemImage(int id) {
		return Display.getCurrent().getSystemImage(id);
	}
	
	@Override
	protected Point getInitialSize() {
	    // Base size for the frame and, when present, the button bar, with the label's measured
	    // size added on top. Example: with a button bar and a label 300 wide and 40 tall, this
	    // gives 140+300 by 115+40, that is 440 by 155.
	    int x = hasButtonBar ? 140 : 100;
	    int y = hasButtonBar ? 115 : 85;
	    // Width must be taken before height: getMoreWidth may wrap the text and remeasure
	    // pointClbl, and getMoreHeight then reads the taller wrapped size.
	    x += getMoreWidth();
	    y += getMoreHeight();
	    return new Point(x, y);
	}
	
	/**
	 * Wraps only when the unwrapped label is wider than MAX_STRING_WIDTH. Each newline-separated
	 * line is rebuilt into pieces that fit, the label text is replaced, and the size is
	 * remeasured.
	 */
	private int getPointClblX() {
	    if (pointClbl.x > MAX_STRING_WIDTH) {
	        // 内容过宽时按最大宽度自动换行
	        String[] split = message.split("\n");
	        StringBuffer msg = new StringBuffer();
	        // The GC takes the label's font so textExtent measures text as the label will draw it;
	        // it is disposed once the text is built.
	        GC gc = new GC(lblMsg);
	        gc.setFont(lblMsg.getFont());
	        for (String str : split) {
                appendStr(str, 1, gc, msg);
            }
	        lblMsg.setText(msg.toString());
	        gc.dispose();
	        refreshPointClbl();
	    }
	    return pointClbl.x;
	}
	
	
	
	/**
	 * Grows a prefix of str one character at a time, with index as its length, while the next
	 * longer prefix still fits. It then emits the prefix as a line and starts again on the
	 * remainder. Example: in 'abcdef', if 'abcd' fits but 'abcde' does not, 'abcd' is appended and
	 * 'ef' is handled next. A single character wider than the limit still forms its own line.
	 */
	private void appendStr(String str, int index, GC gc, StringBuffer msg) {
        if (str.isEmpty()) {
            // 空行直接换行
            msg.append(msg.length() == 0 ? "" : "\n");
            return;
        }
        String startStr = str.substring(0, index);
        // The whole remaining string fits, so it becomes the last line of this input line.
        if (index == str.length()) {
            msg.append(msg.length() == 0 ? "" : "\n").append(startStr);
            return;
        }
        String startMoreStr = str.substring(0, index + 1);
        if (gc.textExtent(startMoreStr).x <= MAX_STRING_WIDTH) {
            appendStr(str, ++index, gc, msg);
        } else {
            msg.append(msg.length() == 0 ? "" : "\n").append(startStr);
            if (index < str.length()) {
                // The remainder starts a fresh line, measured again from a one-character prefix.
                String endStr = str.substring(index);
                appendStr(endStr, 1, gc, msg);
            }
        }
    }
	
	/**
	 * Content width is at least 165 pixels, even for a short message.
	 */
	private int getMoreWidth() {
	    return Math.max(getPointClblX(), 165);
	}
	
	
	/**
	 * Content height is at least 35 pixels, so a one-line message still gets room.
	 */
	private int getMoreHeight() {
	    return Math.max(pointClbl.y, 35);
	}
	
	
	
	
	
	
	
	
	/**
	 * Registered only when there is no button bar; the listener sits on contentCom, so it reacts
	 * while that composite has keyboard focus.
	 */
	private void addKeyAdapter(Composite contentCom) {
		contentCom.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.CR) {
					buttonPressed(IDialogConstants.OK_ID);
				} else if (e.character == SWT.ESC) {
					buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}
		});
	}

	public static void openInfoDialog(Shell shell, String message) {
		new WorkbenchInfomationDialog(shell, "提示信息", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_INFORMATION)).open();
	}
	
	public static void openWarningDialog(Shell shell, String message) {
		new WorkbenchInfomationDialog(shell, "警告提示", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_WARNING)).open();
	}

	public static void openErrorDialog(Shell shell, String message) {
		new WorkbenchInfomationDialog(shell, "错误提示", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_ERROR)).open();
	}

	/**
	 * Uses the working icon with the same title as the information dialog.
	 */
	public static void openSuccessDialog(Shell shell, String message) {
		new WorkbenchInfomationDialog(shell, "提示信息", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_WORKING)).open();
	}

	/**
	 * Opens with a button bar and returns true only for code 0, the JFace OK code; any other code
	 * gives false.
	 */
	public static boolean openConfirmDialog(Shell shell, String message) {
		int result = new WorkbenchInfomationDialog(shell, "确认提示", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_QUESTION), true).open();
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the raw open() code, leaving the caller to tell OK from other outcomes.
	 */
	public static int showConfirmDialog(Shell shell, String message) {
		return new WorkbenchInfomationDialog(shell, "确认提示", message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_QUESTION), true).open();
	}
	
	
	/**
	 * Same as showConfirmDialog, but with a caller-chosen title and button labels.
	 */
	public static int configConfirm(Shell shell, String title, String message, String btnOkName, String btnCancelName) {
	    return new WorkbenchInfomationDialog(shell, title, message, WorkbenchInfomationDialog.getSystemImage(SWT.ICON_QUESTION), true, btnOkName, btnCancelName).open();
	}
	
	
}
