/* Replacement for com.drametia.basic.ui (outside library, not served): only the members this project calls. */
package com.drametia.basic.ui.setting;

import com.drametia.basic.ui.util.DPIScaleUtils;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One section of the settings content pane: a title over a content composite. The constructor
 * builds the content (createContentArea) and then loads the stored values (initControls, which
 * also initialises the sub items).
 */
public abstract class SettingContentItemCompusite extends Composite {

	private final String title;
	protected Composite compContent;
	protected List<SettingInterfaceItem> subItems;

	public SettingContentItemCompusite(Composite parent, int style, String title) {
		super(parent, style);
		this.title = title;
		setBackground(ISettingDialogContant.colorDialogBG);
		setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = DPIScaleUtils.scaleSize(10);
		layout.marginHeight = DPIScaleUtils.scaleSize(5);
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Label lblTitle = SettingWidgets.createLabel(this, title, 3, SWT.BOLD);
		lblTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		compContent = new Composite(this, SWT.NONE);
		GridLayout contentLayout = new GridLayout(1, false);
		contentLayout.marginWidth = DPIScaleUtils.scaleSize(10);
		contentLayout.marginHeight = 0;
		compContent.setLayout(contentLayout);
		compContent.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		createContentArea();
		initControls();
	}

	public String getTitle() {
		return title;
	}

	protected abstract void createContentArea();

	/** Loads the stored values; the base initialises the sub items. */
	protected void initControls() {
		if (subItems != null) {
			for (SettingInterfaceItem item : subItems) {
				item.initControls();
			}
		}
	}

	protected Label createSubTitle(String text) {
		return SettingWidgets.createSubTitle(compContent, text);
	}

	protected Label createSubItemTitle(String text) {
		return SettingWidgets.createSubItemTitle(compContent, text);
	}

	/** Three equal columns, each getThreeColumnsWidth() wide. */
	protected Composite createThreeColumnsComposite() {
		return SettingWidgets.createColumns(compContent, 3, true);
	}

	protected int getThreeColumnsWidth() {
		return DPIScaleUtils.scaleSize(200);
	}

	protected Composite createNumColumnsComposite(int numColumns) {
		return createNumColumnsComposite(numColumns, compContent);
	}

	protected Composite createNumColumnsComposite(int numColumns, Composite parent) {
		return SettingWidgets.createColumns(parent, numColumns, false);
	}

	/** numColumns columns of equal width sharing the full width. */
	protected Composite createTwoNumColumns(int numColumns) {
		return SettingWidgets.createColumns(compContent, numColumns, true);
	}

	protected Label createHorizontalSeparator() {
		return createHorizontalSeparator(compContent);
	}

	protected Label createHorizontalSeparator(Composite parent) {
		return SettingWidgets.createHorizontalSeparator(parent);
	}

	/** Empty vertical space between two groups. */
	protected Label createHorizontalSpac() {
		Label label = new Label(compContent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.heightHint = DPIScaleUtils.scaleSize(10);
		label.setLayoutData(data);
		return label;
	}

	protected Point getButtonSize() {
		return SettingWidgets.getButtonSize();
	}

	protected Point getButtonApplyIndent() {
		return SettingWidgets.getButtonApplyIndent();
	}
}
