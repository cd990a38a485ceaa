/* Replacement for org.eclipse.nebula.widgets.opal (Nebula Opal, not served): only the members this project calls. */
package org.eclipse.nebula.widgets.opal.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal message boxes with a bold title line above the text. The text may mark parts as
 * &lt;color=r,g,b&gt;...&lt;/color&gt;. Callable from the UI thread.
 */
public class Dialog {

	public enum OpalDialogType {
		OK_CANCEL, YES_NO, CLOSE, OK
	}

	private static final Pattern COLOR = Pattern.compile("<color=(\\d+),(\\d+),(\\d+)>(.*?)</color>", Pattern.DOTALL);

	public static void inform(Shell shell, String title, String text) {
		open(shell, "提示", SWT.ICON_INFORMATION, title, text, new String[] { "关闭" }, null, 0);
	}

	public static boolean isConfirmed(Shell shell, String title, String text) {
		return isConfirmed(shell, title, text, SWT.NONE, OpalDialogType.OK_CANCEL);
	}

	/** style is unused (kept for the callers' signature); type picks the button labels. */
	public static boolean isConfirmed(Shell shell, String title, String text, int style, OpalDialogType type) {
		String[] buttons = type == OpalDialogType.YES_NO ? new String[] { "是", "否" } : new String[] { "确定", "取消" };
		return open(shell, "确认", SWT.ICON_WARNING, title, text, buttons, null, 0) == 0;
	}

	/** Index of the chosen item, or -1 when the dialog is closed without a choice. */
	public static int choice(Shell shell, String title, String text, int defaultSelection, ChoiceItem... items) {
		return open(shell, "选择", SWT.ICON_QUESTION, title, text, null, items, defaultSelection);
	}

	private static int open(Shell parent, String shellTitle, int icon, String title, String text, String[] buttons, ChoiceItem[] choices,
			int defaultIndex) {
		Display display = parent != null && !parent.isDisposed() ? parent.getDisplay() : Display.getDefault();
		if (parent == null || parent.isDisposed()) {
			parent = display.getActiveShell();
		}
		Shell shell = parent == null ? new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
				: new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(shellTitle);
		shell.setLayout(new GridLayout(2, false));
		final int[] result = { -1 };

		Label iconLabel = new Label(shell, SWT.NONE);
		iconLabel.setImage(display.getSystemImage(icon));
		iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		Font bold = null;
		Label titleLabel = new Label(shell, SWT.WRAP);
		titleLabel.setText(title == null ? "" : title);
		FontData[] fd = titleLabel.getFont().getFontData();
		for (FontData f : fd) {
			f.setStyle(SWT.BOLD);
		}
		bold = new Font(display, fd);
		titleLabel.setFont(bold);
		GridData titleData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		titleData.widthHint = 380;
		titleLabel.setLayoutData(titleData);
		titleLabel.setVisible(title != null && !title.isEmpty());
		titleData.exclude = !titleLabel.getVisible();

		List<Color> colors = new ArrayList<>();
		StyledText body = new StyledText(shell, SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		body.setBackground(shell.getBackground());
		body.setCaret(null);
		applyMarkup(body, text == null ? "" : text, colors);
		GridData bodyData = new GridData(SWT.FILL, SWT.FILL, true, true);
		bodyData.widthHint = 380;
		body.setLayoutData(bodyData);

		Composite buttonArea = new Composite(shell, SWT.NONE);
		buttonArea.setLayoutData(new GridData(choices != null ? SWT.FILL : SWT.END, SWT.END, true, false, 2, 1));
		Button defaultButton = null;
		if (choices != null) {
			buttonArea.setLayout(new GridLayout(1, false));
			for (int i = 0; i < choices.length; i++) {
				final int index = i;
				Button b = new Button(buttonArea, SWT.PUSH | SWT.LEFT);
				String detail = choices[i].getText();
				b.setText(choices[i].getInstruction() + (detail == null || detail.isEmpty() ? "" : "\n" + detail));
				b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				b.addListener(SWT.Selection, e -> {
					result[0] = index;
					shell.close();
				});
				if (i == defaultIndex) {
					defaultButton = b;
				}
			}
		} else {
			buttonArea.setLayout(new GridLayout(buttons.length, true));
			for (int i = 0; i < buttons.length; i++) {
				final int index = i;
				Button b = new Button(buttonArea, SWT.PUSH);
				b.setText(buttons[i]);
				GridData bd = new GridData(SWT.FILL, SWT.CENTER, true, false);
				bd.widthHint = Math.max(80, b.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
				b.setLayoutData(bd);
				b.addListener(SWT.Selection, e -> {
					result[0] = index;
					shell.close();
				});
				if (i == defaultIndex) {
					defaultButton = b;
				}
			}
		}
		if (defaultButton != null) {
			shell.setDefaultButton(defaultButton);
		}
		shell.pack();
		Rectangle area = parent != null ? parent.getBounds() : display.getPrimaryMonitor().getClientArea();
		Point size = shell.getSize();
		shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 3);
		shell.open();
		if (defaultButton != null) {
			defaultButton.setFocus();
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		bold.dispose();
		for (Color c : colors) {
			c.dispose();
		}
		return result[0];
	}

	private static void applyMarkup(StyledText body, String text, List<Color> colors) {
		StringBuilder plain = new StringBuilder();
		List<StyleRange> ranges = new ArrayList<>();
		Matcher m = COLOR.matcher(text);
		int last = 0;
		while (m.find()) {
			plain.append(text, last, m.start());
			Color color = new Color(body.getDisplay(), new RGB(Integer.parseInt(m.group(1)) & 255, Integer.parseInt(m.group(2)) & 255,
					Integer.parseInt(m.group(3)) & 255));
			colors.add(color);
			ranges.add(new StyleRange(plain.length(), m.group(4).length(), color, null));
			plain.append(m.group(4));
			last = m.end();
		}
		plain.append(text.substring(last));
		body.setText(plain.toString());
		body.setStyleRanges(ranges.toArray(new StyleRange[0]));
	}
}
