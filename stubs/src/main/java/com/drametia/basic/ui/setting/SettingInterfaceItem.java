/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import com.drametia.basic.ui.util.DPIScaleUtils;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * One group of settings inside a settings section. It builds its controls into the given parent
 * (a grid composite of the section) when constructed; the section calls initControls afterwards
 * to load the stored values.
 */
public abstract class SettingInterfaceItem {

	protected Composite parent;
	/** Where the item puts its controls: the parent itself. */
	protected Composite compContent;

	public SettingInterfaceItem(Composite parent) {
		this.parent = parent;
		this.compContent = parent;
		createContentArea();
	}

	protected abstract void createContentArea();

	/** Loads the stored values into the controls. */
	public void initControls() {
	}

	protected Label createSubTitle(String title) {
		return SettingWidgets.createSubTitle(compContent, title);
	}

	protected Label createSubItemTitle(String title) {
		return SettingWidgets.createSubItemTitle(compContent, title);
	}

	protected Label createSubItemTitle(Composite composite, String title) {
		return SettingWidgets.createSubItemTitle(composite, title);
	}

	protected Composite createNumColumnsComposite(int numColumns, Composite composite) {
		return SettingWidgets.createColumns(composite, numColumns, false);
	}

	protected Point getButtonSize() {
		return SettingWidgets.getButtonSize();
	}

	protected Point getButtonApplyIndent() {
		return SettingWidgets.getButtonApplyIndent();
	}

	protected Point scaleShellSize(int width, int height) {
		return DPIScaleUtils.scaleShellSize(width, height);
	}

	/** Adds a horizontal indent to each control (grid layout data is created when missing). */
	protected void batchAddIndent(int indent, Control[] controls) {
		for (Control control : controls) {
			Object data = control.getLayoutData();
			if (data instanceof GridData) {
				((GridData) data).horizontalIndent += indent;
			} else {
				GridData gridData = new GridData();
				gridData.horizontalIndent = indent;
				control.setLayoutData(gridData);
			}
		}
	}
}
