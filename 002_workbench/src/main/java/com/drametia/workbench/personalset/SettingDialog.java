/*
 * Modal personal-settings dialog that lays out a left SettingMenuComposite and a vertically
 * scrolling SettingContentCompusite side by side in a justified row. The menu is built from the
 * right side's title list. The two composites are then registered as property-change listeners of
 * each other, and close() removes both registrations before the dialog itself closes. The dialog
 * adds no button bar and no custom painting.
 */
package com.drametia.workbench.personalset;

import com.drametia.basic.ui.setting.ISettingDialogContant;
import com.drametia.basic.ui.setting.SettingMenuComposite;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;

import org.eclipse.jface.layout.RowDataFactory;
import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * 个性设置对话框
 *
 */
public class SettingDialog extends WorkbenchCommonDialog implements ISettingDialogContant {
	
	private SettingMenuComposite compleft;
	private SettingContentCompusite compRight;

	public SettingDialog(Shell parentShell) {
		super(parentShell, "个性设置");
		// Replaces the shell style with APPLICATION_MODAL only, so input to the application's
		// other windows is blocked while this dialog is open.
		this.setShellStyle(SWT.APPLICATION_MODAL);
	}

    @Override
	protected void createDetailArea(Composite contentCom) {
		Composite compMain = WidgetFactory.createComposite(contentCom, SWT.NONE);
		// Margins are 10 pixels horizontally and 5 vertically. justify(true) spreads the two
		// children across the available width.
		RowLayout layoutMain = RowLayoutFactory.fillDefaults().margins(10, 5).justify(true).create();
		compMain.setLayout(layoutMain);
		compMain.setBackground(colorDialogBG);
		contentCom.setBackground(colorDialogBG);
		//左侧菜单区域
		compleft = createLeftComposite(compMain);
		//右侧菜单按钮对应的右侧区域
		compRight = createRightComposite(compMain);
		//创建左侧菜单项
		compleft.createContent(compRight.getCompTitleList());
		// The right composite must exist before the menu's createContent call, because the menu
		// takes its entries from getCompTitleList(). Listeners are wired both ways only after both
		// sides are built.
		compleft.addCompositePropertyChangeListener(compRight);
		compRight.addCompositePropertyChangeListener(compleft);
	}

	@Override
	protected void paintDialogControl(Composite composite) {
	}

	/**
	 * 右侧内容区域容器
	 */
	private SettingContentCompusite createRightComposite(Composite compMain) {
		SettingContentCompusite compRight = new SettingContentCompusite(compMain, SWT.V_SCROLL);
		// Scaled 700×590 hint. The 590 height is the same value SettingContentCompusite uses when
		// sizing its bottom spacer.
		RowDataFactory.swtDefaults().hint(DPIScaleUtils.scaleShellSize(700, 590)).applyTo(compRight);
		return compRight;
	}

	/**
	 * 左侧设置菜单容器
	 */
	private SettingMenuComposite createLeftComposite(Composite compMain) {
		SettingMenuComposite compleft = new SettingMenuComposite(compMain, SWT.NONE);
		// Scaled 190×590 hint, so both panels share the same height.
		RowDataFactory.swtDefaults().hint(DPIScaleUtils.scaleShellSize(190, 590)).applyTo(compleft);
		return compleft;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed, unscaled starting size of 930×650. The children's hints above are DPI-scaled,
		// while this size is not.
		return new Point(930, 650);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}

	@Override
	public boolean close() {
		// Both listener pairs are removed before super.close(), so neither composite still
		// references the other when the shell is disposed.
		compleft.removePropertyChangeListener(compRight);
		compRight.removePropertyChangeListener(compleft);
		return super.close();
	}
	
}
