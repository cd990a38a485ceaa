/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import com.drametia.basic.ui.util.DPIScaleUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Building blocks shared by the settings panes and items.
 */
final class SettingWidgets {

	private SettingWidgets() {
	}

	/** Makes the control span all columns of its parent's grid layout, filling the row. */
	static void spanRow(Control control, int indent) {
		int columns = 1;
		if (control.getParent().getLayout() instanceof GridLayout) {
			columns = ((GridLayout) control.getParent().getLayout()).numColumns;
		}
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, Math.max(1, columns), 1);
		data.horizontalIndent = indent;
		control.setLayoutData(data);
	}

	/** Label whose font is the parent's font with the given extra height and style. */
	static Label createLabel(Composite parent, String text, int extraHeight, int style) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text == null ? "" : text);
		FontData[] data = parent.getFont().getFontData();
		for (FontData fd : data) {
			fd.setHeight(fd.getHeight() + extraHeight);
			fd.setStyle(style);
		}
		Font font = new Font(parent.getDisplay(), data);
		label.setFont(font);
		label.addDisposeListener(e -> font.dispose());
		return label;
	}

	static Label createSubTitle(Composite parent, String text) {
		Label label = createLabel(parent, text, 1, SWT.BOLD);
		spanRow(label, 0);
		((GridData) label.getLayoutData()).verticalIndent = DPIScaleUtils.scaleSize(6);
		return label;
	}

	static Label createSubItemTitle(Composite parent, String text) {
		Label label = createLabel(parent, text, 0, SWT.NORMAL);
		spanRow(label, DPIScaleUtils.scaleSize(5));
		return label;
	}

	static Composite createColumns(Composite parent, int numColumns, boolean equalWidth) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(Math.max(1, numColumns), equalWidth);
		layout.marginWidth = 0;
		layout.marginHeight = DPIScaleUtils.scaleSize(2);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		return composite;
	}

	static Label createHorizontalSeparator(Composite parent) {
		Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		spanRow(label, 0);
		((GridData) label.getLayoutData()).verticalIndent = DPIScaleUtils.scaleSize(6);
		return label;
	}

	static Point getButtonSize() {
		return DPIScaleUtils.scaleShellSize(60, 26);
	}

	/** Indent of an apply button under its settings. */
	static Point getButtonApplyIndent() {
		return DPIScaleUtils.scaleShellSize(10, 8);
	}
}
