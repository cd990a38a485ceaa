/*
 * Frames workbench dialogs: a title strip, then a white content area whose detail part subclasses
 * fill by overriding createDetailArea, and optionally a bottom bar with two ChipsButtonEx buttons.
 * The bar is built only when hasButtonBar is true; otherwise createButtonBar returns null and
 * btnOK and btnCancel stay null. The title feeds both the shell text and the title strip. The
 * five-argument constructor replaces the OK and Cancel captions. paintDialogControl is overridden
 * with an empty body.
 */
package com.drametia.workbench.commui.dialog;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.commui.util.CommonDialog;
import com.drametia.workbench.commui.widget.DiaLogTitleComposite;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 通用平台 CommonDialog
 *
 */
public class WorkbenchCommonDialog extends CommonDialog {
	/**
	 * The background for the area, the content part and the button bar.
	 */
	protected Color white_color = WorkbenchColorConstants.WHITE_COLOR;

	/**
	 * Shown both in the shell text and in the title strip.
	 */
	protected String title = "";

	/**
	 * Left false by the two-argument constructor, in which case no button bar is built.
	 */
	protected boolean hasButtonBar = false;

	/**
	 * Both buttons stay null unless the button bar is built.
	 */
	protected ChipsButtonEx btnOK;
	protected ChipsButtonEx btnCancel;
	protected String btnOkName = "确定";
	protected String btnCancelName = "取消";
	/**
	 * Built from RGB(52,178,230) and used as the background of the default detail area.
	 */
	protected Color blue_color = ResourceManager.getColor(new RGB(52,178,230));

	/**
	 * 创建新对话框
	 * @param parentShell
	 * @param title 标题
	 */
	public WorkbenchCommonDialog(Shell parentShell, String title) {
		this(parentShell, title, false);
	}
	/**
	 * 创建新对话框
	 * @param parentShell
	 * @param title 标题
	 * @param hasButtonBar 是否带底部按钮
	 */
	public WorkbenchCommonDialog(Shell parentShell, String title, Boolean hasButtonBar) {
		super(parentShell);
		// Replaces the inherited style entirely, leaving only application modality.
		setShellStyle(SWT.APPLICATION_MODAL);
		this.title = title;
		this.hasButtonBar = hasButtonBar;
	}


	/**
	 * 
	 * @param parentShell
	 * @param title 标题
	 * @param hasButtonBar 是否带底部按钮
	 * @param btnOkName 确认按钮名称
	 * @param btnCancelName 取消按钮名称
	 */
	public WorkbenchCommonDialog(Shell parentShell, String title, Boolean hasButtonBar,String btnOkName,String btnCancelName) {
		// The captions are assigned after delegation, so they overwrite the defaults "确定" and
		// "取消".
		this(parentShell,title,hasButtonBar);
		this.btnCancelName = btnCancelName;
		this.btnOkName = btnOkName;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		createPartControl(composite);
		return composite;
	}

	/**
	 * By default this creates an empty composite; subclasses override it to place their content.
	 */
	protected void createDetailArea(Composite contentCom) {
		Composite centerCom = WidgetFactory.createComposite(contentCom, SWT.NONE);
		centerCom.setBackground(white_color);
		GridLayoutFactory.fillDefaults().spacing(2, 2).numColumns(1).applyTo(centerCom);
		centerCom.setLayoutData(new GridData(GridData.FILL_BOTH));
		// This second background call wins, so the detail area appears blue rather than white.
		centerCom.setBackground(blue_color);
		
	}

	private void createTopArea(Composite contentCom) {
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	@Override
	protected Point getInitialSize() {// 设置对话框的初始大小
		return new Point(800, 600);
	}


	public void createPartControl(Composite parent) {
		// Zero spacing makes the title strip and the content part touch.
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		createTitlePart(parent);
		// Replaces the layout data set inside createContentPart with an equivalent fill-both
		// GridData.
		createContentPart(parent).setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setBackground(white_color);
	}

	private Composite createContentPart(Composite parent) {
		Composite cmpContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(cmpContainer);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(cmpContainer);
		
		// createTopArea is private and empty, so only createDetailArea can add content here.
		createTopArea(cmpContainer);
		createDetailArea(cmpContainer);
		cmpContainer.setBackground(white_color);
		return cmpContainer;
	}

	protected Composite createTitlePart(Composite parent) {
		DiaLogTitleComposite cmpContainer = new DiaLogTitleComposite(parent, SWT.NONE, title);
		return cmpContainer;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		if(hasButtonBar) {
			Control control = super.createButtonBar(parent);
			control.setBackground(white_color);
			// The parent's background is set as well, so the margins around the bar match it.
			parent.setBackground(white_color);
			return control;
		}else {
			// Returning null means no bar is created, and createButtonsForButtonBar is not called
			// from here.
			return null;
		}
	}
	
	@Override
	protected void paintDialogControl(Composite composite) {
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;
		
		// As in InputCommonDialog, each numColumns++ makes one grid column for the button that
		// follows it.
		btnOK = WidgetFactory.createChipsButtonEx(parent, btnOkName, SWT.NONE, e -> {
			buttonPressed(IDialogConstants.OK_ID);
		});
		// Must run after btnOK is assigned, because the listener is registered on it.
		addKeyAdapter();
		((GridLayout) parent.getLayout()).numColumns++;
		btnCancel = WidgetFactory.createChipsButtonEx(parent, btnCancelName, SWT.NONE, e -> buttonPressed(IDialogConstants.CANCEL_ID));
		
	}
	
	private void addKeyAdapter() {
		btnOK.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter and Esc are handled only while btnOK has keyboard focus.
				if (e.character == SWT.CR) {
					buttonPressed(IDialogConstants.OK_ID);
				} else if (e.character == SWT.ESC) {
					buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}
		});
	}
	
}
