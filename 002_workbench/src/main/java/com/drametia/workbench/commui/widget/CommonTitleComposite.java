/*
 * Custom title bar laid out as a three-column grid: a logo and application name on the left, an
 * empty middle that stretches, and on the right a custom area followed by minimise and close
 * labels. The constructors set logo, background and showMin before createTitleContentArea, because
 * the area builders read those fields. Only afterwards do they replace the label text with a given
 * title. Each of the three areas is passed to EventUtil.addMoveEvent with the owning shell. The
 * minimise and close labels act on getShell() on mouse up.
 */
package com.drametia.workbench.commui.widget;

import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.basic.ui.util.EventUtil;
import com.drametia.basic.ui.widget.HandCLabel;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CommonTitleComposite extends Composite {
	/**
	 * Background for the bar. The close label also returns to this colour when the pointer leaves
	 * it.
	 */
	private Color bgColor = WorkbenchColorConstants.TITLE_BACKGROUP_Color;
	protected Color whiteColor = ResourceManager.getSystemColor(SWT.COLOR_WHITE);
	private Composite leftCom;
	private Composite rightCom;
	/**
	 * Default logo, replaced by whatever logo the longer constructors receive.
	 */
	private Image logo = ResourceManager.getImage(CommonTitleComposite.class, "icons/top_logo.png");
	private Label titleLabel;
	private boolean showMin = true;

	public CommonTitleComposite(Composite parent, int style) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		// This constructor keeps the default logo, the default colour and the application-name
		// title.
		setBackground(bgColor);
		createTitleContentArea(this);
	}

	public CommonTitleComposite(Composite parent, int style, Image logo, Color bgColor, String title) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		this.logo = logo;
		// A null colour keeps the default title background.
		if (bgColor != null)
			this.bgColor = bgColor;
		createTitleContentArea(this);
		// titleLabel exists only after createTitleContentArea, so the title is applied here. A
		// null title keeps the application name.
		if (title != null)
			titleLabel.setText(title);
		ColorUtils.setControlBackground(this, this.bgColor);
	}

	public CommonTitleComposite(Composite parent, int style, Image logo, Color bgColor, String title,
			boolean showMin) {
		super(parent, style);
		// This is assigned before the areas are built, because createOperateArea reads it to
		// decide whether to add the minimise label.
		this.showMin = showMin;
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		this.logo = logo;
		if (bgColor != null)
			this.bgColor = bgColor;
		createTitleContentArea(this);
		if (title != null)
			titleLabel.setText(title);
		ColorUtils.setControlBackground(this, this.bgColor);
	}

	private void createTitleContentArea(Composite cmpContainer) {
		leftCom = createLeftIconArea(cmpContainer);
		Composite middleCom = createMiddleArea(cmpContainer);
		rightCom = createRightArea(cmpContainer);
		EventUtil.addMoveEvent(getShell(), leftCom, true);
		EventUtil.addMoveEvent(getShell(), middleCom, false);
		EventUtil.addMoveEvent(getShell(), rightCom, false);
	}

	/**
	 * This runs from the constructors and assigns titleLabel. An override that does not set
	 * titleLabel makes the title step in the longer constructors fail whenever a title is given.
	 */
	protected Composite createLeftIconArea(Composite cmpContainer) {
		Composite iconCom = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().extendedMargins(10, 0, 5, 5).numColumns(2).applyTo(iconCom);
		Label logoLabel = WidgetFactory.createLabel(iconCom, "", SWT.NONE);
		logoLabel.setImage(logo);
		// The name comes from the application version info at the workbench path. A null or empty
		// name gives an empty label.
		String name = ApplicationInfo.fetchAppVersoin(PlatFormUtil.getWorkBenchPath()).getName();
		if (StringUtil.isStringEmptyOrNull(name)) {
			name = "";
		}
		titleLabel = WidgetFactory.createLabel(iconCom, name, SWT.NONE);
		// Keeps the current font's face and style but forces size 9 and adds bold. The 微软雅黑
		// fallback is used only when the first entry is null.
		FontData fontData = titleLabel.getFont().getFontData()[0];
		if (fontData == null) {
			fontData = new FontData("微软雅黑", 9, SWT.BOLD);
		}
		titleLabel
				.setFont(ResourceManager.getFont(fontData.getName(), 9, fontData.getStyle() | SWT.BOLD));

		titleLabel.setForeground(whiteColor);
		return iconCom;
	}

	protected Composite createMiddleArea(Composite cmpContainer) {
		Composite middleCom = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(middleCom);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(middleCom);
		return middleCom;
	}

	private Composite createRightArea(Composite cmpContainer) {
		Composite composite = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
		// Two columns: the custom area, then the operate area, in creation order.
		GridLayoutFactory.fillDefaults().extendedMargins(5, 0, 5, 5).numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().applyTo(composite);
		createCustomArea(composite);
		createOperateArea(composite);
		return composite;
	}

	/**
	 * 创建自定义区域
	 * 
	 * @param cmpContainer
	 */
	protected Composite createCustomArea(Composite cmpContainer) {
		// By default this is an empty composite. Subclasses can override it to place controls to
		// the left of the window buttons.
		Composite composite = WidgetFactory.createComposite(cmpContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		GridDataFactory.fillDefaults().applyTo(composite);
		return composite;
	}

	/**
	 * 创建右侧操作区域
	 * 
	 * @param cmpContainer
	 */
	private void createOperateArea(Composite cmpContainer) {
		Composite composite = new Composite(cmpContainer, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
		GridDataFactory.fillDefaults().applyTo(composite);
		// 最小化按钮
		if (showMin) {
			WidgetFactory.createHandCLabel(composite, ResourceManager.getImage(CommonTitleComposite.class, "icons/min.gif"),
					minAdapter(), "", "最小化", SWT.NONE);
		}
		// 关闭按钮
		HandCLabel closeCLabal = WidgetFactory.createHandCLabel(composite,
				ResourceManager.getImage(CommonTitleComposite.class, "icons/close.gif"), closeAdapter(), "", "关闭", SWT.NONE);
		// Hover feedback: the close label turns red on enter and goes back to bgColor on exit.
		closeCLabal.addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseExit(MouseEvent e) {
				closeCLabal.setBackground(bgColor);
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				closeCLabal.setBackground(ColorUtils.COLOR_RED);
			}
		});
	}

	/**
	 * 最小化事件监听
	 * 
	 * @return
	 */
	private MouseAdapter minAdapter() {
		return new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				getShell().setMinimized(true);
			}
		};
	}

	/**
	 * 关闭事件监听
	 * 
	 * @return
	 */
	protected MouseAdapter closeAdapter() {
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Shell.close disposes the shell and its widgets unless a close listener cancels
				// it.
				getShell().close();
			}
		};
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

}
